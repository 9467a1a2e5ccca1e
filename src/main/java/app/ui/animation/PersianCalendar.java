/*
 * Holds a Persian date as year, month and day, and converts to and from GregorianCalendar through
 * day numbers. Going from Gregorian, calendarToJulianDay numbers the day, and fromJulianDay
 * measures it against the March start of the guessed Persian year from getNowruzCalendar. The
 * offset is then split into six months of 31 days followed by months of 30. Going to Gregorian,
 * toGregorian adds the date's offset within the year to the start day's number and turns the sum
 * back with julianDayToCalendar. getLeapCycle and getNowruzCalendar both walk the same cycleBreaks
 * table. The setters store values as given, without checks.
 */
package app.ui.animation;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Objects;

public class PersianCalendar {

    private int year;
    private int month;
    private int day;

    /**
     * Today's date, from a GregorianCalendar in the default time zone.
     */
    public PersianCalendar() {
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        setFromGregorian(gregorianCalendar);
    }

    public PersianCalendar(int year, int month, int day) {
        setDate(year, month, day);
    }

    public PersianCalendar(GregorianCalendar gregorianCalendar) {
        setFromGregorian(gregorianCalendar);
    }

    /**
     * The integer formula from a 1-based Gregorian date to a Julian day number. (m - 14) / 12
     * truncates to -1 for January and February and to 0 for the other months. For example,
     * 2000-01-01 gives -32074 + 2483334 + 336 - 51 = 2451545.
     */
    private int partsToJulianDay(DateParts parts) {
        int gregorianYear = parts.getYear();
        int gregorianMonth = parts.getMonth();
        int gregorianDay = parts.getDay();

        int julianDay = (gregorianDay - 32075)
                + (1461 * (gregorianYear + 4800 + ((gregorianMonth - 14) / 12))) / 4
                + (367 * (gregorianMonth - 2 - 12 * ((gregorianMonth - 14) / 12))) / 12
                - (3 * ((gregorianYear + 4900 + ((gregorianMonth - 14) / 12)) / 100)) / 4;

        return julianDay;
    }

    /**
     * Uses the same formula as partsToJulianDay, then subtracts a further century term, so its
     * numbers differ from partsToJulianDay's. For 2000-01-01 the term is 3 * 1020 / 4 - 752 = 13,
     * which gives 2451532. fromJulianDay takes differences between two of these values, and the
     * two methods' results are not interchangeable.
     */
    private int calendarToJulianDay(GregorianCalendar gregorianCalendar) {
        int gregorianYear = gregorianCalendar.get(Calendar.YEAR);
        int gregorianMonth = gregorianCalendar.get(Calendar.MONTH) + 1;
        int gregorianDay = gregorianCalendar.get(Calendar.DAY_OF_MONTH);

        int julianDay = (gregorianDay - 32075)
                + (1461 * (gregorianYear + 4800 + ((gregorianMonth - 14) / 12))) / 4
                + (367 * (gregorianMonth - 2 - 12 * ((gregorianMonth - 14) / 12))) / 12
                - (3 * ((gregorianYear + 4900 + ((gregorianMonth - 14) / 12)) / 100)) / 4
                - (3 * (((gregorianYear + 100100 + (gregorianMonth - 8) / 6) / 100)) / 4
                - 752);

        return julianDay;
    }

    private void fromJulianDay(int julianDay) {
        GregorianCalendar gregorianCalendar = julianDayToCalendar(julianDay);
        int persianYear = gregorianCalendar.get(Calendar.YEAR) - 621;
        // A temporary instance, used only to reach getNowruzCalendar for persianYear.
        PersianCalendar persianCalendar = new PersianCalendar(persianYear, 1, 1);
        int startPersian = calendarToJulianDay(persianCalendar.getNowruzCalendar());
        int dayOfYear = (julianDay - startPersian);
        if (dayOfYear >= 0) {
            // Offsets 0 to 185 fall in months 1 to 6 of 31 days. For example, offset 40 gives
            // month 2, day 10, and offset 200 gives 14 after the subtraction, so month 7, day 15.
            if (dayOfYear <= 185) {
                setMonth(1 + dayOfYear / 31);
                setDay((dayOfYear % 31) + 1);
            } else {
                dayOfYear -= 186;
                setMonth(7 + dayOfYear / 30);
                setDay((dayOfYear % 30) + 1);
            }
        } else {
            // A negative offset means the day falls before this year's start, so it lands in the
            // second half of the previous year. For example, -1 becomes 178, giving month 12, day
            // 29, or day 30 when getLeapCycle of the year, tested before it is decremented, is 1.
            dayOfYear += 179;
            if (getLeapCycle(persianYear) == 1)
                dayOfYear += 1;
            persianYear -= 1;
            setMonth(7 + dayOfYear / 30);
            setDay((dayOfYear % 30) + 1);
        }
        setYear(persianYear);
    }

    /**
     * Finds the table span that holds the year and returns a value from 0 to 4 from its position
     * in a 33-year pattern. Years at or past the last entry match no span and give 0. For 1404, n
     * = 194 and ((195 % 33) - 1) % 4 = 29 % 4 = 1.
     */
    private int getLeapCycle(int year) {

        int[] cycleBreaks = new int[]{
                -61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181,
                1210, 1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178
        };
        int leapType = 0;
        int jp = cycleBreaks[0];

        for (int j = 1; j <= 19; j++) {
            int jm = cycleBreaks[j];
            int jump = jm - jp;
            if (year < jm) {
                int n = year - jp;
                // When fewer than six years are left before the next entry, n is re-based from
                // that entry plus whole 33-year spans.
                if (jump - n < 6)
                    n = n - jump + ((jump + 4) / 33) * 33;
                leapType = ((((n + 1) % 33) - 1) % 4);
                if (leapType == -1) {
                    leapType = 4;
                }
                break;
            }
            jp = jm;
        }
        return leapType;
    }

