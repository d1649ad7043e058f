/*
 * Reports a weekly achievement result, or an error code and optional exception.
 */
package com.selnovel.live.gift.event

import com.selnovel.live.gift.bean.AchievementWeekBean

interface PersionWeeklyIncomeCallback {
    fun onSuccess(item: AchievementWeekBean)
    fun onFail(errorCode: Int, ex: Exception?)
}
