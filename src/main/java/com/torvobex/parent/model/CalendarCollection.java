/*
 * Holds one calendar entry as public date, event message and event type strings.
 */
package com.torvobex.parent.model;

import java.util.ArrayList;

public class CalendarCollection {

    public String date = "";
    public String event_message = "";
    public String event_type="";

    public CalendarCollection(String date, String event_message,String event_type) {
        this.date = date;
        this.event_message = event_message;
        this.event_type=event_type;
    }

    /**
     * Static, so it is shared by all instances, and it stays null until other code assigns a list
     * to it.
     */
    public static ArrayList<CalendarCollection> date_collection_arr;
}
