/*
 * Computes age in whole years from a birth date, using calendar fields in the default time zone. A
 * null date gives 0, and a date later than now throws.
 */
package com.dorvarex.live2.api.bean;

import java.util.Calendar;
import java.util.Date;

class AgeCalculator {
    /**
     * birthDay is in milliseconds since the epoch.
     */
    public static int calculateAge(long birthDay) {
        Date date = new Date(birthDay);
        return calculateAge(date);
    }

    public static int calculateAge(Date date) {
        if (date == null) return 0;

        int age = 0;
        Calendar calendar = Calendar.getInstance();
        if (calendar.getTime().before(date)) {
            throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
        }
        // MONTH is zero-based in Calendar, so 1 is added to get 1 to 12.
        int yearNow = calendar.get(Calendar.YEAR);//当前年
        int monthNow = calendar.get(Calendar.MONTH) + 1;//当前月
        int dayOfMonthNow = calendar.get(Calendar.DAY_OF_MONTH);//日

        calendar.setTime(date);
        int yearBirth = calendar.get(Calendar.YEAR);
        int monthBirth = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonthBirth = calendar.get(Calendar.DAY_OF_MONTH);

        age = yearNow - yearBirth;

        // The year difference drops by one when this year's birthday is still to come. Example:
        // now March 10 with birth March 15, or any birth month after March, subtracts 1; birth
        // February keeps it.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) age--;
            } else {
                age--;
            }
        }

        return age;
    }
}
