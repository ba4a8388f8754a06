/*
 * Holds one notification as six strings, set once in the constructor and exposed through getters,
 * with no setters. Custom_Notification_Adapter reads the text, time, date and type; it does not
 * read the id and link getters.
 */
package com.torvobex.parent.GCM;

public class Modelclass_Gcm {


    private String notify_id;
    private String notify_date;
    private String notification_text;
    private String notification_type;
    private String notification_time;
    private String notification_link;


    public Modelclass_Gcm(String notify_id, String notify_date, String notification_text, String notification_type, String notification_time,String notification_link) {
        this.notify_id = notify_id;
        this.notify_date = notify_date;
        this.notification_text = notification_text;
        this.notification_type = notification_type;
        this.notification_time = notification_time;
        this.notification_link = notification_link;
    }

    public String getNotify_id() {
        return notify_id;
    }

    public  String getNotify_date() {
        return notify_date;
    }

    public String getNotification_text() {
        return notification_text;
    }

    public String getNotification_type() {
        return notification_type;
    }

    public  String getNotification_time() {
        return notification_time;
    }
    public String getNotification_link() {
        return notification_link;
    }

}
