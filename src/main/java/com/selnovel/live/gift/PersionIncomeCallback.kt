package com.selnovel.live.gift

import com.selnovel.live.gift.bean.AchievementItem

/**
 * Answer of IncomeApi.queryMyAchievement: the host's own daily achievement rows.
 */
interface PersionIncomeCallback {
    fun onSuccess(t: List<AchievementItem>)
    fun onFail(code: Int, exception: Exception?)
}
