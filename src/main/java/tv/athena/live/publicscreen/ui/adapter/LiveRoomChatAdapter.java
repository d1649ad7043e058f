/*
 * Chat adapter whose holders come from a ViewHolderFactory, filled through registerViewHolder.
 * RecyclerView's create, bind and recycle callbacks are forwarded to public methods that cast each
 * holder to BaseViewHolder, so every holder the factory produces must be one. Recycling releases
 * avatar images or decorations for the holder types that keep them.
 */
package tv.athena.live.publicscreen.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnovel.live.publicscreen.viewholder.BaseViewHolder;

import tv.athena.live.api.chatroom.IChatInfo;
import tv.athena.live.publicscreen.ui.viewholder.EntranceWaterViewHolder;
import tv.athena.live.publicscreen.ui.viewholder.ViewHolderFactory;
import tv.athena.live.publicscreen.ui.viewholder.multilive.MultiLiveStickerHolder;
import tv.athena.live.publicscreen.ui.viewholder.multilive.MultiLiveTextHolder;

public class LiveRoomChatAdapter extends BaseChatAdapter {

    private ViewHolderFactory viewHolderFactory = new ViewHolderFactory();

    public LiveRoomChatAdapter() {

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindChatViewHolder((BaseViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createChatViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        recycleViewHolder((BaseViewHolder) holder);
    }

    @NonNull
    public BaseViewHolder createChatViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewHolderFactory.createViewHolder(this, viewType, parent);
    }

    public void bindChatViewHolder(@NonNull BaseViewHolder holder, int position) {
        IChatInfo chatInfo = getChatInfo(position);

        // An out-of-range position yields null, and the holder is then left showing whatever it
        // showed last.
        if (chatInfo != null) {
            holder.bind(chatInfo);
        }
    }

    public void recycleViewHolder(@NonNull BaseViewHolder holder) {
        //当item不可见时回收view（放入RecycledPool)
        super.onViewRecycled(holder);
        // Checks run in order and the first matching type wins; other holder types get no extra
        // cleanup.
        if (holder instanceof MultiLiveStickerHolder){
            ((MultiLiveStickerHolder) holder).clearAvatar();
        }else if (holder instanceof MultiLiveTextHolder){
            ((MultiLiveTextHolder) holder).clearAvatar();
        }else if (holder instanceof EntranceWaterViewHolder){
            ((EntranceWaterViewHolder) holder).recycle();
        }
    }

    public void registerViewHolder(int viewType, BaseViewHolder holder) {
        viewHolderFactory.registerViewHolder(viewType, holder);
    }

}