    /**
     * Returns the Gregorian day in March (month index 2) on which the stored Persian year begins.
     * leap adds up the Persian leap days over each span before the year, and leapG the Gregorian
     * ones. For 1403 both reach 341, so day = 20 in 2024.
     */
    private GregorianCalendar getNowruzCalendar() {
        int[] cycleBreaks = new int[]{
                -61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181,
                1210, 1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178
        };
        int year = getYear();
        int gregorianYear = year + 621;
        int day = 0;
        int leap = -14;
        int jp = cycleBreaks[0];
        for (int j = 1; j <= 19; j++) {
            int jm = cycleBreaks[j];
            int jump = jm - jp;
            if (year < jm) {
                int n = year - jp;

                leap = leap + (n / 33) * 8 + (((n % 33) + 3) / 4);
                if ((jump % 33) == 4 && (jump - n) == 4) {
                    leap += 1;
                }

                int leapG = (gregorianYear / 4) - ((gregorianYear / 100 + 1) * 3) / 4 - 150;
                day = 20 + leap - leapG;
                if ((jump - n) < 6) {
                    n = n - jump + ((jump + 4) / 33) * 33;
                }
                break;
            }
            leap = leap + (jump / 33) * 8 + ((jump % 33) / 4);
            jp = jm;
        }
        return new GregorianCalendar(gregorianYear, 2, day);
    }

    /**
     * The inverse of partsToJulianDay. For example, 2451545 gives year 2000, month 1, day 1.
     */
    private GregorianCalendar julianDayToCalendar(int julianDay) {
        int j = 4 * julianDay + 139361631;
        j = j + (4 * julianDay + 183187720) / 146097 * 3 / 4 * 4 - 3908;
        int i = (j % 1461) / 4 * 5 + 308;
        int day = (i % 153) / 5 + 1;
        int month = (i / 153) % 12 + 1;
        int year = j / 1461 - 100100 + (8 - month) / 6;
        return new GregorianCalendar(year, month - 1, day);
    }

    /**
     * Counts the stored date's offset from its year's start and adds it to that start's number
     * from partsToJulianDay, the scale julianDayToCalendar reads.
     */
    private int currentJulianDay() {
        int m = getMonth();
        int d = getDay();
        GregorianCalendar nowruz = getNowruzCalendar();
        int nowruzDay = partsToJulianDay(new DateParts(nowruz.get(Calendar.YEAR),
                nowruz.get(Calendar.MONTH) + 1, nowruz.get(Calendar.DAY_OF_MONTH)));
        // (m / 7) * (m - 7) takes one day back for each 30-day month from month 7 onward. For
        // example, month 10, day 10 gives 279 - 3 + 9 = 285.
        int relativeDay = (m - 1) * 31 - (m / 7) * (m - 7) + d - 1;
        return nowruzDay + relativeDay;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * Nothing is checked, so month 13 is stored as is and getMonthName returns the fallback for
     * it.
     */
    public void setDate(int year, int month, int day) {
        setYear(year);
        setMonth(month);
        setDay(day);
    }

    /**
     * Reads only the calendar's year, month and day of month.
     */
    public void setFromGregorian(GregorianCalendar gregorianCalendar) {
        int julianDay = calendarToJulianDay(gregorianCalendar);
        fromJulianDay(julianDay);
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    /**
     * The names of months 1 to 12 in order; any other value gets one fixed fallback word.
     */
    public String getMonthName() {
        int m = getMonth();
        switch (m) {
            case 1:
                return "فروردین";
            case 2:
                return "اردیبهشت";
            case 3:
                return "خرداد";
            case 4:
                return "تیر";
            case 5:
                return "مرداد";
            case 6:
                return "شهریور";
            case 7:
                return "مهر";
            case 8:
                return "آبان";
            case 9:
                return "آذر";
            case 10:
                return "دی";
            case 11:
                return "بهمن";
            case 12:
                return "اسفند";
            default:
                return "نامعلوم";
        }
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getYear() {
        return year;
    }

    public GregorianCalendar toGregorian() {
        int julianDay = currentJulianDay();
        return julianDayToCalendar(julianDay);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PersianCalendar that = (PersianCalendar) o;
        return year == that.year &&
                month == that.month &&
                day == that.day;
    }

    /** Equal dates give equal hash codes, as equals requires. */
    @Override
    public int hashCode() {
        return Objects.hash(year, month, day);
    }

    @Override
    public String toString() {
        // Zero-padded, so year 1403, month 1, day 5 prints as "1403-01-05".
        return String.format("%04d-%02d-%02d", getYear(), getMonth(), getDay());
    }

    /**
     * Holds a 1-based Gregorian year, month and day for partsToJulianDay.
     */
    private class DateParts {
        int year;
        int month;
        int day;

        public DateParts(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public int getDay() {
            return day;
        }

        public int getMonth() {
            return month;
        }

        public int getYear() {
            return year;
        }
    }
}
