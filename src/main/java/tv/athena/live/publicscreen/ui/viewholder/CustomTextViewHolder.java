/*
 * Shows a chat text line as "nickname: message" and, for messages from other users, requests a
 * translation into the app's locale language and adds it under the original when it returns. The
 * holder tags its item view with the bound message, and the asynchronous callback redraws only
 * while that tag is still the same message, so a recycled view is not overwritten by a late
 * result. showMessage is the single drawing routine, used both at bind time and when the
 * translation arrives.
 */
package tv.athena.live.publicscreen.ui.viewholder;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selnovel.live.publicscreen.viewholder.BaseViewHolder;
import com.dorvarex.callme.commonbusiness.trans.TranslateAPI;
import com.dorvarex.callme.commonbusiness.trans.TranslateLanguage;
import com.dorvarex.callme.framework.util.BasicConfig;
import com.dorvarex.callme.framework.util.UserIdUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import tv.athena.live.api.chatroom.ChatExtendInfo;
import tv.athena.live.module.resources.R;
import tv.athena.live.publicscreen.style.ChargeStyleFactory;
import tv.athena.util.common.SizeUtils;

public class CustomTextViewHolder extends BaseViewHolder<ChatExtendInfo> {

    private TextView messageView;

    private ImageView translateButton;

    private TextView translatedMessageView;

    private ConstraintLayout container;

    public CustomTextViewHolder(Context context, View itemView) {
        super(context, itemView);

        messageView = itemView.findViewById(R.id.tv_message);
        translateButton = itemView.findViewById(R.id.iv_translate_btn);
        translatedMessageView = itemView.findViewById(R.id.tv_translate_message);
        container = itemView.findViewById(R.id.container);
    }

    @Override
    public void bind(ChatExtendInfo chatExtendInfo) {
        itemView.setTag(chatExtendInfo);

        if (chatExtendInfo != null) {
            // A message whose uid equals the current user id is shown without any translation
            // request.
            if (chatExtendInfo.uid == UserIdUtils.getUserId()) {
                showMessage(chatExtendInfo, "");
            } else {
                // The original shows at once; onTranslated adds the translation when it arrives.
                showMessage(chatExtendInfo, "");
                translateMessage(chatExtendInfo, chatExtendInfo.message);
            }
        }
    }

    private void showMessage(ChatExtendInfo chatExtendInfo, String translatedMessage) {
        String nickName = chatExtendInfo.mInfoMap.get("nickName");
        String text_color = chatExtendInfo.mInfoMap.get("text_color");
        // Without a nickname the plain message is shown with no spans, and text_color is not used.
        if (!TextUtils.isEmpty(nickName)) {
            // For nickname "Ann" and message "hi" the text is "Ann: hi" (7 chars); the grey span
            // covers 0 to 4, "Ann:", and the charge style covers 4 to 7, " hi", starting at the
            // space.
            SpannableString spannable = new SpannableString(nickName + ": " + chatExtendInfo.message);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_white60));

            spannable.setSpan(foregroundColorSpan, 0, nickName.length() + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(ChargeStyleFactory.INSTANCE.createChargeStyle(text_color, nickName + ": ",
                    chatExtendInfo.message, new ForegroundColorSpan(0xffffffff)),
                    nickName.length() + 1, (nickName + ": " + chatExtendInfo.message).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageView.setText(spannable);
        } else {
            messageView.setText(chatExtendInfo.message);
        }

        // The translation and its icon appear only for a non-empty result that differs from the
        // original; the empty string passed at bind time or on error hides both, so a reused view
        // drops an earlier translation.
        if (!TextUtils.isEmpty(translatedMessage) && !chatExtendInfo.message.equals(translatedMessage)) {
            translatedMessageView.setText(translatedMessage);
            translateButton.setVisibility(View.VISIBLE);
            translatedMessageView.setVisibility(View.VISIBLE);
        } else {
            translateButton.setVisibility(View.GONE);
            translatedMessageView.setVisibility(View.GONE);
        }

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) container.getLayoutParams();
        // With no params yet, a WRAP_CONTENT pair is created so the margins below can still be
        // applied.
        if (lp == null) {
            lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Margins of 10dp left, none on top and 5dp right and bottom are set on every draw,
        // replacing whatever a reused view carried.
        lp.setMargins(SizeUtils.dp2px(10.0F), 0, SizeUtils.dp2px(5.0F), SizeUtils.dp2px(5.0F));
        container.setLayoutParams(lp);
        container.setVisibility(View.VISIBLE);
    }

    private void translateMessage(ChatExtendInfo chatExtendInfo, String message) {
        // The target is the language of the app context's configured locale; the source is
        // TranslateLanguage's default language.
        String language =
                BasicConfig.INSTANCE.requireAppContext().getResources().getConfiguration().locale.getLanguage();
        // A new request is made for each bind; results are delivered on the main thread because
        // they touch views, and an error becomes an empty translation so the original stays shown
        // alone.
        new TranslateAPI()
                .translate(TranslateLanguage.INSTANCE.getDefaultLanguage(), language, message)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<String>) translation -> onTranslated(chatExtendInfo, translation),
                        (Consumer<Throwable>) error -> onTranslated(chatExtendInfo, ""));
    }

    private void onTranslated(ChatExtendInfo chatExtendInfo, String translation) throws Exception {
        // The view has been rebound to another message since this request started, so the result
        // belongs to a different row and is dropped.
        if (itemView.getTag() != chatExtendInfo) {
            return;
        }
        showMessage(chatExtendInfo, translation);
    }

}
