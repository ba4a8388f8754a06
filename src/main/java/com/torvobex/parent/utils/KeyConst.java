/*
 * Declares shared string constants and nothing else: key names, numeric list-type codes held as
 * strings, and notification-setting keys. Several distinct constants share one value, so code that
 * compares a key or code cannot tell those constants apart.
 */
package com.torvobex.parent.utils;

public class KeyConst {

    /**
     * The name is plural, but the value is app_type.
     */
    public static final String APPS_TYPE = "app_type";
    public static final String DRIVER_ID = "driver_id";
	public static final String STATE = "state";
	public static final String CITY = "city";
	public static final String DRIVER_NAME = "driverName";
	/**
	 * The value is the generic key mobile, not a driver-specific name.
	 */
	public static final String DRIVER_CONTACT = "mobile";
	public static final String ID = "id";
	public static final String NAME = "name";
	/**
	 * The values of ROLE, CUST_ID and FIRST_NAME all carry a customer_ prefix that the constant
	 * names lack.
	 */
	public static final String ROLE = "customer_role";
	public static final String CUST_ID = "customer_id";
	public static final String FIRST_NAME = "customer_first_name";
    public static final String RESULT = "result";
	/**
	 * DATE and TIME map to cur_date and cur_time, while LOC_DATE and LOC_TIME below use separate
	 * loc_current_ keys.
	 */
	public static final String DATE = "cur_date";
	public static final String TIME = "cur_time";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String CURRENT_ADDRESS = "currentAddress";
	public static final String API_KEY = "api_key";
	public static final String DEVICE_ID = "device_id";
    public static final String PICKUP_POINT = "pickup_point";
	/**
	 * The constant name and its value differ: lookups with GCM_ID use the key device_token.
	 */
	public static final String GCM_ID = "device_token";
	public static final String DEVICE_OS = "device_os";
	public static final String DROP_POINT = "drop_point";

	public static final String DEST_LAT = "dest_lat";
	public static final String DEST_LONG = "dest_long";
	public static final String DESTINITION = "destination";





	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";


	public static final String EXP_ARRIVAL_TIME = "expect_arrival_time";



	/**
	 * Same value as PROFILE further down, so either constant addresses the same profile_pic entry.
	 */
	public static final String IMAGE_URL = "profile_pic";
	public static final String RUNNING_TIME = "running_time";
	public static final String DUTY_TIME = "duty_time";
	public static final String MESSAGE = "message";
	/**
	 * This field is not final, unlike the ones around it. Any code can reassign it, and since it
	 * is static the new value is then seen across the whole process. It starts with the same value
	 * as MESSAGE.
	 */
	public static String TOAST_MESSAGE = "message";
	public static final String PICKUP_STATUS = "pickupStatus";
	public static final String PICKUP_CONTACT_NO = "pickupContactNumber";
	public static final String TASK_DETAILS = "taskDeatils";
	public static final String LIST_TYPE = "listType";

	public static final String METERING_STATUS = "metering_status";

	public static final String LOC_TIME = "loc_current_time";
	public static final String LOC_DATE = "loc_current_date";
	public static final String TRAVEL_TIME = "travelTime";
	/**
	 * The value is the longer key total_distance_traveled, unlike the camelCase travelTime beside
	 * it.
	 */
	public static final String TRAVEL_DISTANCE = "total_distance_traveled";


   /**
    * Holds the same value as CITY, so ADDRESS and CITY read and write the same city entry.
    */
   public static final String ADDRESS = "city";

	public static final String DRIVER_RESPONSE = "driver_response";
	public static final String IMEI = "imei";
	public static final String vehicle_id = "vehicle_id";
	public static final String vehicle_imei = "vehicle_imei";


	/**
	 * List-type codes stored as strings. LIST_RUNNING_VEHICLE and LIST_AVAILABE are both "1", so a
	 * code of "1" matches both, and no constant here has the value "5".
	 */
	public static final String LIST_RUNNING_VEHICLE = "1";
	public static final String LIST_PICUPS = "2";
	public static final String LIST_OFF_DUTY = "3";
	public static final String LIST_OTHER = "4";
        public static final String LIST_NOT_TRACKABLE = "6";
	public static final String LIST_AVAILABE = "1";

    public static final String VEHICLE_INFO = "vehicleInfo";
    /**
     * The value is the key vehicle_type, not a name key.
     */
    public static final String VEHICLE_NAME = "vehicle_type";
    public static final String VEHICLE_NUMBER = "vehicle_number";
	public static final String LAST_NAME = "last_name";
    public static final String PROFILE = "profile_pic";
    public static final String RUNNIG_VEHICLE_COUNT = "running_vehicle_count";
    public static final String AVALABLE_COUNT = "available_vehicle_count";
    public static final String PICKUP_COUNT = "pickup_assigned_vehicle_count";
	public static final String PICKUP_UNASSIGNED_COUNT = "unassigned_pickup_count";

    /**
     * The values differ from the names: OFFDUTY_COUNT reads scheduled_trip_count and OTHER_COUNT
     * reads untracked_vehicle_count.
     */
    public static final String OFFDUTY_COUNT = "scheduled_trip_count";
    public static final String OTHER_COUNT = "untracked_vehicle_count";


    public static final String PLACE = "place";

    public static final String URL_FOR_BUS_ICON = "logo_map_bus";
	public static final String URL_FOR_SCHOOL_ICON = "logo_map_logo";

	/**
	 * Nineteen notification keys follow, each holding a value identical to its constant name.
	 * Renaming a constant does not change its key unless the string is edited too.
	 */
	public static final String notification_approaching_bus="notification_approaching_bus";
	public static final String notification_settings_pickup_point="notification_settings_pickup_point";
	public static final String notification_when_student_boarded_bus_at_wrong_location="notification_when_student_boarded_bus_at_wrong_location";
	public static final String notification_when_student_boarded_the_bus_from_home="notification_when_student_boarded_the_bus_from_home";
	public static final String notification_when_student_unboarded_the_bus_at_wrong_location="notification_when_student_unboarded_the_bus_at_wrong_location";
	public static final String notification_when_student_unboarded_the_bus_at_home="notification_when_student_unboarded_the_bus_at_home";
	public static final String notification_when_student_arrives_at_school="notification_when_student_arrives_at_school";
	public static final String notification_when_student_boarded_the_bus_from_school="notification_when_student_boarded_the_bus_from_school";
	public static final String notification_when_bus_approaching_for_drop_off="notification_when_bus_approaching_for_drop_off";
	public static  final String notification_settings_wrong_bus="notification_settings_wrong_bus";
	public static  final String notification_settings_misspunch="notification_settings_misspunch";
	public static  final String notification_settings_manual_attendance="notification_settings_manual_attendance";
	public static  final String notification_settings_busfare="notification_settings_busfare";
	public static  final String notification_settings_cashless="notification_settings_cashless";
	public static  final String notification_settings_leave="notification_settings_leave";
	public static  final String notification_settings_holiday="notification_settings_holiday";
	public static  final String notification_settings_shift="notification_settings_shift";
	public static  final String notification_settings_announcement="notification_settings_announcement";
	public static  final String notification_settings_promotion="notification_settings_promotion";

}
