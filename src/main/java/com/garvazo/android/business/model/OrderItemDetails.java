/*
 * Serializable so that an object holding it can be written out as a whole. It carries only a
 * read-only name.
 */
package com.garvazo.android.business.model;

import java.io.Serializable;

/**
 * The menu item an order line refers to, as the order detail shows it.
 */
public class OrderItemDetails implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
