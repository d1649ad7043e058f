/*
 * Holds a start and end time and prints them as a date range.
 */
package com.dorvarex.callme.personal.model

import tv.athena.annotation.ProguardKeepClass
import java.text.SimpleDateFormat
import java.util.Date

@ProguardKeepClass
class DateRangeBean {
    /**
     * Both times are passed to Date(long), so they are read as milliseconds since the epoch; the
     * 0L default prints as the epoch date.
     */
    var begTime = 0L
    var endTime = 0L

    /**
     * Uses the default locale and time zone, so the same millis can print as different days on
     * different devices.
     */
    override fun toString(): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val beg = Date(begTime)
        val end = Date(endTime)
        return simpleDateFormat.format(beg) + " — " + simpleDateFormat.format(end)
    }
}
