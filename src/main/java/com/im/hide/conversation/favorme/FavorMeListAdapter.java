/*
 * Binds each FavorMeUser into a row of the favor-me list, choosing the layout and binder by the
 * item's type: type 1 rows get the full user binding, and type 2 rows inflate their own layout but
 * bindAnchorItem sets nothing on them. The base adapter's convert hands every item to convertUser,
 * which switches on getItemType to pick the binder. Each user-row binder call sets every
 * state-dependent view in both branches (visibility, text, colour, drawables), because holders are
 * reused across users. Clicks on the avatar, the nickname and the invite icon are registered as
 * child clicks for the owning fragment to handle. On recycling, the avatar decoration is cleared
 * so it does not carry over to the next bound user.
 */
package com.im.hide.conversation.favorme;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorvarex.callme.commonresource.entity.AvatarDecoration;
import com.dorvarex.callme.commonresource.util.BonusStyleKt;
import com.dorvarex.callme.commonresource.widget.AvatarMedalView;
import com.dorvarex.callme.framework.glide.GlideUtils;
import com.dorvarex.callme.framework.util.BasicConfig;
import com.im.hide.AppResources;
import com.im.hide.conversation.model.FavorMeUser;

/**
 * Adapter for the list of users who favored the current user.
 */
public class FavorMeListAdapter extends BaseMultiItemQuickAdapter<FavorMeUser, BaseViewHolder> {


