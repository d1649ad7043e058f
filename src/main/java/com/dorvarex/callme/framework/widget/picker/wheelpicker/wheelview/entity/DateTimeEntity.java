/*
 * Holds a year, a 1-based month and a day, built from epoch millis in the default time zone, and
 * orders two dates by packing each into one number.
 */
package com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.entity;

import java.util.Calendar;

/** A calendar date for the date picker; month counts from 1. */
public class DateTimeEntity {
    private int year;
    private int month;
    private int day;

    public static DateTimeEntity timeMillisToEntity(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        DateTimeEntity entity = new DateTimeEntity();
        entity.year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January is stored as 1.
        entity.month = calendar.get(Calendar.MONTH) + 1;
        entity.day = calendar.get(Calendar.DAY_OF_MONTH);
        return entity;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /** Orders by year, then month, then day. */
    public int compareTo(DateTimeEntity other) {
        // Day stays below 32, so the packing keeps order; 2024-03-05 gives 777317 and 2024-02-29
        // gives 777309, a difference of 8. Only the sign is meaningful, not a day count.
        return (year * 12 + month) * 32 + day - ((other.year * 12 + other.month) * 32 + other.day);
    }
}
