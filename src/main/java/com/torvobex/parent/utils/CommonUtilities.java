package com.torvobex.parent.utils;

/**
 * This class provides all the global constants
 * requried across this application
 */

public final class CommonUtilities {

    /**
     * constants for the main URL
     */

    public static final String changepwdURI="http://transit-portal.example/wschangepass";
    /**
     * All endpoints share one host, so moving the server means editing each constant.
     */
    public static final String loginURl = "http://transit-portal.example/ApiCrm/vtParentLogin";
    public static final String studentBusAttendance = "http://transit-portal.example/parentApi/StudentBusAttendance";
    public static final String forgotPwdURI ="http://transit-portal.example/wsforgotpass";
    public static final String logoutURI ="http://transit-portal.example/WSlogout";
    public static final String trackSchoolRunning = "http://transit-portal.example/parentApi/RunningVehicleTrack";

    /**
     * constants for the gcm Registration
     */

    // Server URL
    public static final String SERVER_URL = "http://transit-portal.example/APIs/register.php";

    // project number
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Log tag for the messaging code.
     */
    public static final String TAG = "TorvoBex GCM";

    /**
     * Intent action string. Senders and receivers must use this exact value. Its package prefix
     * differs from the app package, so it cannot be derived from it.
     */
    public static final String DISPLAY_MESSAGE_ACTION = "com.logo.torvobex.DISPLAY_MESSAGE";

    /**
     * Intent extra key that carries the message text.
     */
    public static final String EXTRA_MESSAGE = "message";

}
