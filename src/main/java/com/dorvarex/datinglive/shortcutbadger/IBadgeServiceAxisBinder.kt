/*
 * Answers every IBadgeService lookup with a new BadgeServiceImpl.
 */
package com.dorvarex.datinglive.shortcutbadger

import tv.athena.core.axis.AxisProvider

class `IBadgeService$$AxisBinder` : AxisProvider<IBadgeService> {
    override fun buildAxisPoint(c: Class<IBadgeService>): IBadgeService {
        return BadgeServiceImpl()
    }
}
