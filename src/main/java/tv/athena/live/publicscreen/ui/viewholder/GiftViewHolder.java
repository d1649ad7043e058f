/*
 * Shows a gift message as a text line with the gift image drawn to the right of the text. bind
 * first tries the multi-person room layout, which uses a fixed text size, padding and background.
 * If the message is not from such a room or lacks a sender, receiver or gift URL, bind falls back
 * to the normal layout. That layout restores the text size, padding, background and icon from the
 * defaults captured in the constructor, since one holder may show either layout over its lifetime.
 */
package tv.athena.live.publicscreen.ui.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selnovel.live.publicscreen.viewholder.BaseViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorvarex.callme.commonresource.util.DisplayUtils;
import com.dorvarex.callme.framework.glide.GlideHelper;
import com.dorvarex.callme.framework.log.LogHelper;
import com.dorvarex.callme.framework.util.BasicConfig;
import com.dorvarex.callme.framework.util.UserIdUtils;

import tv.athena.live.api.chatroom.ChatExtendInfo;
import tv.athena.live.module.resources.R;
import tv.athena.live.publicscreen.ui.widget.MessageTextView;
import tv.athena.util.common.SizeUtils;

public class GiftViewHolder extends BaseViewHolder<ChatExtendInfo> {

    private MessageTextView messageView;

    private ConstraintLayout rootLayout;

    /**
     * Pending Glide target of the normal layout, kept so the next bind can cancel it before it
     * delivers an image into a reused view.
     */
    private SimpleTarget giftTarget;

    /**
     * Read from the inflated layout in the constructor, before any bind changes them, and used by
     * the normal layout to undo the multi-person styling.
     */
    private float defaultTextSizePx;

    private Drawable defaultBackground;

    private int defaultPaddingLeft, defaultPaddingTop, defaultPaddingRight, defaultPaddingBottom;

    public GiftViewHolder(Context context, View itemView) {
        super(context, itemView);

        messageView = itemView.findViewById(R.id.tv_message);
        rootLayout = itemView.findViewById(R.id.root);
        defaultTextSizePx = messageView.getTextSize();
        defaultBackground = messageView.getBackground();
        defaultPaddingLeft = messageView.getPaddingLeft();
        defaultPaddingTop = messageView.getPaddingTop();
        defaultPaddingRight = messageView.getPaddingRight();
        defaultPaddingBottom = messageView.getPaddingBottom();

    }

