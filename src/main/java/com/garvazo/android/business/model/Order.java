/*
 * Carries an order's id, timestamp string, total, status code, phone, address, ordering OrderUser,
 * OrderItem lines and a free-text description. getPersianDate is the only logic: it rewrites the
 * Gregorian date part of date_of_order as a Persian y/m/d through PersianCalendar and keeps the
 * time part as received. The class is Serializable and its user and item types are too, so a whole
 * Order can be written out if the details list implementation is serializable.
 */
package com.garvazo.android.business.model;

import app.ui.animation.PersianCalendar;

import java.io.Serializable;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * An order with its customer and its lines, as the server sends it.
 */
public class Order implements Serializable {
    private String orderid;
    private String date_of_order;
    private double totalamount;
    /**
     * A numeric status code; its meanings are not defined in this class.
     */
    private int status;
    private String phone;
    private String address;
    private OrderUser user;
    private List<OrderItem> details;
	private String description;

    public Order() {
    }

    public Order(String orderid, String date_of_order, double totalamount, int status, String phone, String address, OrderUser user, List<OrderItem> details, String description) {
        this.orderid = orderid;
        this.date_of_order = date_of_order;
        this.totalamount = totalamount;
        this.status = status;
        this.phone = phone;
        this.address = address;
        this.user = user;
        this.details = details;
		this.description = description;
    }

    public String getAddress() {
        return address;
    }

    public String getDate_of_order() {
        return date_of_order;
    }

    public String getDescription() {
		return description;
	}

	public List<OrderItem> getDetails() {
        return details;
    }

    public String getOrderid() {
        return orderid;
    }

    /**
     * Expects something like "2020-03-05 14:30:00". The first 10 characters become the Persian
     * date, and substring(11) skips the separator and appends "14:30:00". A string of exactly 10
     * characters throws, and a null date throws NullPointerException.
     */
    public String getPersianDate() {
        String [] dateorder = getDate_of_order().substring(0, 10).split("-");
        int year = Integer.parseInt(dateorder[0].trim());
        int month = Integer.parseInt(dateorder[1].trim());
        int day = Integer.parseInt(dateorder[2].trim());

        // Subtracts one because GregorianCalendar months are zero-based.
        GregorianCalendar gregorian = new GregorianCalendar(year, month - 1, day);
        PersianCalendar persianCalendar = new PersianCalendar(gregorian);
        return persianCalendar.getYear() + "/"
                + persianCalendar.getMonth()+ "/"
                + persianCalendar.getDay() + " "
                + getDate_of_order().substring(11);
    }

    public String getPhone() {
        return phone;
    }

    public int getStatus() {
        return status;
    }

    public double getTotalamount() {
        return totalamount;
    }

    public OrderUser getUser() {
        return user;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDate_of_order(String date_of_order) {
        this.date_of_order = date_of_order;
    }

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDetails(List<OrderItem> details) {
        this.details = details;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalamount(double totalamount) {
        this.totalamount = totalamount;
    }

    public void setUser(OrderUser user) {
        this.user = user;
    }
}
