/*
 * Mutable holder of profile fields, all strings and all null until their setters run. Every field
 * has a setter, but only email, mobile, address, city and nationality have getters. The other
 * fields can be read back only by code in this package, through package access.
 */
package com.torvobex.parent.model;

/**
 * Profile details that Parser.parseProfileview reads from the profile reply.
 */
public class profileModelclass {
    /**
     * The fields have package access, so classes in com.torvobex.parent.model can read those
     * without getters directly.
     */
    String user_id;
    String user_customer_id;
    String user_name;
    String user_email;
    String user_mobile;
    String user_role;
    String user_status;
    String user_last_name;
    String user_dob;
    String user_gender;
    String user_address;
    String user_city;
    String user_profile_pic;
    String user_internal_no;
    String user_joining_date;
    String user_nationality;
    String user_email_verification;

    /**
     * Every setter stores its argument as given, with no null check, trimming or format check. A
     * value set twice keeps only the last one.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_customer_id(String user_customer_id) {
        this.user_customer_id = user_customer_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * Returns null if setUser_email was never called, so callers that show the value must handle
     * null.
     */
    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    /**
     * Like every getter here, returns whatever string the parser set, or null if it set nothing.
     */
    public String getUser_mobile() {
        return user_mobile;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public void setUser_role(String user_role) {
        this.user_role = user_role;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

    public void setUser_last_name(String user_last_name) {
        this.user_last_name = user_last_name;
    }

    public void setUser_dob(String user_dob) {
        this.user_dob = user_dob;
    }

    public void setUser_gender(String user_gender) {
        this.user_gender = user_gender;
    }

    public String getUser_address() {
        return user_address;
    }

    public void setUser_address(String user_address) {
        this.user_address = user_address;
    }

    public String getUser_city() {
        return user_city;
    }

    public void setUser_city(String user_city) {
        this.user_city = user_city;
    }

    public void setUser_profile_pic(String user_profile_pic) {
        this.user_profile_pic = user_profile_pic;
    }

    public void setUser_internal_no(String user_internal_no) {
        this.user_internal_no = user_internal_no;
    }

    public void setUser_joining_date(String user_joining_date) {
        this.user_joining_date = user_joining_date;
    }

    /**
     * The nationality is kept as plain text; this class does not check it against any country
     * list.
     */
    public String getUser_nationality() {
        return user_nationality;
    }

    public void setUser_nationality(String user_nationality) {
        this.user_nationality = user_nationality;
    }

    public void setUser_email_verification(String user_email_verification) {
        this.user_email_verification = user_email_verification;
    }
}
