/*
 * Holds public input fields that request classes read when building request JSON;
 * Profiledetailscall reads custId, api_key and user_id.
 */
package com.torvobex.parent.utils;

public class RequestObject {


    public String studentName;
    public String admissionNumber;

    public String custId;
    public String api_key;
    public String customer_id;
    public String user_id;
    public String studentdate;
    public String studentid;
    public String image;

}
