/*
 * One accounting row for an order: order id, date and amount as strings, and place fee and
 * commission as ints. getPersianDate turns the stored date into a Persian-calendar display string.
 * The nested callback delivers a list of rows.
 */
package com.garvazo.android.business.model;

import app.ui.animation.PersianCalendar;

import java.util.GregorianCalendar;
import java.util.List;

public class Accounting {
    private String orderid;
    private String date;
    private String amount;
    private int place_fee;
    private int commission;

    public Accounting(String orderid, String date, String amount, int place_fee, int commission) {
        this.orderid = orderid;
        this.date = date;
        this.amount = amount;
        this.place_fee = place_fee;
        this.commission = commission;
    }

    public Accounting() {
    }

    public String getAmount() {
        return amount;
    }

    public int getCommission() {
        return commission;
    }

    public String getDate() {
        return date;
    }

    public String getOrderid() {
        return orderid;
    }

    /**
     * Expects date to begin with yyyy-MM-dd and to carry the time from index 11. For example,
     * 2020-03-20 14:05 gives y 2020, m 3 and d 20, passes month 2 because GregorianCalendar counts
     * months from 0, and appends 14:05 after the converted date. A null date, a string shorter
     * than 11 characters, or parts that are not numeric all throw.
     */
    public String getPersianDate() {
        String[] dd = getDate().substring(0, 10).split("-");
        int y = Integer.parseInt(dd[0].trim());
        int m = Integer.parseInt(dd[1].trim());
        int d = Integer.parseInt(dd[2].trim());
        PersianCalendar persianCalendar = new PersianCalendar(new GregorianCalendar(y, m - 1, d));

        return persianCalendar.getYear() + "/" + persianCalendar.getMonth() + "/" + persianCalendar.getDay() + " " + getDate().substring(11);
    }

    public int getPlace_fee() {
        return place_fee;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCommission(int commission) {
        this.commission = commission;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPlace_fee(int place_fee) {
        this.place_fee = place_fee;
    }

    public interface OnAccountingReceived {
        void processFinished(List<Accounting> accountings);
    }
}
