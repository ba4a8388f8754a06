/*
 * Holds a mutable set of public fields with no behaviour. Request classes fill only the fields
 * they need and leave the rest at their defaults. In RouteBasedStudent, one instance carries the
 * school destination and geofences. Another carries the bus driver, time, position and vehicle
 * number. A third, reused across iterations, carries each pickup route point.
 */
package com.torvobex.parent.utils;

public class ResponseObject {
    public String imei;
    public String duty_time;
    public String trip_type;
    /**
     * Boxed numeric fields like this one stay null until they are set, so callers can tell "not
     * sent" apart from zero.
     */
    public Long driverId;
    public Long total_distance_traveled;
    /**
     * RouteBasedStudent stores the bus position here and also each route point's position. It
     * treats a null value as "position not read" when it decides whether to rethrow a JSON error.
     */
    public Double latitude;
    public Double longitude;
    public String running_time;
    public String loc_current_date;
    public String loc_current_time;
    public String logged_date;
    public String logged_time;
    public String panic_status;
    public String gps_data_valid;
    public String Gps_Quality;
    public String direction;
    public String battery_charge_level;
    public String battery_charge_status;
    public String metering_status;
    public String battery_voltage;
    public String pending_gprs_packets;
    public String expect_arrival_time;
    public String estimated_time_display;
    public String travelTime;
    /**
     * As a primitive, this field defaults to 0 rather than null.
     */
    public int driverResponse;
    public String current_address;
    public String driverName;
    public String driverContact;
    public String pickup_point_name;
    public Double pickup_point_latitude;
    public Double pickup_point_longitude;
    public String pickup_punchin_time;
    public String pickup_punch_in_location;
    public Double pickup_punchin_latitude;
    public Double pickup_punchin_longitude;
    public String pickup_punchout_time;
    public String pickup_punchout_location;
    public Double pickup_punchout_latitude;
    public Double pickup_punchout_longitude;
    public String drop_name;
    public Double drop_latitude;
    public Double drop_longitude;
    public String drop_punchin_time;
    public String drop_punch_in_location;
    public Double drop_punchin_latitude;
    public Double drop_punchin_longitude;
    public String drop_punchout_time;
    public String drop_punchout_location;
    public String first_name;

    public Double drop_punchout_latitude;
    public Double drop_punchout_longitude;
    public String state;
    public String place;
    /**
     * Holds a pickup route point's id. It is added to that point's marker as a string.
     */
    public String point_id;
    public String city;
    /**
     * Holds a pickup route point's name. It is shown in the marker title after the pick-up label.
     */
    public String pickup_point;
    public String drop_point;
    public String destination;
    /**
     * Holds the school destination coordinates. They are used both for the school marker and as
     * the target coordinates attached to the bus marker.
     */
    public Double dest_lat;
    public Double dest_long;
    public Double school_latitude;
    public Double school_longitude;
    public String school_name;
    public String school_icon_url;
    public String bus_icon_url;
    public String role;
    public String vehicle_number;
    public String vehicleName;
    public String custID;
    public String currentDate;
    /**
     * Filled with the bus time reformatted to "h:mma" and upper-cased. For example, "14:05:00"
     * becomes "2:05PM" in an English locale. It stays null if that time fails to parse.
     */
    public String currentTime;
    public String currentAddress;
    public Boolean result;
    public String message;
    public String api_key;
    public String travelDistance;
    public String driverContactsString;
    public String username;
    public String profile_pic;
    /**
     * Both geofence strings are copied straight into default SharedPreferences under the same key
     * names.
     */
    public String customer_school_geofence;
    public String customer_pickup_geofence;

    public String user_name;
    public String user_id;
    public String user_last_name;
    public String user_mobile;
    public String user_joining_date;
    public String user_email;
    public String user_email_verification;
    public String user_role;
    public String user_internal_no;
    public String user_status;
    public String user_profile_pic;
    public String profile_pic_url;
    public String user_address;
    public String user_city;
    public String user_dob;
    public String user_gender;
    public String user_nationality;
    public String user_customer_id;


    /**
     * These counters are boxed Integers, so they stay null unless a parser sets them.
     */
    public Integer pickup_unassignedCoun;
    public Integer pickupsAssignedCount;
    public Integer offDutyCount;
    public Integer runningvehicleCount;
    public Integer availableVehicleCount;
    public Integer otherVehicleCount;

}
