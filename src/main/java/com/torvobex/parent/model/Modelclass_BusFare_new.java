/*
 * Holds a student's bus fare view with name, admission number, profile picture, student id, route
 * name, pickup point, fare and two JSON arrays for paid and due entries, all set by one
 * constructor. A second group of pickup point and route fields sits beside them, but the
 * constructor never sets these, so they start null until their setters run. The months list has no
 * setter and always reads null.
 */
package com.torvobex.parent.model;

import java.util.ArrayList;

import org.json.JSONArray;

public class Modelclass_BusFare_new {
    String student_name;
    String student_admission_num;
    String student_profilepicture;

    /**
     * Filled by the constructor and read through getRoute_name, getPickup_point and getBusfare.
     */
    String route_name;
    String pickup_point;
    String busfare;
    /**
     * Not set by the constructor, so these stay null until their set_local_ methods are called.
     * They are separate from route_name and pickup_point above.
     */
    String local_pickup_point_amount;
    String local_pickup_point_name;
    String local_pickup_point_id;
    String local_route_name;
    String local_route_id;
    /**
     * Both start empty, but the constructor overwrites them with its arguments, so passing null
     * leaves them null.
     */
    JSONArray local_jsonArray_paid=new JSONArray();
    JSONArray local_jsonArray_due=new JSONArray();
    /**
     * Never assigned anywhere in this class, so get_local_months always returns null.
     */
    ArrayList<String> months;
    String leave_student_id;

    /**
     * The admission number comes before the name, and route name, pickup point and fare follow the
     * student id. All of these are strings, so a misordered call compiles and stores values under
     * the wrong getters.
     */
    public Modelclass_BusFare_new(String student_admission_num, String student_name, String student_profilepicture,
                                  String leave_student_id, String route_name, String pickup_point, String busfare
            , JSONArray local_jsonArray_paid, JSONArray local_jsonArray_due) {
        this.student_name = student_name;
        this.student_admission_num = student_admission_num;
        this.student_profilepicture = student_profilepicture;
        this.leave_student_id = leave_student_id;
        this.route_name=route_name;
        this.pickup_point=pickup_point;
        this.busfare=busfare;
        this.local_jsonArray_paid = local_jsonArray_paid;
        this.local_jsonArray_due = local_jsonArray_due;


    }

    public String get_name() {
        return student_name;
    }

    public void set_name(String student_name) {
        this.student_name = student_name;
    }


    public String get_local_pickup_point_amount() {
        return local_pickup_point_amount;
    }

    public void set_local_pickup_point_amount(String local_pickup_point_amount) {
        this.local_pickup_point_amount = local_pickup_point_amount;
    }

    public String get_local_pickup_point_name() {
        return local_pickup_point_name;
    }

    public void set_local_pickup_point_name(String local_pickup_point_name) {
        this.local_pickup_point_name = local_pickup_point_name;
    }

    public String get_local_pickup_point_id() {
        return local_pickup_point_id;
    }

    public void set_local_pickup_point_id(String local_pickup_point_id) {
        this.local_pickup_point_id = local_pickup_point_id;
    }


    public String get_admission_number() {
        return student_admission_num;
    }

    /**
     * Writes the value that get_admission_number returns.
     */
    public void set_admission_numbere(String student_admission_num) {
        this.student_admission_num = student_admission_num;
    }

    public String get_student_profilepicture() {
        return student_profilepicture;
    }

    public void set_student_profilepicture(String student_profilepicture) {
        this.student_profilepicture = student_profilepicture;
    }

    public String get_local_route_name() {
        return local_route_name;
    }

    public void set_local_route_name(String local_route_name) {
        this.local_route_name = local_route_name;
    }

    public String get_local_route_id() {
        return local_route_id;
    }

    public void set_local_route_id(String local_route_id) {
        this.local_route_id = local_route_id;
    }


    /**
     * Returns the fourth constructor argument.
     */
    public String get_leave_student_id() {
        return leave_student_id;
    }

    public void set_leave_student_id(String leave_student_id) {
        this.leave_student_id = leave_student_id;
    }

    /**
     * Returns the array object itself, so callers that add to it change this model's contents.
     */
    public JSONArray get_local_jsonArray_paid() {
        return local_jsonArray_paid;
    }

    public void set_local_jsonArray_paid(JSONArray local_jsonArray_paid) {
        this.local_jsonArray_paid = local_jsonArray_paid;
    }

    public JSONArray get_local_jsonArray_due() {
        return local_jsonArray_due;
    }

    public void set_local_jsonArray_due(JSONArray local_jsonArray_due) {
        this.local_jsonArray_due = local_jsonArray_due;
    }

    public ArrayList<String> get_local_months() {
        return months;
    }

    public String getRoute_name() {
        return route_name;
    }

    public void setRoute_name(String route_name) {
        this.route_name = route_name;
    }

    public String getPickup_point() {
        return pickup_point;
    }

    public void setPickup_point(String pickup_point) {
        this.pickup_point = pickup_point;
    }

    public String getBusfare() {
        return busfare;
    }

    public void setBusfare(String busfare) {
        this.busfare = busfare;
    }
}
