/*
 * Queries income figures: personal totals and weekly results, plus team results paged by a
 * begin/end time range or by a week start date. Both team queries report through
 * TeamIncomeCallback, so one handler can serve either.
 */
package com.selnovel.live.gift

import com.selnovel.live.gift.event.PersionWeeklyIncomeCallback

/**
 * Funtion:获取收益的api
 *
 */
interface IncomeApi {
    fun queryMyAchievement( callback: PersionIncomeCallback)
    fun queryMyTeamAchievement( page : Int  , pageSize :Int , begTime :Long , endTime: Long, callback: TeamIncomeCallback)

    fun queryMyTeamWeekAchievement( page : Int , startDate : Int, callback: TeamIncomeCallback)

    fun queryMyWeeklyAchievement(date: Int, callback: PersionWeeklyIncomeCallback)

}
