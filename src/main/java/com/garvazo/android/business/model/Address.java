/*
 * Plain holder for a named location, with three string fields and their getters and setters.
 * Nothing is validated, so any value, including null, is stored and returned unchanged.
 */
package com.garvazo.android.business.model;

/**
 * The place's address inside BaseInformation. Latitude and longitude are kept as the strings the
 * server sends; callers parse them as doubles.
 */
public class Address {
    private String name;
    private String latitude;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    /**
     * No parsing happens here, so a non-numeric string is accepted and only fails where a caller
     * parses it.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }
}
