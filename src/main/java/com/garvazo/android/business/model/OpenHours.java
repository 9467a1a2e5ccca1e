/*
 * Holds the opening hours for one weekday: start and end times as strings and an int whole-day
 * flag. Every value is stored exactly as set, with no parsing or checks.
 */
package com.garvazo.android.business.model;

public class OpenHours {
    /**
     * The weekday number is stored as given; no range is enforced here.
     */
    private int weekday;
    private String starttime;
    private String endtime;
    /**
     * An int flag; nothing here ties it to starttime or endtime.
     */
    private int iswholeday;

    public OpenHours() {
    }

    public OpenHours(int weekday, String starttime, String endtime, int iswholeday) {
        this.weekday = weekday;
        this.starttime = starttime;
        this.endtime = endtime;
        this.iswholeday = iswholeday;
    }

    public String getEndtime() {
        return endtime;
    }

    public int getIswholeday() {
        return iswholeday;
    }

    public String getStarttime() {
        return starttime;
    }

    public int getWeekday() {
        return weekday;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setIswholeday(int iswholeday) {
        this.iswholeday = iswholeday;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }
}
