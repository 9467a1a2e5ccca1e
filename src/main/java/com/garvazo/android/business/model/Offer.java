/*
 * Holds a priced offer with a title, content, an expiry string, a picture map and a local image
 * file, and converts dates between the Persian and Gregorian calendars through PersianCalendar.
 * getPersianDate reads expired as "yyyy-MM-dd…" and returns a Persian "y/m/d".
 * getTimeStampFromDateString goes the other way: through the private getGregorianDate it turns a
 * Persian "y/m/d" into "yyyy-MM-dd 00:00:00". Nested callback interfaces sit alongside for handing
 * results back.
 */
package com.garvazo.android.business.model;

import app.ui.animation.PersianCalendar;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class Offer {
    private int id;
    private String title;
    private String content;
    private String expired;
    private double price;
    private Map<String, String> picture;
    /**
     * Marked transient, so serializers that honour the keyword leave this local file out.
     */
    private transient File tempImage;

    public Offer() {
    }

    public Offer(int id, String title, String content, String expired, double price, Map<String, String> picture, File tempImage) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.expired = expired;
        this.price = price;
        this.picture = picture;
        this.tempImage = tempImage;
    }

    /**
     * Expects exactly three numeric parts separated by "/". Fewer parts throw
     * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
     */
    private String getGregorianDate(String persianDate) {
       String [] date = persianDate.split("/");

        int year = Integer.parseInt(date[0]);
        int month = Integer.parseInt(date[1]);
        int day = Integer.parseInt(date[2]);

        PersianCalendar persianCalendar = new PersianCalendar(year, month, day);
        GregorianCalendar gregorianCalendar = persianCalendar.toGregorian();
        // The year is not padded, while month and day are padded to two digits below.
        String yGregorian = String.valueOf(gregorianCalendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so 2 becomes "3" and is then padded to "03".
        String mGregorian = String.valueOf(gregorianCalendar.get(Calendar.MONTH) + 1);
        if(mGregorian.length() == 1){
            mGregorian = "0" + mGregorian;
        }
        String dGregorian = String.valueOf(gregorianCalendar.get(Calendar.DAY_OF_MONTH));
        if(dGregorian.length() == 1){
            dGregorian = "0" + dGregorian;
        }

        return yGregorian + "-" + mGregorian + "-" + dGregorian;

    }
    public String getContent() {
        return content;
    }

    public String getExpired() {
        return expired;
    }

    public int getId() {
        return id;
    }

    public String getPersianDate() {
        // Keeps only the first 10 characters, so "2020-03-05 12:00:00" splits into 2020, 03 and
        // 05. A null expired throws NullPointerException, and a string shorter than 10 characters
        // throws StringIndexOutOfBoundsException.
        String [] date = getExpired().substring(0, 10).split("-");
        int year = Integer.parseInt(date[0].trim());
        int month = Integer.parseInt(date[1].trim());
        int day = Integer.parseInt(date[2].trim());

        // Subtracts one because GregorianCalendar months are zero-based.
        GregorianCalendar gregorian = new GregorianCalendar(year, month - 1, day);
        PersianCalendar persianCalendar = new PersianCalendar(gregorian);
        // The parts are joined without zero padding.
        return persianCalendar.getYear() + "/"
                + persianCalendar.getMonth()+ "/"
                + persianCalendar.getDay();
    }

    public Map<String, String> getPicture() {
        return picture;
    }

    public double getPrice() {
        return price;
    }

    public File getTempImage() {
        return tempImage;
    }

    /**
     * Appends a midnight time to the converted date, so any valid Persian "y/m/d" yields
     * "yyyy-MM-dd 00:00:00".
     */
    public String getTimeStampFromDateString(String date) {
        return getGregorianDate(date) + " 00:00:00";
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExpired(String expired) {
        this.expired = expired;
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

    public void setTempImage(File tempImage) {
        this.tempImage = tempImage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Callbacks for offers: OfferListListener receives the list of offers, and OnAddOffer receives
     * the new offer's id.
     */
    public interface OfferReceived{
        interface OfferListListener {
            void processFinished(List<Offer> list);
        }
        interface OnAddOffer {
            void processFinished(int offerId);
        }
    }
}
