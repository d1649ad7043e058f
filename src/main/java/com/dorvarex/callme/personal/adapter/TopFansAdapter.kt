/*
 * Binds fan users to the item_top_fans layout: avatar with a placeholder, name, coin-level icon,
 * age-and-gender badge, flag, region, VIP name styling and a recent-activity label. Each optional
 * view has a visible and a hidden outcome, so a recycled row does not show the previous user's
 * state. The VIP styling goes through setNameIcon, where -1 means no icon.
 */
package com.dorvarex.callme.personal.adapter

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.model.FansUserBean
import tv.athena.util.common.SizeUtils
import tv.athena.widget.image.CircleImageView

class TopFansAdapter : BaseQuickAdapter<FansUserBean, BaseViewHolder>(ResourceIds.layout2.item_top_fans) {
    override fun convert(holder: BaseViewHolder, item: FansUserBean?) {
        bindUser(holder, item)
    }

    /**
     * A null bean binds nothing, leaving the row as it was.
     */
    protected fun bindUser(helper: BaseViewHolder, bean: FansUserBean?) {
        if (bean != null) {
            val learderHeadView = helper.getView<CircleImageView>(ResourceIds.id2.civ_head_img)
            val nameTv = helper.getView<TextView>(ResourceIds.id2.tv_user_name)
            GlideUtils.loadWithPlaceholder(
                learderHeadView, bean.avatar,
                ResourceIds.drawable2.commonbusiness_img_place_holder
            )
            nameTv.text = bean.nickname
            val coinIv = helper.getView<ImageView>(ResourceIds.id2.iv_user_coins)
            // Levels 1 to 4 each map to one coin drawable; any other level, or none, makes the
            // icon INVISIBLE, which keeps its space in the layout.
            if(bean.coinLv!=null) {
                when (bean.coinLv) {
                    1 -> {
                        coinIv.visibility = View.VISIBLE
                        coinIv.setImageResource(ResourceIds.drawable2.coins_less)
                    }
                    2 -> {
                        coinIv.visibility = View.VISIBLE
                        coinIv.setImageResource(ResourceIds.drawable2.coins_mid)
                    }
                    3 -> {
                        coinIv.visibility = View.VISIBLE
                        coinIv.setImageResource(ResourceIds.drawable2.coins_more)
                    }
                    4 -> {
                        coinIv.visibility = View.VISIBLE
                        coinIv.setImageResource(ResourceIds.drawable2.coins_big)
                    }
                    else -> coinIv.visibility = View.INVISIBLE
                }
            }else{
                coinIv.visibility = View.INVISIBLE
            }
            val sexIv = helper.getView<TextView>(ResourceIds.id2.gender_age_tv)
            // The badge shows only for a positive age and sex 1 or 2; other sex values hide it,
            // and an age of 0 or less hides it too.
            if (bean.age > 0) {
                sexIv.visibility = View.VISIBLE
                sexIv.setText(bean.age.toString())
                var drawable: Drawable? = null
                if (bean.sex == 1) {
                    //男
                    drawable = mContext.resources.getDrawable( ResourceIds.drawable2.ic_gander_male_white)
                    sexIv.setBackgroundResource(ResourceIds.drawable2.bg_rect3_ff95c3fa)
                } else if (bean.sex == 2) {
                    //女
                    drawable = mContext.resources.getDrawable( ResourceIds.drawable2.ic_gander_female_white)
                    sexIv.setBackgroundResource(ResourceIds.drawable2.bg_rect3_fffa95e5)
                } else {
                    sexIv.visibility = View.GONE
                }
                // drawable is still null when sex is neither 1 nor 2, which clears the start
                // drawable of the hidden badge. The relative call puts the icon on the start side,
                // which follows right-to-left layouts.
                sexIv.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
            } else {
                sexIv.visibility = View.GONE
            }

            val flagV = helper.getView<ImageView>(ResourceIds.id2.national_flag_iv)
            // isEmpty is true for both null and "", so either hides the flag.
            if (!TextUtils.isEmpty(bean.regionIcon)) {
                flagV.setVisibility(View.VISIBLE)
                GlideUtils.load(flagV, bean.regionIcon)
            } else {
                flagV.setVisibility(View.GONE)
            }
            val regionTv = helper.getView<TextView>(ResourceIds.id2.country_tv)
            if (bean.region == null || bean.region!!.isEmpty()) {
                regionTv.setVisibility(View.GONE)
            } else {
                regionTv.setVisibility(View.VISIBLE)
                regionTv.text = bean.region
            }
            // Only vip == 1 gets the icon; every other value resets the name to plain styling.
            if (bean.vip == 1) {
                setNameIcon(nameTv, ResourceIds.drawable2.hc_icon_list_vip)
            } else {
                setNameIcon(nameTv, -1)
            }
            val tvActiveTime = helper.getView<TextView>(ResourceIds.id2.activeTimeView)
            // onlineTime is compared with currentTimeMillis, so it must be in epoch milliseconds.
            // Integer division truncates: 1,500,000 ms ago gives 25 minutes and the label shows,
            // and 30 min 59 s gives 30, which still shows.
            val minutesSinceOnline: Long = (System.currentTimeMillis() - bean.onlineTime) / 1000 / 60 // 多少分钟
            if (minutesSinceOnline <= 30) {
                tvActiveTime.visibility = View.VISIBLE
                tvActiveTime.text =
                    tvActiveTime.resources.getString(ResourceIds.string.online_active_time, minutesSinceOnline)
            } else {
                tvActiveTime.visibility = View.GONE
            }
        }
    }

    /**
     * id -1 removes the icon, zeroes the padding and sets the plain text color. Any other id loads
     * that drawable from the application context, adds 4dp padding and switches to the highlight
     * color. Both paths replace all four compound drawables on the left/top/right/bottom sides.
     */
    private fun setNameIcon(view: TextView, id: Int) {
        if (id == -1) {
            view.compoundDrawablePadding = 0
            view.setTextColor(0xFF1A1A1A.toInt())
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            val drawable = ContextCompat.getDrawable(BasicConfig.instance.requireAppContext(), id)
            view.compoundDrawablePadding = SizeUtils.dp2px(4f)
            view.setTextColor(0xFFFD3F7F.toInt())
            view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
    }
}
