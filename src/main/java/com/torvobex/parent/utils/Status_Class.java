package com.torvobex.parent.utils;

/**
 * State the map screens share: the student's stop and the school position as text, the current
 * route and the names of the pickup and drop stops and routes. The strings start empty because
 * callers compare them with equals.
 */
public class Status_Class {

    /**
     * Being static, each value outlives any one screen until overwritten.
     * MAP_COMPLETE_RUN_DECISION starts false, so polling is off until something sets it.
     */
    public static String point_lat = "";
    public static String point_lon = "";
    public static String dest_lat = "";
    public static String dest_lon = "";
    public static String route_id = "";
    public static String point_name = "";
    public static String route_name = "";
    public static String point_name_drop = "";
    public static String route_name_drop = "";
    /**
     * While true, the tracking screen keeps polling the bus position.
     */
    public static boolean MAP_COMPLETE_RUN_DECISION;
}
