/*
 * Carries the data for one map marker: its position, a second school position, several text fields
 * and the marker icon. TrackBusAttendance fills it through the twelve-argument constructor. The
 * getters and setters read or replace single fields without checks.
 */
package com.torvobex.parent.utils;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public class VehicleLocationMarker {


    private String vehicleInfo;
    private  String vehicleDriver;
    private String time;
    private String place;
    private String profile;
    private String id;
    private String imei;
    private String school_name;
    private LatLng latLng;
    private LatLng schoollatLng;
    private String pickup_point_name;
    /**
     * An icon descriptor from BitmapDescriptorFactory; TrackBusAttendance passes default markers
     * tinted with a hue.
     */
    private BitmapDescriptor marker_color;


    /**
     * Argument order matters because most arguments are Strings: position, vehicleInfo,
     * vehicleDriver, time, id, imei, school position, school name, place, profile, pickup point
     * name, icon. TrackBusAttendance puts the school label in school_name, the other location
     * labels in pickup_point_name and punch titles in time. It passes empty strings and a null
     * school position for the rest.
     */
    public VehicleLocationMarker(LatLng latLng,String vehicleInfo, String vehicleDriver, String time, String id, String imei, LatLng schoollatLng, String school_name, String place, String profile, String pickup_point_name, BitmapDescriptor marker_color) {
        this.latLng = latLng;
        this.vehicleInfo=vehicleInfo;
        this.vehicleDriver=vehicleDriver;
        this.time = time;
        this.id = id;
        this.imei = imei;
        this.schoollatLng = schoollatLng;
        this.school_name = school_name;
        this.place=place;
        this.profile=profile;
        this.pickup_point_name = pickup_point_name;
        this.marker_color = marker_color;
    }


    /**
     * Returns the second position; every marker built in TrackBusAttendance leaves it null.
     */
    public LatLng getschool() {
        return schoollatLng;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public BitmapDescriptor getMarker_color() {
        return marker_color;
    }

    public void setMarker_color(BitmapDescriptor marker_color) {
        this.marker_color = marker_color;
    }

    public void setschool(LatLng schoollatLng) {
        this.schoollatLng = schoollatLng;
    }

    public String getschoolname() {
        return school_name;
    }

    public String getPickup_point_name() {
        return pickup_point_name;
    }

    public void setPickup_point_name(String pickup_point_name) {
        this.pickup_point_name = pickup_point_name;
    }

    public void setschoolname(String school_name) {
        this.school_name = school_name;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public String getVehicleInfo() {
        return vehicleInfo;
    }

    public void setVehicleInfo(String vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }

    public  String getVehicleDriver() {
        return vehicleDriver;
    }

    public void setVehicleDriver(String vehicleDriver) {
        this.vehicleDriver = vehicleDriver;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }
    public String getProfile() {
        return profile;
    }

    public void setProfile(String profiles) {
        this.profile = profiles;
    }

}
