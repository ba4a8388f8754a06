/*
 * Plain bean for one vehicle-tracking reply: a result string, vehicle number, description, imei,
 * student name and four lists of position objects. Every getter returns the stored reference as is
 * and every setter replaces it, with no checks or copying. A caller that changes a returned list
 * therefore changes the one held here.
 */
package com.torvobex.parent.utils;

import java.util.ArrayList;

public class TrackVehiclePojo {

    private String result;
    private String vehicleNumber;
    private String description;
    private String imei;
    private String student_name;
    /**
     * All four lists stay null until their setters are called.
     */
    private ArrayList<RoutePoints> routePoints;
    private ArrayList<SourcePoint> sourcePoint;
    private ArrayList<CurrentPosition> currentPos;
    private ArrayList<StartPosition> startPos;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public ArrayList<RoutePoints> getRoutePoints() {
        return routePoints;
    }

    public void setRoutePoints(ArrayList<RoutePoints> routePoints) {
        this.routePoints = routePoints;
    }

    public ArrayList<SourcePoint> getSourcePoint() {
        return sourcePoint;
    }

    public void setSourcePoint(ArrayList<SourcePoint> sourcePoint) {
        this.sourcePoint = sourcePoint;
    }

    public ArrayList<CurrentPosition> getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(ArrayList<CurrentPosition> currentPos) {
        this.currentPos = currentPos;
    }

    public ArrayList<StartPosition> getStartPos() {
        return startPos;
    }

    public void setStartPos(ArrayList<StartPosition> startPos) {
        this.startPos = startPos;
    }

}
