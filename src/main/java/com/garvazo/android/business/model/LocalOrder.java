/*
 * Stores an order kept on the device through Sugar ORM, with its items held as separate
 * LocalOrderItem rows that share its localOrderId string. The constructor stamps the creation time
 * and derives localOrderId from it with Hashids. getLocalOrderItems and getTotalAmount query the
 * items by that id, and getTimeAgo formats the creation time. The synced flag and the payment
 * method are plain ints.
 */
package com.garvazo.android.business.model;

import android.text.format.DateUtils;

import app.ui.animation.PersianCalendar;
import com.orm.SugarRecord;

import org.hashids.Hashids;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class LocalOrder extends SugarRecord<LocalOrder> implements Serializable {

    private String description;
    private int paymentMethod;
    private int synced;
    private long time;
    private String localOrderId;


    public LocalOrder() {
    }

    public LocalOrder(int synced, int paymentMethod, String description) {
        this.time = System.currentTimeMillis();
        // Encodes the millisecond creation time with a fixed salt and a minimum hash length of 16,
        // so two orders built in the same millisecond get the same id.
        Hashids hashids = new Hashids("YOUR_HASH_SALT", 16);
        this.localOrderId = hashids.encode(this.time);
        this.synced = synced;
        this.paymentMethod = paymentMethod;
        this.description = description;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof LocalOrder) && ((LocalOrder) obj).getId() == getId();
    }

    public String getDescription() {
        return description;
    }

    public String getLocalOrderId() {
        return localOrderId;
    }

    public List<LocalOrderItem> getLocalOrderItems() {
        // Sugar ORM maps the orderId field to the ORDER_ID column, so this returns the item rows
        // whose orderId equals this order's localOrderId.
        return LocalOrderItem.find(LocalOrderItem.class, "ORDER_ID = ?", getLocalOrderId());
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public long getTime() {
        return time;
    }

    /**
     * Follows the inbox formatting, but time is already in milliseconds and no zone or offset is
     * applied. Under three whole days, or for non-Persian languages, it returns Android's relative
     * span string; otherwise it returns the Persian day, month name and year.
     */
    public String getTimeAgo() {
        String timeAgo;
        String lang = Locale.getDefault().getLanguage();
        Date date = new Date(getTime());
        long nowTime = Calendar.getInstance().getTimeInMillis();
        Calendar created = Calendar.getInstance();
        created.setTime(date);
        long diff = nowTime - created.getTimeInMillis();
        long days = diff / (24 * 60 * 60 * 1000);

        if (days <= 2) {
            timeAgo = DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();
        } else {
            if (lang.equals("fa")) {
                int year = created.get(Calendar.YEAR);
                int month = created.get(Calendar.MONTH);
                int day = created.get(Calendar.DAY_OF_MONTH);
                GregorianCalendar greg = new GregorianCalendar(year, month, day);
                PersianCalendar persian = new PersianCalendar(greg);
                int pYear = persian.getYear();
                int pDay = persian.getDay();
                String pMonthName = persian.getMonthName();
                timeAgo = pDay + " " + pMonthName + " " + pYear;
            } else {
                timeAgo = DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();
            }
        }
        return timeAgo;
    }

    public long getTotalAmount() {
        // Sums price times quantity over the order's item rows: items of 2 × 1500 and 1 × 3000
        // give 6000, and an order with no rows gives 0.
        List<LocalOrderItem> orderItems = LocalOrderItem.find(LocalOrderItem.class, "ORDER_ID = ?", getLocalOrderId());
        long total = 0;
        for (LocalOrderItem item : orderItems) {
            total += item.getPrice() * item.getQuantity();
        }
        return total;
    }

    public int isSynced() {
        return synced;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLocalOrderId() {
        // Draws a fresh id from the current clock rather than from the time field, so after this
        // call localOrderId no longer matches the stored time, and item rows saved under the old
        // id keep the old value.
        Hashids hashids = new Hashids("YOUR_HASH_SALT", 16);
        this.localOrderId = hashids.encode(System.currentTimeMillis());
    }

    public void setLocalOrderId(String localOrderId) {
        this.localOrderId = localOrderId;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setSynced(int synced) {
        this.synced = synced;
    }

    public void setTime() {
        this.time = System.currentTimeMillis();
    }

    public void setTime(long time) {
        this.time = time;
    }
}
