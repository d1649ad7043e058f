/*
 * Compares two chat lists for DiffUtil: items match only when they are the same object, and a
 * matched item counts as unchanged only when equals says so. A null list counts as empty.
 */
package tv.athena.live.publicscreen.ui.adapter;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import tv.athena.live.api.chatroom.IChatInfo;

public class DiffCallBack extends DiffUtil.Callback {
    private List<IChatInfo> oldList;
    private List<IChatInfo> newList;

    public DiffCallBack(List<IChatInfo> oldList, List<IChatInfo> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        IChatInfo oldChatExtendInfo = oldList.get(oldItemPosition);
        IChatInfo newChatExtendInfo = newList.get(newItemPosition);
        // Identity, not equals: one message object at old position 2 and new position 1 is
        // reported as a move, not a removal plus an insertion.
        return oldChatExtendInfo == newChatExtendInfo;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        IChatInfo oldChatExtendInfo = oldList.get(oldItemPosition);
        IChatInfo newChatExtendInfo = newList.get(newItemPosition);
        if (oldChatExtendInfo != null) {
            return oldChatExtendInfo.equals(newChatExtendInfo);
        }
        // A null old entry is always reported as changed.
        return false;
    }
}
