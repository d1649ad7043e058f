/*
 * Computes local-time midnight for today, yesterday and January 1 of the current year, and
 * converts epoch milliseconds to a Date. Every result is logged as a warning in yyyy/MM/dd
 * HH:mm:ss form before it is returned.
 */
package com.im.hide.utils

import com.dorvarex.callme.framework.log.FrameworkLog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {

    /**
     * Uses local-time midnight. set(...) does not clear milliseconds, so they are cleared
     * separately.
     */
    fun getStartOfToday(): Date {
        val calendar = Calendar.getInstance()
        calendar.set(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH),
            0,
            0,
            0
        )
        calendar.set(Calendar.MILLISECOND, 0)
        logDate("getStartOfToday", calendar.time)
        return calendar.time
    }

    /**
     * Builds on today's midnight and subtracts one day through Calendar, so month and year
     * boundaries roll over; for example, March 1 midnight becomes the last day of February at
     * midnight.
     */
    fun getStartOfYesterday(): Date {
        val todayDate = getStartOfToday()
        val calendar = Calendar.getInstance()
        calendar.time = todayDate
        calendar.add(Calendar.DAY_OF_YEAR, -1)
        logDate("getStartOfYesterday", calendar.time)
        return calendar.time
    }

    fun getStartOfYear(): Date {
        val calendar = Calendar.getInstance()
        calendar.set(
            calendar.get(Calendar.YEAR),
            0,
            1,
            0,
            0,
            0
        )
        calendar.set(Calendar.MILLISECOND, 0)
        logDate("getStartOfYear", calendar.time)
        return calendar.time
    }

    fun toDate(timeInMillis: Long): Date {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeInMillis
        // The name already ends in ": " and logDate adds another, so the log line reads "toDate: :
        // ...".
        logDate("toDate: ", calendar.time)
        return calendar.time
    }

    private fun logDate(name: String, date: Date) {
        FrameworkLog.logWarning("DateUtils", "$name: ${SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINESE).format(
            date
        )}")
    }
}
