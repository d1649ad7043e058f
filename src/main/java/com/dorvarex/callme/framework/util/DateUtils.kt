/*
 * Calendar and SimpleDateFormat helpers that use the default time zone and locale. isSameDay
 * compares year, month and day of month, so 23:59 yesterday gives false. formatDate builds a new
 * formatter on each call, and a malformed pattern throws.
 */
package com.dorvarex.callme.framework.util

import java.text.SimpleDateFormat
import java.util.Calendar

object DateUtils {

    fun isSameDay(timestamp: Long): Boolean {
        val today = Calendar.getInstance()
        val target = Calendar.getInstance().apply { timeInMillis = timestamp }
        return today[Calendar.YEAR] == target[Calendar.YEAR] &&
                today[Calendar.MONTH] == target[Calendar.MONTH] &&
                today[Calendar.DAY_OF_MONTH] == target[Calendar.DAY_OF_MONTH]
    }

    fun formatDate(timestamp: Long, pattern: String): String {
        val dateFormat = SimpleDateFormat(pattern)
        return dateFormat.format(timestamp)
    }

}
