/*
 * Wraps a single pickup point string with one getter and one setter. The constructor stores the
 * value as given, including null.
 */
package com.torvobex.parent.model;

public class Modelclass_pickup {
    String temp_pickup_pickup_point;

    public Modelclass_pickup(String temp_pickup_pickup_point) {
        this.temp_pickup_pickup_point = temp_pickup_pickup_point;
    }

    public String getTemp_pickup_pickup_point() {
        return temp_pickup_pickup_point;
    }

    public void setTemp_pickup_pickup_point(String temp_pickup_pickup_point) {
        this.temp_pickup_pickup_point = temp_pickup_pickup_point;
    }
}
