/*
 * Represents an inbox message and formats its creation time for display. getTimeAgo shifts the
 * stored time and measures whole days since then. It returns an Android relative-time string, or a
 * Persian calendar date with the month name when the device language is Persian and the message is
 * older. InboxDelegate nests callbacks for a fetched message list and for the success of archiving
 * or marking a message read.
 */
package com.garvazo.android.business.model;

import android.text.format.DateUtils;

import app.ui.animation.PersianCalendar;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * An inbox message. createdon is in seconds since the epoch and isread is an int flag.
 */
public class Inbox implements Serializable {

    private int id;
    private String title;
    private String content;
    private long createdon;
    private int isread;

    public Inbox() {
    }

    public Inbox(int id, String title, String content, long createdon, int isread) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.createdon = createdon;
        this.isread = isread;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Inbox) && (((Inbox) obj).getId() == this.getId());
    }

    public String getContent() {
        return content;
    }

    public long getCreatedon() {
        return createdon;
    }

    public int getId() {
        return id;
    }

    public int getIsread() {
        return isread;
    }

    public String getTimeAgo() {
        String dateTime;
        final TimeZone tehranTimezone = TimeZone.getTimeZone("Asia/Tehran");
        String lang = Locale.getDefault().getLanguage();
        // Seconds become milliseconds for Date.
        Date date = new Date(getCreatedon() * 1000L);

        Calendar now = Calendar.getInstance();
        now.setTimeZone(tehranTimezone);
        long nowTime = now.getTimeInMillis();

        // Time zones do not change getTimeInMillis, so the day difference depends only on the
        // instants; the Tehran zone affects only the year, month and day fields read from created
        // below.
        Calendar created = Calendar.getInstance();
        created.setTime(date);
        created.setTimeZone(tehranTimezone);
        // The created instant moves forward by 3 hours 30 minutes before both the day count and
        // the displayed value are computed, so a message stored 51 hours ago counts as 47.5 hours
        // old.
        created.add(Calendar.HOUR, 3);
        created.add(Calendar.MINUTE, 30);
        Date updatedDate = new Date(created.getTimeInMillis());

        long diff = nowTime - created.getTimeInMillis();
        // Integer division floors to whole days: 71 hours gives 2 and keeps the relative string,
        // while 72 hours gives 3. A future timestamp gives a negative diff and also takes the
        // relative branch.
        long days = diff / (24 * 60 * 60 * 1000);

        if (days <= 2) {
            dateTime = DateUtils.getRelativeTimeSpanString(updatedDate.getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();
        } else {
            // Only Persian-language devices get the calendar date; every other language falls back
            // to the same relative string as recent messages.
            if (lang.equals("fa")) {
                int year = created.get(Calendar.YEAR);
                int month = created.get(Calendar.MONTH);
                int day = created.get(Calendar.DAY_OF_MONTH);
                GregorianCalendar greg = new GregorianCalendar(year, month, day);
                PersianCalendar persian = new PersianCalendar(greg);
                int pYear = persian.getYear();
                int pDay = persian.getDay();
                String pMonthName = persian.getMonthName();
                dateTime = pDay + " " + pMonthName + " " + pYear;
            } else {
                dateTime = DateUtils.getRelativeTimeSpanString(updatedDate.getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();
            }
        }
        return dateTime;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedon(long createdon) {
        this.createdon = createdon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public interface InboxDelegate {
        interface GetMessagesListener {
            void processFinished(List<Inbox> messages);
        }

        interface MessageAsArchiveListener {
            void processFinished(boolean isSuccess);
        }

        interface MessageAsReadListener {
            void processFinished(boolean isSuccess);
        }
    }
}
