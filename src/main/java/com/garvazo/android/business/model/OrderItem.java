/*
 * Stores one line of an order as given: the food id with its OrderItemDetails, unit price, line
 * total, quantity and size code. Nothing here computes total_price from price and qty, so callers
 * setting one must keep the other consistent. It is Serializable so it travels inside a serialized
 * Order.
 */
package com.garvazo.android.business.model;

import java.io.Serializable;

public class OrderItem implements Serializable {
    private int foodid;
    private OrderItemDetails food_details;
    private double price;
    /**
     * The line total is stored separately and not derived from price times qty.
     */
    private double total_price;
    private int qty;
    /**
     * An integer size code whose values are not defined here.
     */
    private int size;

    public OrderItem() {
    }

    public OrderItem(int foodid, OrderItemDetails food_details, double price, double total_price, int qty, int size) {
        this.foodid = foodid;
        this.food_details = food_details;
        this.price = price;
        this.total_price = total_price;
        this.qty = qty;
        this.size = size;
    }

    public OrderItemDetails getFood_details() {
        return food_details;
    }

    public int getFoodid() {
        return foodid;
    }

    public double getPrice() {
        return price;
    }

    public int getQty() {
        return qty;
    }

    public int getSize() {
        return size;
    }

    public double getTotal_price() {
        return total_price;
    }

    public void setFood_details(OrderItemDetails food_details) {
        this.food_details = food_details;
    }

    public void setFoodid(int foodid) {
        this.foodid = foodid;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTotal_price(double total_price) {
        this.total_price = total_price;
    }
}
