/*
 * Name and photo of the person behind a notification. There are no setters, so the fields start
 * null unless filled directly, and getProfilephoto returns the map itself, not a copy.
 */
package com.garvazo.android.business.model;

import java.util.Map;

/**
 * The customer whose action raised a notification. profilephoto maps a size key such as "200s" to
 * an image URL.
 */
public class NotificationTriggered {
    private String firstname;
    private String lastname;
    private Map<String, String> profilephoto;

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public Map<String, String> getProfilephoto() {
        return profilephoto;
    }
}
