package com.torvobex.parent.utils;

/**
 * The school: its address and position, kept as the text the server sent.
 */
public class SourcePoint {

    /**
     * Address and position are separate strings. None is parsed or checked here, and each stays
     * null until set.
     */
    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    private String lattitude;
    private String longitude;

    public String getLattitude() {
        return lattitude;
    }

    public void setLattitude(String lattitude) {
        this.lattitude = lattitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
