/*
 * Maps each drawer row kind to a fixed int through getValue. The ints run 0 to 3 in declaration
 * order.
 */
package com.garvazo.android.business.model;

/**
 * Row types of the drawer menu. The value is the adapter's view type, so each must be distinct.
 */
public enum MenuType {
    NORMAL(0),
    HEADER(1),
    SUB_HEADER(2),
    DIVIDER(3);

    private final int value;

    MenuType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
