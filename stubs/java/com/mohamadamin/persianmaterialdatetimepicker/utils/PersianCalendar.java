// Stand-in for the Persian material date-time picker library (not served here): today's date in
// the Persian (Jalali) calendar.
package com.mohamadamin.persianmaterialdatetimepicker.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Today's date in the Persian solar calendar, converted from the Gregorian date through the
 * Julian day number. Leap years follow the 33-year cycles with their known break years, which is
 * exact for Persian years -61 to 3177. The month is zero-based, as the date picker takes it.
 */
public class PersianCalendar {

    /** Persian years at which the 33-year leap cycle restarts. */
    private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210,
            1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};

    private final int persianYear;
    private final int persianMonth;
    private final int persianDay;

    /**
     * This class gives only today's date. The library's PersianCalendar extends GregorianCalendar
     * and can be set to other dates.
     */
    public PersianCalendar() {
        this(new GregorianCalendar());
    }

    PersianCalendar(GregorianCalendar gregorian) {
        int[] date = julianDayToPersian(gregorianToJulianDay(gregorian.get(Calendar.YEAR),
                gregorian.get(Calendar.MONTH) + 1, gregorian.get(Calendar.DAY_OF_MONTH)));
        persianYear = date[0];
        persianMonth = date[1] - 1;
        persianDay = date[2];
    }

    public int getPersianYear() {
        return persianYear;
    }

    /** Zero-based: 0 is Farvardin, 11 is Esfand. */
    public int getPersianMonth() {
        return persianMonth;
    }

    public int getPersianDay() {
        return persianDay;
    }

    /** Whether Esfand of this Persian year has 30 days; the date picker needs it. */
    public static boolean isLeapYear(int persianYear) {
        return yearInfo(persianYear)[0] == 0;
    }

    /**
     * For a Persian year: {years since the last leap year (0 = leap), the Gregorian year in which
     * it starts, the day of March on which it starts}.
     */
    private static int[] yearInfo(int persianYear) {
        int gregorianYear = persianYear + 621;
        int leapCount = -14;
        int previousBreak = BREAKS[0];
        int jump = 0;
        for (int i = 1; i < BREAKS.length; i++) {
            int nextBreak = BREAKS[i];
            jump = nextBreak - previousBreak;
            if (persianYear < nextBreak) {
                break;
            }
            leapCount += jump / 33 * 8 + (jump % 33) / 4;
            previousBreak = nextBreak;
        }
        int n = persianYear - previousBreak;
        leapCount += n / 33 * 8 + (n % 33 + 3) / 4;
        if (jump % 33 == 4 && jump - n == 4) {
            leapCount++;
        }
        int gregorianLeapCount = gregorianYear / 4 - (gregorianYear / 100 + 1) * 3 / 4 - 150;
        int march = 20 + leapCount - gregorianLeapCount;
        if (jump - n < 6) {
            n = n - jump + (jump + 4) / 33 * 33;
        }
        int leap = ((n + 1) % 33 - 1) % 4;
        if (leap == -1) {
            leap = 4;
        }
        return new int[]{leap, gregorianYear, march};
    }

    /** Julian day number of a Gregorian date (month 1 to 12). */
    private static int gregorianToJulianDay(int year, int month, int day) {
        int d = (year + (month - 8) / 6 + 100100) * 1461 / 4
                + (153 * ((month + 9) % 12) + 2) / 5
                + day - 34840408;
        return d - (year + 100100 + (month - 8) / 6) / 100 * 3 / 4 + 752;
    }

    private static int julianDayToGregorianYear(int julianDay) {
        int j = 4 * julianDay + 139361631;
        j += (4 * julianDay + 183187720) / 146097 * 3 / 4 * 4 - 3908;
        int i = (j % 1461) / 4 * 5 + 308;
        int month = (i / 153) % 12 + 1;
        return j / 1461 - 100100 + (8 - month) / 6;
    }

    /** {year, month 1 to 12, day} in the Persian calendar. */
    private static int[] julianDayToPersian(int julianDay) {
        int persianYear = julianDayToGregorianYear(julianDay) - 621;
        int[] info = yearInfo(persianYear);
        int dayOfYear = julianDay - gregorianToJulianDay(info[1], 3, info[2]);
        if (dayOfYear >= 0) {
            // The first six months have 31 days.
            if (dayOfYear <= 185) {
                return new int[]{persianYear, 1 + dayOfYear / 31, dayOfYear % 31 + 1};
            }
            dayOfYear -= 186;
        } else {
            // Before Nowruz: count back from month 7 of the previous year.
            persianYear--;
            dayOfYear += 179;
            if (info[0] == 1) {
                dayOfYear++;
            }
        }
        return new int[]{persianYear, 7 + dayOfYear / 30, dayOfYear % 30 + 1};
    }
}
