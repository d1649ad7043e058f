package tv.athena.live.publicscreen.ui.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selnovel.live.publicscreen.viewholder.BaseViewHolder;

import tv.athena.klog.api.KLog;
import tv.athena.live.h.resources.ResourceIds;
import tv.athena.live.component.business.chatroom.core.model.SystemNoticeInfo;
import com.dorvarex.callme.framework.util.RtlUtils;

public class SystemNoticeViewHolder extends BaseViewHolder<SystemNoticeInfo> {

    private final static String TAG = SystemNoticeViewHolder.class.getSimpleName();
    private TextView messageView;

    public SystemNoticeViewHolder(Context context, View itemView) {
        super(context, itemView);
        messageView = itemView.findViewById(ResourceIds.id.tv_message);
    }

    @Override
    public void bind(SystemNoticeInfo item) {
        itemView.setTag(item);

        if (item != null) {
            String content = item.message;
            if (TextUtils.isEmpty(content)) {
                KLog.info(TAG, "item message is null");
                content = context.getResources().getString(ResourceIds.string.chat_system_message);
            }
            String title = context.getResources().getString(ResourceIds.string.chat_system_message_title);
            messageView.setTextColor(context.getResources().getColor(ResourceIds.color.system_notice_color));
            if (RtlUtils.isRtl()) {
                messageView.setText((String.format("%1$s%2$s", content, title)));
            } else {
                messageView.setText(String.format("%1$s%2$s", title, content));
            }

            messageView.setPadding(messageView.getPaddingLeft(),
                    context.getResources().getDimensionPixelSize(ResourceIds.dimen.system_message_padding_top),
                    messageView.getPaddingRight(), 0);
        }
    }
}
