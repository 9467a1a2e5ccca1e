/*
 * Four image kinds, each tied to a fixed integer code that getValue returns.
 */
package com.garvazo.android.business.model;

public enum ChangeImageType {
    COVER(1001),
    LOGO(1002),
    BUSINESS_LICENSE(1003),
    ELECTRIC_BILL(1004);
    private final int value;

    ChangeImageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
