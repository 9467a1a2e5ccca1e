/*
 * Holds one menu item of a category: its id, a photo map of string keys to string values, a title,
 * a description, a list of MenuItemPrice entries and an int countsType. All of these are read and
 * replaced through plain getters and setters, and two items are equal when their ids match.
 */
package com.garvazo.android.business.model;

import java.util.List;
import java.util.Map;

public class CategoryMenuItem {
    private int id;
    private Map<String, String> photo;
    private String title;
    private String description;
    private List<MenuItemPrice> menuItemPrices;
    private int countsType;
    public CategoryMenuItem() {
    }

    /**
     * Stores the given references as they are, so the caller and this item share the same photo
     * map and price list.
     */
    public CategoryMenuItem(int id, Map<String, String> photo, String title, String description, List<MenuItemPrice> menuItemPrices, int countsType) {
        this.id = id;
        this.photo = photo;
        this.title = title;
        this.description = description;
        this.menuItemPrices = menuItemPrices;
        this.countsType = countsType;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality rests on id alone, so two copies of one item with different titles or prices
        // still compare equal, and a null or non-CategoryMenuItem argument gives false.
        return (obj instanceof CategoryMenuItem) && ((CategoryMenuItem) obj).getId() == getId();
    }

    public int getCountsType() {
        return countsType;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public List<MenuItemPrice> getMenuItemPrices() {
        return menuItemPrices;
    }

    public Map<String, String> getPhoto() {
        return photo;
    }

    public String getTitle() {
        return title;
    }

    public void setCountsType(int countsType) {
        this.countsType = countsType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMenuItemPrices(List<MenuItemPrice> menuItemPrices) {
        this.menuItemPrices = menuItemPrices;
    }

    public void setPhoto(Map<String, String> photo) {
        this.photo = photo;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
