/*
 * Holds one notification's id, trigger, read flag, linked order id and creation time, and turns
 * that time into display text. getTimeAgo is the only method with logic. It moves the creation
 * instant forward by three and a half hours in an Asia/Tehran calendar and counts whole days up to
 * the device clock. A Persian-language device shown a notification more than two days old gets a
 * Persian calendar date; every other case gets a relative span such as "5 minutes ago". The rest
 * are plain getters and setters.
 */
package com.garvazo.android.business.model;

import android.text.format.DateUtils;

import app.ui.animation.PersianCalendar;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class Notification {
    private int id;
    private NotificationTriggered triggered_by;
    /**
     * Epoch time in seconds, not milliseconds; getTimeAgo multiplies it by 1000 before building a
     * Date.
     */
    private long creationDate;
    /**
     * Read state kept as an int flag, stored exactly as given with no range check.
     */
    private int isRead;
    private String order_id;

    public Notification() {
    }

    public Notification(int id, NotificationTriggered triggered_by, long creationDate, int isRead, String order_id) {
        this.id = id;
        this.triggered_by = triggered_by;
        this.creationDate = creationDate;
        this.isRead = isRead;
        this.order_id = order_id;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public int getId() {
        return id;
    }

    public int getIsRead() {
        return isRead;
    }

    public String getOrder_id() {
        return order_id;
    }

    /**
     * Builds the text from the shifted instant. For example, a notification created 3 days 2 hours
     * ago shifts to 2 days 22.5 hours ago, which integer division turns into 2 days, so it still
     * gets the relative span.
     */
    public String getTimeAgo() {
        TimeZone tz = TimeZone.getTimeZone("Asia/Tehran");
        String language = Locale.getDefault().getLanguage();
        Date dateCreated = new Date(getCreationDate() * 1000L);
        Date updatedDate;

        long now = Calendar.getInstance().getTimeInMillis();
        Calendar currentCalendar = Calendar.getInstance();
        // Setting the zone here makes the YEAR, MONTH and DAY_OF_MONTH fields read below come out
        // in Tehran time, not device time.
        currentCalendar.setTimeZone(tz);

        currentCalendar.setTime(dateCreated);
        // shift the creation time by 3 hours and 30 minutes
        currentCalendar.add(Calendar.HOUR, 3);
        currentCalendar.add(Calendar.MINUTE, 30);
        updatedDate = new Date(currentCalendar.getTimeInMillis());

        // If the shifted instant is later than the device clock, diff is negative, numOfDays is
        // zero or below, and the relative branch runs.
        long diff = now - currentCalendar.getTimeInMillis();

        long numOfDays = diff / DateUtils.DAY_IN_MILLIS;

        if (numOfDays > 2) {

            if (language.equals("fa")) {

                int year = currentCalendar.get(Calendar.YEAR);
                int month = currentCalendar.get(Calendar.MONTH);
                int day = currentCalendar.get(Calendar.DAY_OF_MONTH);

                // MONTH is already zero-based, so it passes straight into GregorianCalendar; the
                // time of day is dropped here.
                GregorianCalendar gregorian = new GregorianCalendar(year, month, day);
                PersianCalendar persianCalendar = new PersianCalendar(gregorian);


                String monthName = persianCalendar.getMonthName();
                return persianCalendar.getDay()+ " "
                        + monthName+ " "
                        + persianCalendar.getYear();
            } else {
                return DateUtils.getRelativeTimeSpanString(updatedDate.getTime(),
                        System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();
            }
        } else {
            // The minimum resolution of one second lets very recent notifications show seconds
            // rather than rounding up to minutes.
            return DateUtils.getRelativeTimeSpanString(updatedDate.getTime(),
                    System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();
        }
    }

    public NotificationTriggered getTriggered_by() {
        return triggered_by;
    }

    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setTriggered_by(NotificationTriggered triggered_by) {
        this.triggered_by = triggered_by;
    }
}
