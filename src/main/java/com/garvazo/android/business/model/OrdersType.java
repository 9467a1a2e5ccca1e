/*
 * Three kinds of order list, each tied to a fixed integer code from 1001 to 1003 that getValue
 * returns.
 */
package com.garvazo.android.business.model;

import java.io.Serializable;

public enum OrdersType implements Serializable {
    LAST(1001),
    ACCEPTED(1002),
    DISMISSED(1003);

    private final int value;

    OrdersType(final int newValue) {
        value = newValue;
    }

    public int getValue() { return value; }
}
