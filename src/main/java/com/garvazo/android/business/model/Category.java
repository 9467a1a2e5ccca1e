/*
 * Menu category holding an int id, a title and its list of CategoryMenuItem objects. Equality goes
 * by id alone, and toString shows the title.
 */
package com.garvazo.android.business.model;

import java.util.List;

public class Category {
    private int id;
    private String title;
    private List<CategoryMenuItem> menuItems;


    public Category(int id, String title, List<CategoryMenuItem> menuItems) {
        this.id = id;
        this.title = title;
        this.menuItems = menuItems;
    }

    public Category() {
    }

    @Override
    public boolean equals(Object other) {
        // Two categories with the same id but different titles or items compare equal.
        return other instanceof Category && ((Category) other).getId() == getId();
    }

    public int getId() {
        return id;
    }

    public List<CategoryMenuItem> getMenuItems() {
        return menuItems;
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMenuItems(List<CategoryMenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Returns null when no title was set.
        return getTitle();
    }
}
