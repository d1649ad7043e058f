package com.im.hide.widget;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorvarex.callme.commonresource.entity.AvatarDecoration;
import com.dorvarex.callme.commonresource.entity.UserInfo;
import com.dorvarex.callme.commonresource.widget.AvatarMedalView;
import com.dorvarex.callme.framework.glide.GlideUtils;
import com.dorvarex.callme.framework.widget.BorderSquareImageView;
import com.im.hide.AppResources.ColorIds;
import com.im.hide.AppResources.DrawableRes2;
import com.im.hide.AppResources.IdRes2;
import com.im.hide.AppResources.LayoutRes2;
import com.im.hide.AppResources.StringRes2;
import com.im.hide.conversation.model.ConversationItem;
import com.im.hide.utils.ImUtils;

public class ConversationListAdapter extends BaseMultiItemQuickAdapter<ConversationItem, BaseViewHolder> {


    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, ConversationItem conversationItem) {
        bindItem(baseViewHolder, conversationItem);
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        releaseAvatar(holder);
    }

    public ConversationListAdapter() {
        super(null);
        addItemType(0, LayoutRes2.kimu_conversation_list_item);
        addItemType(1, LayoutRes2.kimu_conversation_list_system_item);
        addItemType(2, LayoutRes2.conversation_list_entrance_item);
        addItemType(3, LayoutRes2.conversation_list_discovery_item);
    }


    protected void bindItem(@NonNull BaseViewHolder baseViewHolder, ConversationItem item) {
        if (baseViewHolder.getItemViewType() == 1) {
            bindSystemItem(baseViewHolder, item);
        } else if (baseViewHolder.getItemViewType() == 2) {
            bindEntranceItem(baseViewHolder, item);
        } else if (baseViewHolder.getItemViewType() == 3) {
            bindDiscoveryItem(baseViewHolder, item);
        } else {
            bindNormalItem(baseViewHolder, item);
        }
    }


    private void bindSystemItem(@NonNull BaseViewHolder baseViewHolder, ConversationItem item) {
        baseViewHolder.setText(IdRes2.conversation_title_tv, item.title);
        BorderSquareImageView borderSquareImageView = (BorderSquareImageView) baseViewHolder.getView(IdRes2.conversation_icon_iv);
        Integer placeholderIconResId = getDefaultAvatarRes(item);

        if (borderSquareImageView.getMainImageView() != null) {
            if (item.iconResId != -1) {
                borderSquareImageView.getMainImageView().setImageResource(item.iconResId);
            } else {
                if (TextUtils.isEmpty(item.icon)) {
                    borderSquareImageView.getMainImageView().setImageResource(placeholderIconResId);
                } else {
                    GlideUtils.loadWithPlaceholder(borderSquareImageView.getMainImageView(), item.icon, getDefaultAvatarRes(item));
                }
            }
        }

        baseViewHolder.setText(IdRes2.conversation_content_tv, item.content);
        baseViewHolder.setText(IdRes2.conversation_time_tv, item.timeStr);

        if (item.sendStatus != 0) {
            baseViewHolder.setGone(IdRes2.conversation_unread_num_view, false);
            baseViewHolder.setGone(IdRes2.conversation_send_status_view, true);
            ((SendStatusView) baseViewHolder.getView(IdRes2.conversation_send_status_view)).setStatus(item.sendStatus);
        } else {
            baseViewHolder.setGone(IdRes2.conversation_unread_num_view, true);
            baseViewHolder.setGone(IdRes2.conversation_send_status_view, false);
            ((UnreadNumView) baseViewHolder.getView(IdRes2.conversation_unread_num_view)).setCount(item.unreadNum);
        }

        baseViewHolder.addOnClickListener(IdRes2.conversation_icon_iv);
    }

    private void bindEntranceItem(@NonNull BaseViewHolder baseViewHolder, ConversationItem item) {
        baseViewHolder.setText(IdRes2.conversation_title_tv, item.title);
        baseViewHolder.setImageResource(IdRes2.conversation_icon_iv, item.iconResId);
    }

    private void bindDiscoveryItem(@NonNull BaseViewHolder holder, ConversationItem item) {
        holder.addOnClickListener(IdRes2.tv_discovery);
    }

    private void bindNormalItem(@NonNull BaseViewHolder baseViewHolder, ConversationItem item) {
        baseViewHolder.setText(IdRes2.conversation_title_tv, item.title);
        AvatarMedalView avatarMedalView = (AvatarMedalView) baseViewHolder.getView(IdRes2.conversation_icon_iv);
        Integer placeholderIconResId = getDefaultAvatarRes(item);

        if (avatarMedalView.getAvatarView() != null) {
            if (item.iconResId != -1) {
                avatarMedalView.getAvatarView().setImageResource(item.iconResId);
            } else {
                if (TextUtils.isEmpty(item.icon)) {
                    avatarMedalView.getAvatarView().setImageResource(placeholderIconResId);
                } else {
                    GlideUtils.loadWithPlaceholder(avatarMedalView.getAvatarView(), item.icon, getDefaultAvatarRes(item));
                }
            }
        }
        AvatarDecoration avatarDecoration = null;
        if (item.privilegeVo != null) {
            avatarDecoration = item.privilegeVo.getAvatarDecoration("dynamic", "simHead");
        }

        if (ImUtils.officialChecker.isOfficial(item.id)) {
            avatarMedalView.getMedalView().setVisibility(View.VISIBLE);
            GlideUtils.loadResourceCircle(avatarMedalView.getMedalView(), DrawableRes2.common_icon_official_head, DrawableRes2.default_img_avatar_bg);
        } else {
            avatarMedalView.loadDecoration(avatarDecoration);
        }

        TextView iconOnline = (TextView) baseViewHolder.getView(IdRes2.iconOnline);
        if (item.status == 1) {
            iconOnline.setText(StringRes2.common_res_state_online);
            iconOnline.setCompoundDrawablesRelativeWithIntrinsicBounds(DrawableRes2.im_online_status, 0, 0, 0);
            baseViewHolder.setVisible(IdRes2.iconOnline, true);
        } else if (item.status == 2) {
            iconOnline.setText(StringRes2.str_busy_status);
            iconOnline.setCompoundDrawablesRelativeWithIntrinsicBounds(DrawableRes2.im_busy_status, 0, 0, 0);
            baseViewHolder.setVisible(IdRes2.iconOnline, true);
        } else {
            baseViewHolder.setVisible(IdRes2.iconOnline, false);
        }
        View vipIcon = baseViewHolder.getView(IdRes2.vip_icon_iv);
        if (item.vip == 1) {
            baseViewHolder.setTextColor(IdRes2.conversation_title_tv, mContext.getResources().getColor(ColorIds.vip_text_color));
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            baseViewHolder.setTextColor(IdRes2.conversation_title_tv, mContext.getResources().getColor(ColorIds.color_im_conversation_item_name));
            vipIcon.setVisibility(View.GONE);
        }
        baseViewHolder.setText(IdRes2.conversation_content_tv, item.content);
        baseViewHolder.setText(IdRes2.conversation_time_tv, item.timeStr);

        if (item.sendStatus != 0) {
            baseViewHolder.setGone(IdRes2.conversation_unread_num_view, false);
            baseViewHolder.setGone(IdRes2.conversation_send_status_view, true);
            ((SendStatusView) baseViewHolder.getView(IdRes2.conversation_send_status_view)).setStatus(item.sendStatus);
        } else {
            baseViewHolder.setGone(IdRes2.conversation_unread_num_view, true);
            baseViewHolder.setGone(IdRes2.conversation_send_status_view, false);
            ((UnreadNumView) baseViewHolder.getView(IdRes2.conversation_unread_num_view)).setCount(item.unreadNum);
        }

        baseViewHolder.addOnClickListener(IdRes2.conversation_icon_iv);

        // setup age&gender
        TextView ageTv = (TextView) baseViewHolder.getView(IdRes2.gender_age_tv);
        if (item.age > 0) {
            ageTv.setVisibility(View.VISIBLE);
            ageTv.setText(String.valueOf(item.age));
            Drawable startDrawable = null;
            if (item.sex == 1) {
                startDrawable = mContext.getResources().getDrawable(DrawableRes2.ic_gander_male_white);
                ageTv.setTextColor(mContext.getResources().getColor(ColorIds.color_im_conversation_item_age_male));
            } else if (item.sex == 2) {
                startDrawable = mContext.getResources().getDrawable(DrawableRes2.ic_gander_female_white);
                ageTv.setTextColor(mContext.getResources().getColor(ColorIds.color_im_conversation_item_age_female));
            } else {
                ageTv.setVisibility(View.GONE);
            }

            ageTv.setCompoundDrawablesRelativeWithIntrinsicBounds(startDrawable, null, null, null);
        } else {
            ageTv.setVisibility(View.GONE);
        }

        // setup country
        TextView countryTv = (TextView) baseViewHolder.getView(IdRes2.country_tv);
        if (!TextUtils.isEmpty(item.region)) {
            countryTv.setText(item.region);
            countryTv.setVisibility(View.VISIBLE);
        } else {
            countryTv.setText("");
            countryTv.setVisibility(View.INVISIBLE);
        }
    }

    @DrawableRes
    @NonNull
    private Integer getDefaultAvatarRes(ConversationItem item) {
        if (item.extra instanceof UserInfo) {
            if (((UserInfo) item.extra).getSex() == 1) {
                return DrawableRes2.default_male_icon;
            } else {
                return DrawableRes2.default_female_icon;
            }
        } else {
            return DrawableRes2.default_male_icon;
        }

    }


    /**
     * 释放装饰
     */
    public void releaseAvatar(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        View avatarMedal = holder.getView(IdRes2.conversation_icon_iv);
        if (avatarMedal instanceof AvatarMedalView) {
            ((AvatarMedalView) avatarMedal).clearDecoration();
        }
    }
}
