package com.selnovel.live.gift.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class AchievementWeekBean {
    /**
     * uid is null until assigned. The statistics below default to 0 and are read-only.
     */
    var uid: Long? = null

    //主播统计相关
    val totalBeCall: Long? = 0//总被呼次数

    val totalAccept: Long? = 0//总接听次数

    val totalReject: Long? = 0//不想要次数

    val duration: Long? = 0//时长

    val durationIncome: Long? = 0//时长分成收益

    val liveFreeCount: Long? = 0//直播间免费时长

    val liveFreeCountIncome: Long? = 0//直播间免费时间分成

    val giftIncome: Long? = 0//礼物提成

    val otherIncome: Long? = 0//加时和查询违规其他付费项目收入

    val weeklyActIncome: Long? = 0//周活动收入

    val acceptRatePunish: Long? = 0//接单率惩罚

    val officialReward: Long? = 0//公会奖惩,分成奖励

    val officialPunish: Long? = 0//公会奖惩+惩罚

    val income: Long? = 0//总成就

    /**
     * This is a Double rather than a Long like the other totals.
     */
    val inComeDollar: Double? = 0.0//总成就收入（折合美金）
}
