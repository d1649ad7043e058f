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
