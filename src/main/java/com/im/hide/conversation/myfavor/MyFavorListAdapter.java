/*
 * Binds MyFavorUser rows, choosing each layout by the user's getItemType. For user rows it loads
 * the avatar and shows a privilege decoration when the logging flag is on. It also sets the online
 * state, VIP colouring, age and sex badge, region, per-minute price and bonus tip, and hides each
 * piece whose data is absent. Because holders are reused, these branches set visibility both ways,
 * so state from a previous row does not carry over. Recycling a holder clears its avatar
 * decoration.
 */
package com.im.hide.conversation.myfavor;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorvarex.callme.commonresource.entity.AvatarDecoration;
import com.dorvarex.callme.commonresource.util.BonusStyleKt;
import com.dorvarex.callme.commonresource.widget.AvatarMedalView;
import com.dorvarex.callme.framework.glide.GlideUtils;
import com.dorvarex.callme.framework.util.BasicConfig;
import com.im.hide.R;
import com.im.hide.conversation.model.MyFavorUser;

public class MyFavorListAdapter extends BaseMultiItemQuickAdapter<MyFavorUser, BaseViewHolder> {

    public MyFavorListAdapter() {
        // Starts with no data. MyFavorListActivity supplies rows through setNewData and addData.
        super(null);
        addItemType(MyFavorUser.TYPE_USER, R.layout.kimu_my_favor_list_user_item);
        addItemType(MyFavorUser.TYPE_ANCHOR, R.layout.my_favor_list_anchor_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MyFavorUser user) {
        // Only the two registered types are handled; any other value binds nothing.
        switch (user.getItemType()) {
            case MyFavorUser.TYPE_USER:
                bindUser(holder, user);
                break;
            case MyFavorUser.TYPE_ANCHOR:
                bindAnchor(holder, user);
                break;
        }
    }

    private void bindUser(BaseViewHolder helper, MyFavorUser user) {
        if (user != null) {
            AvatarMedalView avatarView = helper.getView(R.id.avatar);
            GlideUtils.loadWithPlaceholder(avatarView.getAvatarView(), user.avatar, R.drawable.default_img_avatar_bg);

            helper.setText(R.id.my_favor_nickname,user.nickname );


            AvatarDecoration ad = null;

            if (user.privilege != null) {
                // The decoration is looked up with the "dynamic" and "simHead" arguments. It stays
                // null when the user has no privilege, and loadDecoration then receives null.
                ad = user.privilege.getAvatarDecoration("dynamic", "simHead");

            }


            // The medal view and decoration show only when the BasicConfig logging flag is on, the
            // same flag that makes rows TYPE_USER.
            if (BasicConfig.INSTANCE.isLoggingEnabled()) {
                avatarView.getMedalView().setVisibility(View.VISIBLE);
                avatarView.loadDecoration(ad);
            } else {
                avatarView.getMedalView().setVisibility(View.GONE);
            }

            TextView tvOnline = helper.getView(R.id.iconOnline);
            // 在线状态  1在线 2忙碌
            if (user.onlineState == 1) {
                tvOnline.setText(R.string.common_res_state_online);
                tvOnline.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.im_online_status, 0, 0, 0);
                helper.setVisible(R.id.iconOnline, true);
            } else if (user.onlineState == 2) {
                tvOnline.setText(R.string.str_busy_status);
                tvOnline.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.im_busy_status, 0, 0, 0);
                helper.setVisible(R.id.iconOnline, true);
            } else {
                helper.setVisible(R.id.iconOnline, false);
            }

            View vip = helper.getView(R.id.vip_icon_iv);
            // Only vip == 1 counts. The else branch resets the nickname colour because the view
            // may have shown a VIP row before.
            if (user.vip == 1) {
                helper.setTextColor(R.id.my_favor_nickname, mContext.getResources().getColor(R.color.vip_text_color));
                vip.setVisibility(View.VISIBLE);
            } else {
                helper.setTextColor(R.id.my_favor_nickname, mContext.getResources().getColor(R.color.color_im_conversation_item_name));
                vip.setVisibility(View.GONE);
            }

            TextView gender = helper.getView(R.id.gender_age_tv);
            // The badge needs an age above 0 and sex 1 or 2. For example, age 25 with sex 0 sets
            // the text, then hides the badge, and the drawable stays null, so no icon is set.
            if (user.age > 0) {
                gender.setVisibility(View.VISIBLE);
                gender.setText(String.valueOf(user.age));
                Drawable drawable = null;
                if (user.sex == 1) {//男
                    drawable = mContext.getResources().getDrawable(R.drawable.ic_gander_male_white);
                    gender.setTextColor(mContext.getResources().getColor(R.color.color_im_conversation_item_age_male));
                } else if (user.sex == 2) {
                    drawable = mContext.getResources().getDrawable(R.drawable.ic_gander_female_white);
                    gender.setTextColor(mContext.getResources().getColor(R.color.color_im_conversation_item_age_female));
                } else {
                    gender.setVisibility(View.GONE);
                }
                gender.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            } else {
                gender.setVisibility(View.GONE);
            }


            TextView regionTV = helper.getView(R.id.country_tv);
            if (!TextUtils.isEmpty(user.region)) {
                regionTV.setText(user.region);
                regionTV.setVisibility(View.VISIBLE);
            } else {
                regionTV.setText("");
                regionTV.setVisibility(View.GONE);
            }


            // The price shows only when neither isKimuGpPackage nor isKimuDatingPackage is true
            // and the price is above 0. For example, price 30 shows "30/min".
            if (!BasicConfig.INSTANCE.isKimuGpPackage() && !BasicConfig.INSTANCE.isKimuDatingPackage() && user.price > 0) {
                helper.setText(R.id.priceTv, String.format("%s/min", user.price));
                helper.setVisible(R.id.group_coin, true);
            } else {
                helper.setVisible(R.id.group_coin, false);
            }

            // These child clicks reach the activity's onItemChildClick listener.
            helper.addOnClickListener(R.id.avatar);
            helper.addOnClickListener(R.id.my_favor_nickname);
            helper.addOnClickListener(R.id.iconInviteCall);


            TextView feTip = helper.getView(R.id.bonus_mission);
            // The bonus tip shows only if the bean exists and its isBonusShow returns true.
            // BonusStyleKt then styles the view from the bean.
            if (user.mBonusTipsBean != null && feTip != null && user.mBonusTipsBean.isBonusShow()) {
                feTip.setVisibility(View.VISIBLE);
                BonusStyleKt.setBonusStyle(feTip, user.mBonusTipsBean);
            } else {
                feTip.setVisibility(View.GONE);
            }


            // Only under isKimuGpPackage is the call icon replaced; other builds keep the layout's
            // image.
            if (BasicConfig.INSTANCE.isKimuGpPackage()) {
                helper.setImageResource(R.id.iconInviteCall, R.drawable.ic_icon_follow);
            }

        }
    }

    private void bindAnchor(BaseViewHolder helper, MyFavorUser user) {
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        // Delegates to releaseHolder, which runs the base onViewRecycled before clearing the
        // decoration.
        releaseHolder(holder);
    }

    public void releaseHolder(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        // Null-checked because the holder may come from either registered layout.
        AvatarMedalView avatarMedalView = holder.getView(R.id.avatar);
        if (avatarMedalView != null) {
            avatarMedalView.clearDecoration();
        }
    }

}
