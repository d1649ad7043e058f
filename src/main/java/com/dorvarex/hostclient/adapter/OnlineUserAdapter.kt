/*
 * Binds each ListUserBean to an item_online_user row in a BaseQuickAdapter list. convert hands
 * each item to bindUser, which fills the avatar and privilege decoration, the name with an
 * optional VIP icon, the coin badge, the age and gender chip, the region flag and name, the
 * minutes since going online, the bonus tip and the rich level icon. Holders are reused, so most
 * branches set visibility in both directions rather than only showing views. onViewRecycled clears
 * the avatar decoration when a row leaves the list.
 */
package com.dorvarex.hostclient.adapter

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvarex.callme.commonresource.entity.BonusTipsBean
import com.dorvarex.callme.commonresource.entity.ListUserBean
import com.dorvarex.callme.commonresource.entity.Privilege
import com.dorvarex.callme.commonresource.levelicon.LevelIconLoader
import com.dorvarex.callme.commonresource.util.setBonusStyle
import com.dorvarex.callme.commonresource.widget.AvatarMedalView
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.hostclient.R
import tv.athena.util.common.SizeUtils

class OnlineUserAdapter : BaseQuickAdapter<ListUserBean, BaseViewHolder>(R.layout.item_online_user) {

    override fun convert(helper: BaseViewHolder, item: ListUserBean?) {
        bindUser(helper, item)
    }

