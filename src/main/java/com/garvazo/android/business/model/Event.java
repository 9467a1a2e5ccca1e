/*
 * Models an event with an id, title, content, price, start and end date-time strings, a picture
 * map and a local image file. Helpers slice the stored date-time strings into date and time parts
 * and render a Gregorian date as a Persian-calendar date. Another helper builds a Gregorian
 * timestamp string from a Persian date plus an HH:mm time. OnReceiveEvents nests callbacks for an
 * added event's id and for a fetched event list.
 */
package com.garvazo.android.business.model;

import app.ui.animation.PersianCalendar;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class Event {

    private int id;
    private String title;
    private String content;
    private double price;
    private String starttime;
    private String endtime;
    private Map<String, String> picture;
    /**
     * Marked transient, so Java serialization and other serializers that honor the modifier leave
     * it out.
     */
    private transient File tempImage;

    public Event() {
    }

    public Event(int id, String title, String content, double price, String starttime, String endtime, Map<String, String> picture, File tempImage) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.price = price;
        this.starttime = starttime;
        this.endtime = endtime;
        this.picture = picture;
        this.tempImage = tempImage;
    }

    /**
     * Parses a Persian y/m/d string, converts it through PersianCalendar.toGregorian and returns
     * yyyy-MM-dd, zero-padding a one-digit month and day; a Gregorian result of 2019, month index
     * 6 and day 31 gives "2019-07-31". Fewer than three slash-separated parts throws
     * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
     */
    private String getGregorianDate(String persianDate) {
        String[] date = persianDate.split("/");
        int y = Integer.parseInt(date[0]);
        int m = Integer.parseInt(date[1]);
        int d = Integer.parseInt(date[2]);
        PersianCalendar pc = new PersianCalendar(y, m, d);
        GregorianCalendar gregorianCalendar = pc.toGregorian();
        String toReturn = String.valueOf(gregorianCalendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, hence the plus one before padding.
        m = gregorianCalendar.get(Calendar.MONTH) + 1;
        if (String.valueOf(m).length() == 1) {
            toReturn += "-0" + m;
        } else {
            toReturn += "-" + m;
        }
        d = gregorianCalendar.get(Calendar.DAY_OF_MONTH);
        if (String.valueOf(d).length() == 1) {
            toReturn += "-0" + d;
        } else {
            toReturn += "-" + d;
        }
        return toReturn;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Event) && ((Event) obj).getId() == getId();
    }

    public String getContent() {
        return content;
    }

    /**
     * The date-only and time-only getters both assume a yyyy-MM-dd, separator, time layout:
     * characters 0 to 9 are the date, and everything from index 11 on is the time. A shorter or
     * null string throws.
     */
    public String getEndDateOnly() {
        return getEndtime().substring(0, 10);
    }

    public String getEndTimeOnly() {
        return getEndtime().substring(11);
    }

    public String getEndtime() {
        return endtime;
    }

    public int getId() {
        return id;
    }

    /**
     * Uses the same parsing as the checkout conversion, but returns only the Persian
     * year/month/day, without the time and without zero padding.
     */
    public String getPersianDate(String datetimeGregorian) {
        String dateG = datetimeGregorian.substring(0, 10);
        String[] dateStr = dateG.split("-");
        int yearG = Integer.parseInt(dateStr[0].trim());
        int monthG = Integer.parseInt(dateStr[1].trim());
        int dayG = Integer.parseInt(dateStr[2].trim());
        GregorianCalendar greg = new GregorianCalendar(yearG, monthG - 1, dayG);
        PersianCalendar persian = new PersianCalendar(greg);
        return persian.getYear() + "/" + persian.getMonth() + "/" + persian.getDay();
    }

    public Map<String, String> getPicture() {
        return picture;
    }

    public double getPrice() {
        return price;
    }

    public String getStartDateOnly() {
        return getStarttime().substring(0, 10);
    }

    public String getStartTimeOnly() {
        return getStarttime().substring(11);
    }

    public String getStarttime() {
        return starttime;
    }

    public File getTempImage() {
        return tempImage;
    }

    /**
     * Joins the converted Gregorian date, the given time and ":00"; a time of "18:30" yields
     * "yyyy-MM-dd 18:30:00", the layout that the date and time getters split.
     */
    public String getTimeStampFromDateString(String date, String time) {
        return getGregorianDate(date) + " " + time + ":00";
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPicture(Map<String, String> picture) {
        this.picture = picture;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setTempImage(File tempImage) {
        this.tempImage = tempImage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public interface OnReceiveEvents {
        interface OnAddEvent {
            void processFinished(int eventId);
        }

        interface EventListListener {
            void processFinished(List<Event> events);
        }
    }
}
