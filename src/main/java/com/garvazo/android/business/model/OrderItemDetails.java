package com.garvazo.android.business.model;

/**
 * The menu item an order line refers to, as the order detail shows it.
 */
public class OrderItemDetails {
    private String name;

    public String getName() {
        return name;
    }
}
