package com.dorvarex.callme.framework.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Date and countdown formatting shared by the app's pages. Countdowns and durations are in
 * seconds; timestamps in milliseconds.
 */
object DateUtil {

    private fun format(pattern: String, millis: Long, zone: TimeZone = TimeZone.getDefault()): String =
        SimpleDateFormat(pattern, Locale.US).apply { timeZone = zone }.format(Date(millis))

    /** "HH:mm:ss" for a number of seconds left (hours may exceed 24). */
    @JvmStatic
    fun formatCountdown(seconds: Long): String {
        val s = seconds.coerceAtLeast(0)
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60)
    }

    @JvmStatic
    fun formatCountdown(seconds: Int): String = formatCountdown(seconds.toLong())

    @JvmStatic
    fun formatCountDown(seconds: Long): String = formatCountdown(seconds)

    /** "Nd HH:mm:ss" when a day or more is left, else "HH:mm:ss". */
    @JvmStatic
    fun formatDayTime(seconds: Long): String {
        val s = seconds.coerceAtLeast(0)
        val days = TimeUnit.SECONDS.toDays(s)
        return if (days > 0) "${days}d ${formatCountdown(s - TimeUnit.DAYS.toSeconds(days))}" else formatCountdown(s)
    }

    /** A call length in seconds as "mm:ss", or "HH:mm:ss" from an hour on. */
    @JvmStatic
    fun formatDuration(seconds: Long): String {
        val s = seconds.coerceAtLeast(0)
        return if (s >= 3600) formatCountdown(s) else String.format(Locale.US, "%02d:%02d", s / 60, s % 60)
    }

    @JvmStatic
    fun formatDate(millis: Long): String = format("yyyy-MM-dd", millis)

    @JvmStatic
    fun formatTime(millis: Long): String = format("yyyy-MM-dd HH:mm", millis)

    @JvmStatic
    fun getNowDate(): String = format("yyyy-MM-dd HH:mm:ss.SSS", System.currentTimeMillis())

    @JvmStatic
    fun getBeijingTime(): String =
        format("yyyy-MM-dd HH:mm:ss.SSS", System.currentTimeMillis(), TimeZone.getTimeZone("GMT+8"))

    @JvmStatic
    fun getTimeZone(): String = TimeZone.getDefault().id

    @JvmStatic
    fun getCurrentTimeStamp(): Long = System.currentTimeMillis()

    /** The last millisecond of today, local time. */
    @JvmStatic
    fun getTodayEndTimeStamp(): Long = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 23)
        set(Calendar.MINUTE, 59)
        set(Calendar.SECOND, 59)
        set(Calendar.MILLISECOND, 999)
    }.timeInMillis

    /** Midnight of the date; month counted from 1, as the date pickers report it. */
    @JvmStatic
    fun getTimeStamp(year: Int, month: Int, day: Int): Long = toMillis(year, month, day)

    /** Midnight of the date; month counted from 1, as the date pickers report it. */
    @JvmStatic
    fun toMillis(year: Int, month: Int, day: Int): Long = Calendar.getInstance().apply {
        clear()
        set(year, month - 1, day)
    }.timeInMillis

    /** Full years from the birthday to today. */
    @JvmStatic
    fun getAge(birthdayMillis: Long): Int {
        val birth = Calendar.getInstance().apply { timeInMillis = birthdayMillis }
        val now = Calendar.getInstance()
        var age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)
        val nowMonth = now.get(Calendar.MONTH)
        val birthMonth = birth.get(Calendar.MONTH)
        if (nowMonth < birthMonth ||
            (nowMonth == birthMonth && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) age--
        return age.coerceAtLeast(0)
    }
}
