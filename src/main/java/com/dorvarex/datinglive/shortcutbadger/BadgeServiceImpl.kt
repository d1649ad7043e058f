/*
 * Registered IBadgeService implementation that passes the context and count unchanged to
 * BadgeHelper.applyCount.
 */
package com.dorvarex.datinglive.shortcutbadger

import android.content.Context

import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IBadgeService::class)
class BadgeServiceImpl : IBadgeService {
    override fun setBadgeCount(context: Context, count: Int) {
        BadgeHelper.applyCount(context, count)
    }
}
