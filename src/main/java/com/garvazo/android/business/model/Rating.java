/*
 * Holds rating scores for interior, food, price and service, an overall total, and the number of
 * ratings as count. Values are stored exactly as given. Nothing here computes the total from the
 * four parts or divides by count, so whoever fills the object supplies every figure.
 */
package com.garvazo.android.business.model;

public class Rating {
    private float interior;
    private float food;
    private float price;
    private float service;
    private float total;
    /**
     * The number of ratings, kept separately from the float scores.
     */
    private int count;

    public Rating() {
    }

    public Rating(float interior, float food, float price, float service, float total, int count) {
        this.interior = interior;
        this.food = food;
        this.price = price;
        this.service = service;
        this.total = total;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public float getFood() {
        return food;
    }

    public float getInterior() {
        return interior;
    }

    public float getPrice() {
        return price;
    }

    public float getService() {
        return service;
    }

    public float getTotal() {
        return total;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFood(float food) {
        this.food = food;
    }

    public void setInterior(float interior) {
        this.interior = interior;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setService(float service) {
        this.service = service;
    }

    public void setTotal(float total) {
        this.total = total;
    }
}