    /**
     * The decoration is dropped on recycle because bindUser loads a new one only for users with
     * privileges.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        releaseAvatar(holder)
    }

    private fun releaseAvatar(holder: BaseViewHolder) {
        // Declared nullable, so a holder whose layout lacks this view is simply skipped.
        val civHeadImg: AvatarMedalView? = holder.getView(R.id.civ_head_img)
        civHeadImg?.clearDecoration()
    }

    private fun bindUser(helper: BaseViewHolder, bean: ListUserBean?) {
        // A null item returns before any view is touched, so the row keeps whatever the holder
        // showed last.
        if (bean == null) {
            return
        }
        val civHeadImg = helper.getView<AvatarMedalView>(R.id.civ_head_img)
        val tvUserName = helper.getView<TextView>(R.id.tv_user_name)
        GlideUtils.loadWithPlaceholder(civHeadImg.avatarView, bean.avatar, R.drawable.commonbusiness_img_place_holder)
        val allPrivileges = bean.allPrivileges
        // A decoration is loaded only when privileges are present; otherwise only the medal view
        // is reloaded with an empty path.
        if (allPrivileges != null) {
            val privilege = Privilege(bean.uid, allPrivileges)
            civHeadImg.loadDecoration(privilege.getAvatarDecoration())
        } else {
            GlideUtils.load(civHeadImg.medalView, "")
        }
        tvUserName.text = bean.nickName
        val ivUserCoins = helper.getView<ImageView>(R.id.iv_user_coins)
        // coinLv 1 to 4 picks one of four coin icons; any other value hides the badge with
        // INVISIBLE, which keeps its layout space, unlike GONE.
        when (bean.coinLv) {
            1 -> {
                ivUserCoins.visibility = View.VISIBLE
                ivUserCoins.setImageResource(R.drawable.coins_less)
            }
            2 -> {
                ivUserCoins.visibility = View.VISIBLE
                ivUserCoins.setImageResource(R.drawable.coins_mid)
            }
            3 -> {
                ivUserCoins.visibility = View.VISIBLE
                ivUserCoins.setImageResource(R.drawable.coins_more)
            }
            4 -> {
                ivUserCoins.visibility = View.VISIBLE
                ivUserCoins.setImageResource(R.drawable.coins_big)
            }
            else -> {
                ivUserCoins.visibility = View.INVISIBLE
            }
        }
        val genderAgeTv = helper.getView<TextView>(R.id.gender_age_tv)
        // Age 0 or below hides the chip. With a positive age, sex 1 or 2 picks the icon and
        // background; any other sex also hides it, and the null drawable then clears a start icon
        // left from a previous bind.
        if (bean.age > 0) {
            genderAgeTv.visibility = View.VISIBLE
            genderAgeTv.text = bean.age.toString()
            var drawable: Drawable? = null
            if (bean.sex == 1) {
                drawable = mContext.resources.getDrawable(R.drawable.ic_gander_male_white)
                genderAgeTv.setBackgroundResource(R.drawable.bg_rect3_ff95c3fa)
            } else if (bean.sex == 2) {
                drawable = mContext.resources.getDrawable(R.drawable.ic_gander_female_white)
                genderAgeTv.setBackgroundResource(R.drawable.bg_rect3_fffa95e5)
            } else {
                genderAgeTv.visibility = View.GONE
            }
            genderAgeTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                drawable,
                null,
                null,
                null
            )
        } else {
            genderAgeTv.visibility = View.GONE
        }
        val nationalFlagIv = helper.getView<ImageView>(R.id.national_flag_iv)
        // TextUtils.isEmpty treats null and an empty string alike, so either one hides the flag.
        if (!TextUtils.isEmpty(bean.regionIcon)) {
            nationalFlagIv.visibility = View.VISIBLE
            GlideUtils.load(nationalFlagIv, bean.regionIcon)
        } else {
            nationalFlagIv.visibility = View.GONE
        }
        val countryTv = helper.getView<TextView>(R.id.country_tv)
        if (bean.region.isNullOrEmpty()) {
            countryTv.visibility = View.GONE
        } else {
            countryTv.visibility = View.VISIBLE
            countryTv.text = bean.region
        }
        // Passing -1 resets padding, text colour and icon, so a non-VIP row does not keep the VIP
        // style from a reused holder.
        if (bean.hasBuyVip) {
            setNameIcon(tvUserName, R.drawable.hc_icon_list_vip)
        } else {
            setNameIcon(tvUserName, -1)
        }
        val activeTimeView = helper.getView<TextView>(R.id.activeTimeView)
        // 多久之前活跃  单位 分钟
        val activeTime = (System.currentTimeMillis() - bean.onlineTime) / 1000 / 60

        //在线用户的活跃时间小于等于30分钟则显示
        if (activeTime <= 30) {
            activeTimeView.visibility = View.VISIBLE
            // A difference of zero or less is shown as 1. For example, onlineTime 45 seconds ago
            // gives 45000 / 1000 / 60 = 0 minutes, and the text shows 1. A future onlineTime gives
            // a negative value and also shows 1.
            activeTimeView.text = activeTimeView.resources.getString(
                R.string.online_active_time, if (activeTime <= 0) 1L else activeTime
            )
        } else {
            activeTimeView.visibility = View.GONE
        }
        val bonusMission = helper.getView<TextView>(R.id.bonus_mission)
        val bonusTips: BonusTipsBean? = bean.bonusTips
        if (bonusTips == null || bonusMission == null) {
            bonusMission.visibility = View.GONE
        } else {
            // The bonus text is shown only when the tip exists and isBonusShow returns true;
            // setBonusStyle then styles it from the tip.
            if (bonusTips.isBonusShow()) {
                bonusMission.visibility = View.VISIBLE
                bonusMission.setBonusStyle(bonusTips)
            } else {
                bonusMission.visibility = View.GONE
            }
        }
        val ivLevelBg = helper.getView<ImageView>(R.id.level_bg)
        LevelIconLoader.bindLevelIcon(ivLevelBg, bean.richLevel)
    }

    /**
     * A resource of -1 means no icon, with the dark text colour and zero padding. Any other id is
     * loaded through the application context and placed at the start with 4dp padding and the
     * other text colour.
     */
    private fun setNameIcon(textView: TextView,resource : Int) {
        if (resource == -1) {
            textView.compoundDrawablePadding = 0
            textView.setTextColor(0xFF1A1A1A.toInt())
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            val vipIcon = ContextCompat.getDrawable(BasicConfig.instance.requireAppContext(), resource)
            textView.compoundDrawablePadding = SizeUtils.dp2px(4f)
            textView.setTextColor(0xFFFD3F7F.toInt())
            textView.setCompoundDrawablesWithIntrinsicBounds(vipIcon, null, null, null)
        }
    }
}
