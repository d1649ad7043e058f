package com.dorvarex.callme.framework.util

import tv.athena.auth.api.AccountProvider

/**
 * Falls back to the last login uid when the current uid is 0.
 */
fun getUserId(): Long = firstNonZero(
    AccountProvider.getUid(),
    AccountProvider.getLastLoginUid()
)

private fun firstNonZero(id: Long, fallback: Long): Long {
    return if (id != 0L) id else fallback
}

/** Callers reach getUserId() as a UserIdUtils member too. */
object UserIdUtils {
    @JvmStatic
    fun getUserId(): Long = com.dorvarex.callme.framework.util.getUserId()

    val userId: Long
        @JvmName("userIdValue") get() = getUserId()

    @JvmStatic
    fun currentTimeMillis(): Long = System.currentTimeMillis()
}