    /**
     * The adapter starts with no data; the fragment supplies rows later through setNewData or
     * addData. The keys 1 and 2 must match the values FavorMeUser.getItemType returns, or a row
     * gets no layout.
     */
    public FavorMeListAdapter() {
        super(null);
        addItemType(1, AppResources.LayoutRes2.kimu_favor_me_list_user_item);
        addItemType(2, AppResources.LayoutRes2.favor_me_list_anchor_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, FavorMeUser item) {
        convertUser(helper, item);
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        recycleViewHolder(holder);

    }

    /**
     * Type 1 goes to the user binder and type 2 to the anchor binder; any other type binds
     * nothing.
     */
    protected void convertUser(@NonNull BaseViewHolder helper, FavorMeUser item) {
        switch (item.getItemType()) {
            case 1:
                bindUserItem(helper, item);
                break;
            case 2:
                bindAnchorItem(helper, item);
                break;
            default:
                break;
        }
    }

    private void bindAnchorItem(BaseViewHolder helper, FavorMeUser item) {

    }

    /**
     * Each branch below writes its views in both the shown and the hidden state, so a recycled
     * holder never keeps the previous user's text, colour or icon.
     */
    private void bindUserItem(BaseViewHolder helper, FavorMeUser item) {
        if (item == null) {
            return;
        }
        AvatarMedalView avatarView = helper.getView(AppResources.IdRes2.avatar);
        GlideUtils.loadImage(avatarView.getAvatarView(), item.avatar, AppResources.DrawableRes.default_img_avatar_bg);
        helper.setText(AppResources.IdRes2.favor_me_nickname, item.nickname);

        // With no privilege the decoration stays null, and that null is still passed to
        // loadDecoration when the medal view is shown.
        AvatarDecoration avatarDecoration = null;
        if (item.privilege != null) {
            avatarDecoration = item.privilege.getAvatarDecoration("dynamic", "simHead");
        }
        // When the flag is off, the medal view is hidden and no decoration is loaded at all.
        if (BasicConfig.AppConfig2.isLoggingEnabled()) {
            avatarView.getMedalView().setVisibility(View.VISIBLE);
            avatarView.loadDecoration(avatarDecoration);
        } else {
            avatarView.getMedalView().setVisibility(View.GONE);
        }
        // onlineState 1 gives the online label and icon, and 2 gives the busy label and icon. Any
        // other value hides the status view.
        TextView stateView = helper.getView(AppResources.IdRes2.iconOnline);
        /**
         * 在线状态
         */
        if (item.onlineState == 1) {
            stateView.setText(AppResources.StringRes2.common_res_state_online);
            stateView.setCompoundDrawablesRelativeWithIntrinsicBounds(AppResources.DrawableRes.im_online_status, 0, 0, 0);
            helper.setVisible(AppResources.IdRes2.iconOnline, true);
        } else if (item.onlineState == 2) {
            stateView.setText(AppResources.StringRes2.str_busy_status);
            stateView.setCompoundDrawablesRelativeWithIntrinsicBounds(AppResources.DrawableRes.im_busy_status, 0, 0, 0);
            helper.setVisible(AppResources.IdRes2.iconOnline, true);
        } else {
            helper.setVisible(AppResources.IdRes2.iconOnline, false);
        }
        /**
         * VIP
         */
        View vipIconView = helper.getView(AppResources.IdRes2.vip_icon_iv);
        // VIP is only the value 1. Every other value resets the nickname to the normal
        // conversation colour and hides the VIP icon.
        if (item.vip == 1) {
            helper.setTextColor(AppResources.IdRes2.favor_me_nickname, mContext.getResources().getColor(AppResources.ColorIds.vip_text_color));
            vipIconView.setVisibility(View.VISIBLE);
        } else {
            helper.setTextColor(AppResources.IdRes2.favor_me_nickname, mContext.getResources().getColor(AppResources.ColorIds.color_im_conversation_item_name));
            vipIconView.setVisibility(View.GONE);
        }

        /**
         * 年龄、性别
         */
        TextView ageTvView = helper.getView(AppResources.IdRes2.gender_age_tv);
        // A positive age is shown with a gender icon and colour: sex 1 is male and sex 2 is
        // female. Any other sex value hides the view even with an age; for example, age 25 with
        // sex 0 gives a hidden view, with its drawable cleared to null.
        if (item.age > 0) {
            ageTvView.setVisibility(View.VISIBLE);
            ageTvView.setText(String.valueOf(item.age));
            Drawable drawableGendle = null;
            if (item.sex == 1) {
                drawableGendle = mContext.getResources().getDrawable(AppResources.DrawableRes.ic_gander_male_white);
                ageTvView.setTextColor(mContext.getResources().getColor(AppResources.ColorIds.color_im_conversation_item_age_male));
            } else if (item.sex == 2) {
                drawableGendle = mContext.getResources().getDrawable(AppResources.DrawableRes.ic_gander_female_white);
                ageTvView.setTextColor(mContext.getResources().getColor(AppResources.ColorIds.color_im_conversation_item_age_female));
            } else {
                ageTvView.setVisibility(View.GONE);
            }
            ageTvView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableGendle, null, null, null); // 设置drawableLeft（drawable原始尺寸）
        } else {
            ageTvView.setVisibility(View.GONE);
        }

        /**
         * 地区
         */
        TextView countryTvView = helper.getView(AppResources.IdRes2.country_tv);
        // An empty or null region clears the text as well as hiding the view.
        if (!TextUtils.isEmpty(item.region)) {
            countryTvView.setText(item.region);
            countryTvView.setVisibility(View.VISIBLE);
        } else {
            countryTvView.setText("");
            countryTvView.setVisibility(View.GONE);
        }

        /**
         * 设置view的点击事件
         */
        helper.addOnClickListener(AppResources.IdRes2.avatar)
                .addOnClickListener(AppResources.IdRes2.favor_me_nickname)
                .addOnClickListener(AppResources.IdRes2.iconInviteCall);
        // The price group is hidden for either package flag or for a non-positive price. Otherwise
        // the price is formatted with %s, so a price of 30 shows "30/min".
        if (BasicConfig.AppConfig2.isKimuGpPackage() || BasicConfig.AppConfig2.isKimuDatingPackage() || item.price <= 0) {
            helper.setVisible(AppResources.IdRes2.group_coin, false);
        } else {
            helper.setText(AppResources.IdRes2.priceTv, String.format("%s/min", item.price));
            helper.setVisible(AppResources.IdRes2.group_coin, true);
        }
        TextView bonusMissionTips = helper.getView(AppResources.IdRes2.bonus_mission);
        // The bonus label appears only when a tips bean was attached (see
        // FavorMeViewModel.fetchBonusTips) and the bean says to show it.
        if (item.mBonusTipsBean != null && bonusMissionTips != null && item.mBonusTipsBean.isBonusShow()) {
            bonusMissionTips.setVisibility(View.VISIBLE);
            BonusStyleKt.setBonusStyle(bonusMissionTips, item.mBonusTipsBean);
        } else {
            bonusMissionTips.setVisibility(View.GONE);
        }
        // The follow icon is switched only for this package. The fragment's updateFollowState
        // flips isFollow and calls notifyItemChanged, which reruns this binding.
        if (BasicConfig.AppConfig2.isKimuGpPackage()) {
            if (item.isFollow) {
                helper.setImageResource(AppResources.IdRes2.iconInviteCall, AppResources.DrawableRes.ic_icon_follow);
            } else {
                helper.setImageResource(AppResources.IdRes2.iconInviteCall, AppResources.DrawableRes.ic_icon_unfollow);
            }
        }
    }


    /**
     * The base recycling runs first, then the avatar decoration is cleared. The null check covers
     * a holder whose layout has no avatar view.
     */
    public void recycleViewHolder(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        AvatarMedalView avatarView = holder.getView(AppResources.IdRes2.avatar);
        if (avatarView != null) {
            avatarView.clearDecoration();
        }
    }
}
