/*
 * Holds the chat message list behind a RecyclerView and applies each new list through DiffUtil,
 * keeping one shared empty item at the end of the list. Subclasses create and bind the holders,
 * while this class answers count, view type and item lookup from the stored list. updateChatInfos
 * is the only method here that replaces the list.
 */
package tv.athena.live.publicscreen.ui.adapter;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.athena.live.api.chatroom.IChatInfo;
import tv.athena.live.component.business.chatroom.core.model.EmptyChatInfo;
import tv.athena.live.publicscreen.ui.listener.OnItemClickListener;
import tv.athena.live.publicscreen.ui.listener.OnItemLongClickListener;

public abstract class BaseChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<IChatInfo> chatInfos = new ArrayList<>();    //消息数据源

    private OnItemClickListener clickListener;

    private OnItemLongClickListener longClickListener;

    /**
     * One sentinel instance per adapter; since the same object ends both the old and the new list,
     * DiffCallBack matches it as the same item on every update.
     */
    private IChatInfo emptyChatInfo = new EmptyChatInfo();

    public BaseChatAdapter() {

    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.clickListener = l;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener l) {
        this.longClickListener = l;
    }

    @Override
    public int getItemCount() {
        return chatInfos != null ? chatInfos.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        IChatInfo chatInfo = getChatInfo(position);

        if (chatInfo != null) {
            return chatInfo.getType();
        }

        // 无效类型
        return -8705;
    }

    public IChatInfo getChatInfo(int position) {
        if (position < getItemCount() && position >= 0)
            return chatInfos.get(position);
        return null;
    }
    /**
     *
     * @return 消息列表数据长度是否发生了变化
     */
    public boolean updateChatInfos(List<IChatInfo> chatInfos) {
        // The snapshot is taken before the sentinel is removed, so the old side of the diff still
        // ends with it, just as the new list does once the sentinel is appended below.
        List<IChatInfo> oldChatInfos = new ArrayList<>(this.chatInfos);
        if (this.chatInfos.contains(emptyChatInfo)) {
            this.chatInfos.remove(emptyChatInfo);
        }
        // Appends to the caller's list, so the argument must be non-null and modifiable, and that
        // same list becomes the adapter's list afterwards.
        chatInfos.add( emptyChatInfo); // 在末尾添加一个空的item

        //set data
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffCallBack(oldChatInfos, chatInfos), true);
        diff.dispatchUpdatesTo(this);

        // Both sizes count the sentinel: five messages plus sentinel (6) replaced by six messages
        // plus sentinel (7) gives true, while a list of equal length gives false even if its
        // contents differ.
        boolean isChanged = this.chatInfos != null && chatInfos != null && oldChatInfos.size() != chatInfos.size();
        this.chatInfos = chatInfos;
        return isChanged;
    }

    public List<IChatInfo> getChatInfos(){
       // Read-only view of the list held now; an update replaces the field, so a view taken
       // earlier keeps showing the list it wrapped.
       return Collections.unmodifiableList(chatInfos);
    }
}
