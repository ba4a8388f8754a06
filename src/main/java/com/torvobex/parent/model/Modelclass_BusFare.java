/*
 * Holds a student's bus fare view: name, admission number, profile picture, student id, pickup
 * point amount, name and id, route name and id, two JSON arrays and a list of month strings, all
 * supplied to one constructor. Most of these have a getter and setter. The months list has only a
 * getter. The class field and the leave fields are declared but have no getter or setter.
 */
package com.torvobex.parent.model;

import java.util.ArrayList;

import org.json.JSONArray;

public class Modelclass_BusFare {
    String student_name;
    String student_admission_num;
    String student_profilepicture;
    /**
     * Never assigned or read in this class, so it stays null.
     */
    String student_class;
    String local_pickup_point_amount;
    String local_pickup_point_name;
    String local_pickup_point_id;
    String local_route_name;
    String local_route_id;
    /**
     * Starts as an empty array, but the constructor replaces it with whatever is passed, so a null
     * argument leaves it null.
     */
    JSONArray local_jsonArray1=new JSONArray();
    JSONArray local_jsonArray2=new JSONArray();
    /**
     * Stored by reference, so later changes the caller makes to the list show up through
     * get_local_months.
     */
    ArrayList<String> months;
    /**
     * Filled from the fourth constructor argument and read through get_leave_student_id.
     */
    String leave_student_id;
    /**
     * These leave fields, through leave_id, are never assigned or read here, so they stay null on
     * every instance.
     */
    String leave_from_date;
    String leave_to_date;
    String leave_apply_date;
    String leave_no_of_days;
    String leave_reason;
    String leave_status;
    String leave_id;

    /**
     * Takes the admission number first and the name second, the reverse of the field order. Every
     * argument is stored as given, so swapped strings compile but end up under the wrong getters.
     */
    public Modelclass_BusFare( String student_admission_num, String student_name, String student_profilepicture,
                               String leave_student_id, String local_pickup_point_amount, String
                                       local_pickup_point_name, String local_pickup_point_id,
                               String local_route_name, String local_route_id,
                               JSONArray local_jsonArray1, JSONArray local_jsonArray2, ArrayList<String> months) {
        this.student_name = student_name;
        this.student_admission_num = student_admission_num;
        this.student_profilepicture = student_profilepicture;
        this.leave_student_id = leave_student_id;
        this.local_pickup_point_amount = local_pickup_point_amount;
        this.local_pickup_point_name = local_pickup_point_name;
        this.local_pickup_point_id = local_pickup_point_id;
        this.local_route_name = local_route_name;
        this.local_route_id = local_route_id;
        this.local_jsonArray1 = local_jsonArray1;
        this.local_jsonArray2 = local_jsonArray2;
        this.months = months;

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


    public String get_leave_student_id() {
        return leave_student_id;
    }

    public void set_leave_student_id(String leave_student_id) {
        this.leave_student_id = leave_student_id;
    }

    public JSONArray get_local_jsonArray1() {
        return local_jsonArray1;
    }

    public void set_local_jsonArray1(JSONArray local_jsonArray1) {
        this.local_jsonArray1 = local_jsonArray1;
    }

    public JSONArray get_local_jsonArray2() {
        return local_jsonArray2;
    }

    public void set_local_jsonArray2(JSONArray local_jsonArray2) {
        this.local_jsonArray2 = local_jsonArray2;
    }

    /**
     * Returns the same list object that was passed to the constructor, or null if null was passed.
     * There is no setter for it.
     */
    public ArrayList<String> get_local_months() {
        return months;
    }

}