    @Override
    public void bind(ChatExtendInfo chatExtendInfo) {
        LogHelper.logWarning("GiftViewHolder","bind giftMsg");
        itemView.setTag(chatExtendInfo);
        if (giftTarget != null) {
            // Clearing through Glide cancels the earlier request, so an image for the previous
            // message cannot land on this one.
            Glide.with(BasicConfig.INSTANCE.requireAppContext()).clear(giftTarget);
            giftTarget = null;
        }
        if (tryBindMultiLiveGift(chatExtendInfo)) {
            return;
        }
        // Without a non-empty info map the normal layout draws nothing and the view keeps its
        // previous content.
        if (chatExtendInfo != null && chatExtendInfo.mInfoMap != null && !chatExtendInfo.mInfoMap.isEmpty()) {
            String sendUid = chatExtendInfo.mInfoMap.get("sendUid");
            String userId = String.valueOf(UserIdUtils.getUserId());
            String giftUrl = chatExtendInfo.mInfoMap.get("giftUrl");
            // A missing sendUid counts as another user's gift. It is compared as text with the current user id: your own
            // gift names the receiver, otherwise the sender is named.
            String message = (userId.equals(sendUid)
                    ? String.format(context.getString(R.string.send_gift_msg_sender), chatExtendInfo.mInfoMap.get("receiveNickName"))
                    : String.format(context.getString(R.string.send_gift_msg_receiver), chatExtendInfo.mInfoMap.get("senderNickName")));

            // The unit is px because getTextSize reported the default in px; any other unit would
            // scale the value a second time.
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSizePx);
            messageView.setPadding(defaultPaddingLeft, defaultPaddingTop, defaultPaddingRight, defaultPaddingBottom);
            messageView.setBackground(defaultBackground);
            // Drops the previous icon so the row shows text only until the new image arrives.
            messageView.setCompoundDrawables(null, null, null, null);
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
            // Loading with the application context ties the request to the app's lifetime rather
            // than this view's, which is why bind clears it by hand.
            Glide.with(BasicConfig.INSTANCE.requireAppContext())
                    .asDrawable()
                    .load(giftUrl)
                    .into(giftTarget = new SimpleTarget() {
                        @Override
                        public void onResourceReady(@NonNull Object object, @Nullable Transition transition) {
                            Drawable drawable = (Drawable) object;
                            // Drawn as a 22dp square on the right side of the text, 3dp away from
                            // it.
                            drawable.setBounds(0, 0, DisplayUtils.dpToPx(22.0F), DisplayUtils.dpToPx(22.0F));
                            messageView.setCompoundDrawables(null, null, drawable, null);
                            messageView.setCompoundDrawablePadding(SizeUtils.dp2px(3.0F));
                            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) rootLayout.getLayoutParams();
                            if (lp == null) {
                                LogHelper.logWarning("GiftViewHolder","lp isEmpty");
                                lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            }
                            // Re-applies the root's layout params after the icon is set, creating
                            // WRAP_CONTENT ones when none exist.
                            rootLayout.setLayoutParams(lp);
                        }
                    });
        }
    }

    /**
     * 是否是多人房的礼物消息
     */
    private boolean tryBindMultiLiveGift(@Nullable ChatExtendInfo chatExtendInfo) {
        // Returns true only after it has drawn the row; false sends bind on to the normal layout.
        if (chatExtendInfo != null && isFromMultiLive(chatExtendInfo)) {
            String senderName = chatExtendInfo.mInfoMap.get("senderNickName");
            String receiverName = chatExtendInfo.mInfoMap.get("receiveNickName");
            String giftUrl = chatExtendInfo.mInfoMap.get("giftUrl");
            // All three values must be non-empty: a message with a sender and gift URL but no
            // receiver name falls back to the normal layout.
            if (TextUtils.isEmpty(senderName) || TextUtils.isEmpty(receiverName) || TextUtils.isEmpty(giftUrl)) {
                return false;
            }
            String content = String.format(context.getResources().getString(R.string.multi_live_send_gift_message), senderName, receiverName);
            //set FixSize
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            messageView.setPadding(DisplayUtils.dpToPx(10.0F), DisplayUtils.dpToPx(9.0F), DisplayUtils.dpToPx(9.0F), DisplayUtils.dpToPx(10.0F));
            messageView.setText(content);
            messageView.setVisibility(View.VISIBLE);
            messageView.setBackground(context.getDrawable(R.drawable.bg_multi_live_chat_gift));
            GlideHelper.with(messageView)
                    .asDrawable()
                    .override(DisplayUtils.dpToPx(18.0F), DisplayUtils.dpToPx(18.0F))
                    .load(giftUrl)
                    .into(new CustomTarget() {
                        @Override
                        public void onResourceReady(@NonNull Object object, @Nullable Transition transition) {
                            LogHelper.logError("GiftViewHolder", "onResourceReady.");
                            Drawable drawable = (Drawable) object;
                            drawable.setBounds(0, 0, DisplayUtils.dpToPx(20.0F), DisplayUtils.dpToPx(20.0F));
                            messageView.setCompoundDrawables(null, null, drawable, null);
                            // Once the icon is shown, the padding shrinks to 7dp horizontally and
                            // 5dp vertically.
                            messageView.setPadding(DisplayUtils.dpToPx(7.0F), DisplayUtils.dpToPx(5.0F), DisplayUtils.dpToPx(7.0F), DisplayUtils.dpToPx(5.0F));
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
            return true;
        }
        return false;
    }

    /**
     * 判断是否是多人房消息
     */
    private boolean isFromMultiLive(@NonNull ChatExtendInfo chatInfo) {
        if (chatInfo.mInfoMap == null) {
            return false;
        }
        String isMultiLive = chatInfo.mInfoMap.get("fromMultiLive");
        // Boolean.valueOf is true only for "true" in any letter case; "1", "yes" or a missing key
        // all count as not from a multi-person room.
        return isMultiLive != null && !isMultiLive.isEmpty() ? Boolean.valueOf(isMultiLive) : false;
    }
}
