package tv.athena.live.publicscreen.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selnovel.live.publicscreen.viewholder.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

import tv.athena.klog.api.KLog;
import tv.athena.live.api.chatroom.ChatExtendInfo;
import tv.athena.live.h.resources.ResourceIds;
import tv.athena.live.publicscreen.ui.viewholder.multilive.MultiLiveViewHolderFactory;

public class ViewHolderFactory {
    private final static String logTag = "a";

    private Map<Integer, BaseViewHolder> holders = new HashMap<>();

    public BaseViewHolder createViewHolder(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter, int type, ViewGroup parent) {
        BaseViewHolder viewHolder = null;
        switch (type) {
            case 100: {
                View root = View.inflate(parent.getContext(), ResourceIds.layout.chatroom_item_chat_text, null);
                viewHolder = new CustomTextViewHolder(parent.getContext(), root);
                break;
            }
            case 101: {
                View root = View.inflate(parent.getContext(), ResourceIds.layout.chat_item_chat_normal, null);
                viewHolder = new NormalTextViewHolder(parent.getContext(), root);
                break;
            }
            case -8705: {
                View root = View.inflate(parent.getContext(), ResourceIds.layout.chat_item_chat_normal, null);
                viewHolder = new NormalTextViewHolder(parent.getContext(), root);
                break;
            }
            case -8706: {
                View root = View.inflate(parent.getContext(), ResourceIds.layout.chat_item_chat_normal, null);
                viewHolder = new SystemNoticeViewHolder(parent.getContext(), root);
                break;
            }
            case -8708: {
                View root = View.inflate(parent.getContext(), ResourceIds.layout.chatroom_item_gift_text, null);
                viewHolder = new GiftViewHolder(parent.getContext(), root);
                break;
            }
            case -8707: {
                View root = View.inflate(parent.getContext(), ResourceIds.layout.chatroom_item_enter_water, null);
                viewHolder = new EntranceWaterViewHolder(parent.getContext(), root);
                break;
            }
            case -8704: {
                View root = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.layout.chatroom_item_chat_footer, parent, false);
                viewHolder = new FooterViewHolder(parent.getContext(), root);
                break;
            }
            default: {
                BaseViewHolder<ChatExtendInfo> viewH = MultiLiveViewHolderFactory.INSTANCE.createViewHolder(adapter, type, parent);
                if (viewH != null) {
                    viewHolder = viewH;
                } else {
                    viewHolder = holders.get(type);
                    if (viewHolder == null) {
                        KLog.info(logTag, "current type is default viewType = " + type);
                        View root = View.inflate(parent.getContext(), ResourceIds.layout.chatroom_chat_default, null);
                        viewHolder = new DefaultViewHolder(parent.getContext(), root);
                    } else {
                        KLog.info(logTag, "current type is custom viewType = " + type);
                    }
                }
                break;
            }
        }
        return viewHolder;

    }

    public void registerViewHolder(int viewType, BaseViewHolder viewHodler) {
        holders.put(viewType, viewHodler);
    }
}
