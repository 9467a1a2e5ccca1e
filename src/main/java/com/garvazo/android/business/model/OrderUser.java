/*
 * Describes the customer attached to an Order: id, first and last name, and two string-to-string
 * maps for the profile photo and the cover. Each value is stored as given with no checks. It is
 * Serializable so it goes along when an Order is serialized; that only succeeds if the maps passed
 * in are serializable implementations.
 */
package com.garvazo.android.business.model;

import java.io.Serializable;
import java.util.Map;

public class OrderUser implements Serializable {
    private int id;
    private String firstname;
    private String lastname;
    /**
     * The keys and values are whatever the caller supplied; this class reads none of them.
     */
    private Map<String, String> profilephoto;
    private Map<String, String> cover;

    public OrderUser() {
    }

    public OrderUser(int id, String firstname, String lastname, Map<String, String> profilephoto, Map<String, String> cover) {
        this.id = id;
        this.firstname = firstname;
        this.lastname = lastname;
        this.profilephoto = profilephoto;
        this.cover = cover;
    }

    public Map<String, String> getCover() {
        return cover;
    }

    public String getFirstname() {
        return firstname;
    }

    public int getId() {
        return id;
    }

    public String getLastname() {
        return lastname;
    }

    public Map<String, String> getProfilephoto() {
        return profilephoto;
    }

    public void setCover(Map<String, String> cover) {
        this.cover = cover;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setProfilephoto(Map<String, String> profilephoto) {
        this.profilephoto = profilephoto;
    }
}
