/*
 * Holds an account's id, a security code string, email, name, a photo map and the id of its linked
 * place. It has plain getters and setters with no checks. As a Serializable object it is written
 * out whole, including securitycode.
 */
package com.garvazo.android.business.model;

import java.io.Serializable;
import java.util.Map;

public class User implements Serializable {
    private int id;
    /**
     * Stored and returned as given; nothing here checks or transforms it.
     */
    private String securitycode;
    private String email;
    private String name;
    private Map<String, String> photo;
    /**
     * The id of the place linked to this user, kept as a bare int rather than a reference.
     */
    private int placeid;

    public User() {
    }

    public User(int id, String securitycode, String email, String name, Map<String, String> photo, int placeid) {
        this.id = id;
        this.securitycode = securitycode;
        this.email = email;
        this.name = name;
        this.photo = photo;
        this.placeid = placeid;
    }

    public String getEmail() {
        return email;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getPhoto() {
        return photo;
    }

    public int getPlaceid() {
        return placeid;
    }

    public String getSecuritycode() {
        return securitycode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(Map<String, String> photo) {
        this.photo = photo;
    }

    public void setPlaceid(int placeid) {
        this.placeid = placeid;
    }

    public void setSecuritycode(String securitycode) {
        this.securitycode = securitycode;
    }
}
