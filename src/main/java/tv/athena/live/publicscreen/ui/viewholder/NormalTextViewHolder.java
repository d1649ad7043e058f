/*
 * Shows a plain chat line: "nickname: message" with the nickname and colon in a grey span on a
 * bubble background, or the bare message with no background when there is no nickname.
 */
package tv.athena.live.publicscreen.ui.viewholder;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selnovel.live.publicscreen.viewholder.BaseViewHolder;

import tv.athena.live.api.chatroom.ChatExtendInfo;
import tv.athena.live.module.resources.R;

public class NormalTextViewHolder extends BaseViewHolder<ChatExtendInfo> {

    private TextView messageView;

    public NormalTextViewHolder(Context context, View itemView) {
        super(context, itemView);

        messageView = itemView.findViewById(R.id.tv_message);
    }

    @Override
    public void bind(ChatExtendInfo chatExtendInfo) {
        itemView.setTag(chatExtendInfo);

        if (chatExtendInfo != null) {
            // mInfoMap is read without a null check, so every bound message must carry one.
            String nickName = chatExtendInfo.mInfoMap.get("nickName");
            if (!TextUtils.isEmpty(nickName)) {
                SpannableString spannable = new SpannableString(nickName + ": " + chatExtendInfo.message);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_white60));

                // For "Ann" the span covers 0 to 4, "Ann:", leaving the space and message in the
                // white text colour set below.
                spannable.setSpan(foregroundColorSpan, 0, nickName.length() + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageView.setText(spannable);
                messageView.setBackgroundResource(R.drawable.bg_liveroom_chat_text);
            } else {
                messageView.setText(chatExtendInfo.message);
                // Resource 0 removes any bubble a reused view still shows.
                messageView.setBackgroundResource(0);
            }
            messageView.setTextColor(ContextCompat.getColor(context, R.color.white));
            // The cast requires messageView's parent to be a FrameLayout; the start margin is set
            // equal to the view's own start padding.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageView.getLayoutParams();
            lp.setMarginStart(messageView.getPaddingStart());
            messageView.setLayoutParams(lp);
        }
    }

}
