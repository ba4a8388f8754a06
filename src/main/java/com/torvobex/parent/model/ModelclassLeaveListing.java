/*
 * Holds one leave request, with id, from and to dates, apply date, day count, reason, status, type
 * and mode as strings. All nine come from the constructor, and only the status can be changed
 * afterwards.
 */
package com.torvobex.parent.model;

public class ModelclassLeaveListing {
    String leave_id;
    String leave_from_date;
    String leave_to_date;
    String leave_apply_date;
    /**
     * The day count is a string, so nothing checks it against the from and to dates.
     */
    String leave_no_of_days;
    String leave_reason;
    String leave_status;
    String leave_type;
    String leave_mode;

    public ModelclassLeaveListing(String leave_id, String leave_from_date, String leave_to_date, String leave_apply_date, String leave_no_of_days, String leave_reason, String leave_status, String leave_type, String leave_mode) {
        this.leave_id = leave_id;
        this.leave_from_date = leave_from_date;
        this.leave_to_date = leave_to_date;
        this.leave_apply_date = leave_apply_date;
        this.leave_no_of_days = leave_no_of_days;
        this.leave_reason = leave_reason;
        this.leave_status = leave_status;
        this.leave_type = leave_type;
        this.leave_mode = leave_mode;
    }

    public String get_leave_type() {
        return leave_type;
    }

    public String get_leave_mode() {
        return leave_mode;
    }

    public String get_leave_id (){return leave_id;}
    public String get_leave_from_date(){return leave_from_date;}
    public String get_leave_to_date(){return leave_to_date;}
    public String get_leave_apply_date(){return leave_apply_date;}
    public String get_leave_no_of_days(){return leave_no_of_days;}
    public String get_leave_reason(){return leave_reason;}
    public String get_leave_status(){return leave_status;}
    /**
     * Assigns the new status and also returns it, because a Java assignment yields the assigned
     * value.
     */
    public String set_leave_status(String leave_status){return this.leave_status=leave_status;}
}
