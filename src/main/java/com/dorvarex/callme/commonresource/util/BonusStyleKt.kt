/*
 * Fills a TextView with the bonus mission label and icons, appending the coin amount and an end
 * coin icon only when the bean's isCoinShow() is true.
 */
@file:JvmName("BonusStyleKt")

package com.dorvarex.callme.commonresource.util

import android.widget.TextView
import com.dorvarex.callme.commonresource.CommonResourceIds
import com.dorvarex.callme.commonresource.entity.BonusTipsBean
import tv.athena.util.common.SizeUtils

fun TextView.setBonusStyle(mBonusTipsBean: BonusTipsBean) {
    val bonusMission = resources.getString(CommonResourceIds.string.bonus_mission)
    // For example, coin 20 with coins shown gives the mission string followed by " +20".
    val text = bonusMission + if (mBonusTipsBean.isCoinShow()) " +" + mBonusTipsBean.coin else ""
    setText(text)

    val bonusIcon = resources.getDrawable(CommonResourceIds.drawable.bonus_mission, null)
    // Relative compound drawables are drawn at the bounds already set on them, so each icon is
    // given a 10dp square here.
    bonusIcon.setBounds(0, 0, SizeUtils.dp2px(10f), SizeUtils.dp2px(10f))
    val coinIcon = resources.getDrawable(CommonResourceIds.drawable.small_coin, null)
    coinIcon.setBounds(0, 0, SizeUtils.dp2px(10f), SizeUtils.dp2px(10f))

    setCompoundDrawablesRelative(bonusIcon,null,if(mBonusTipsBean.isCoinShow()) coinIcon else null,null)
}
