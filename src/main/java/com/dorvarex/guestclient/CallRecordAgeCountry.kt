/*
 * Fills one call-record row's age badge and region label from its bean: the badge shows only for
 * an age above 0, the label only for a non-empty region, and each is hidden otherwise.
 */
package com.dorvarex.guestclient

import android.view.View

import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.guestclient.live.adapter.CallRecordAdapter
import com.dorvarex.guestclient.live.adapter.CallRecordBean
import com.dorvarex.guestclient.live.adapter.CallRecordVH

object CallRecordAgeCountry {

    /**
     * 设置年龄与国籍
     */
    fun setAgeAndCountry(callRecordAdapter: CallRecordAdapter,
                                 holder: CallRecordVH, it: CallRecordBean) {
        // with() puts the adapter's setTextDrawable and paddingSmall in scope.
        with(callRecordAdapter) {
            if (it.age > 0) {
                holder.sexView.visibility = View.VISIBLE
                holder.sexView.text = "${it.age}"
                // Sex 1 gives the male icon with blue text, and 2 gives the female icon with pink
                // text; each apply block sets the color and still yields the drawable id, while
                // any other value yields 0 and keeps the old color.
                val drawableId = when (it.sex) {
                    1 -> R.drawable.ic_gander_male_white.apply {
                        holder.sexView.setTextColor(
                            BasicConfig
                                .appContext.resources.getColor(R.color.color_blue_4EB4FF)
                        )
                    }
                    2 -> R.drawable.ic_gander_female_white.apply {
                        holder.sexView.setTextColor(
                            BasicConfig
                                .appContext.resources.getColor(R.color.color_pink_FF7A7A)
                        )
                    }
                    else -> 0
                }
                setTextDrawable(holder.sexView, drawableId, paddingSmall)
            } else {
                holder.sexView.visibility = View.GONE
            }
            if (it.region.isNullOrEmpty()) {
                holder.countryFlagView.visibility = View.GONE
            } else {
                holder.countryFlagView.visibility = View.VISIBLE
                holder.countryFlagView.text = it.region
            }
        }
    }

}
