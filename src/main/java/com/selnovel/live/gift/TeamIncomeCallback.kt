package com.selnovel.live.gift

import com.selnovel.live.gift.bean.MyTeamAchievement

/**
 * Answer of IncomeApi's team queries; a null achievement means the server sent no data.
 */
interface TeamIncomeCallback {
    fun onSuccess(achievement: MyTeamAchievement?)
    fun onFail(errorCode: Int, ex: Exception?)
}
