package com.torvobex.parent.utils;

/**
 * A latitude and longitude pair, kept as the text the server sent.
 */
public class CurrentPosition {

    /**
     * Kept as unparsed text; each value is null until set.
     */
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
