/*
 * Holds one price and size pair with plain accessors, and nothing checks that either value is
 * positive.
 */
package com.garvazo.android.business.model;

/**
 * One price row of a menu item. Gson sends a list of these as the "prices" parameter, so the field
 * names are the keys the parser reads back.
 */
public class MenuItemPrice {
    /**
     * A long cannot hold a fraction, so a price such as 12.5 cannot be stored here.
     */
    private long price;
    private float size;

    public long getPrice() {
        return price;
    }

    public float getSize() {
        return size;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setSize(float size) {
        this.size = size;
    }
}
