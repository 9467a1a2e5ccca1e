/*
 * Data holder for one package offer: id, title, content, three count-like fields, a price and a
 * featured flag, each with a getter and setter. The nested PackagesDelegate groups two callbacks,
 * one receiving a list of packages and one receiving a single package.
 */
package com.garvazo.android.business.model;

import java.util.List;

public class AccountPackage {
    private int id;
    private String title;
    private String content;
    /**
     * These counts are stored as strings, not numbers. Nothing here parses or checks them, so any
     * text the caller sets is kept.
     */
    private String orderavailible;
    private String offerscount;
    private String eventscount;
    /**
     * Unlike the counts, price is numeric, and the no-arg constructor leaves it at 0.0.
     */
    private double price;
    /**
     * Featured status is an int, and this class gives no meaning to any particular value.
     */
    private int isfeatured;

    public AccountPackage(int id, String title, String content, String orderavailible, String offerscount, String eventscount, double price, int isfeatured) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.orderavailible = orderavailible;
        this.offerscount = offerscount;
        this.eventscount = eventscount;
        this.price = price;
        this.isfeatured = isfeatured;
    }

    /**
     * Leaves strings null and numbers at zero.
     */
    public AccountPackage() {
    }

    public String getContent() {
        return content;
    }

    public String getEventscount() {
        return eventscount;
    }

    public int getId() {
        return id;
    }

    public int getIsfeatured() {
        return isfeatured;
    }

    public String getOfferscount() {
        return offerscount;
    }

    public String getOrderavailible() {
        return orderavailible;
    }

    public double getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEventscount(String eventscount) {
        this.eventscount = eventscount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsfeatured(int isfeatured) {
        this.isfeatured = isfeatured;
    }

    public void setOfferscount(String offerscount) {
        this.offerscount = offerscount;
    }

    public void setOrderavailible(String orderavailible) {
        this.orderavailible = orderavailible;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Has no methods; it only groups the two listener interfaces.
     */
    public interface PackagesDelegate {
        public interface GetPackagesListener {
            public void processFinished(List<AccountPackage> accountPackages);
        }


        public interface GetPlanInfoListener {
            public void processFinished(AccountPackage accountPackage);
        }

    }
}
