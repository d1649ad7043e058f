/*
 * Abstract RecyclerView holder for chat items of type D that keeps the given Context for
 * subclasses, which fill the item view in bind.
 */
package com.selnovel.live.publicscreen.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import tv.athena.live.api.chatroom.IChatInfo;

/**
 * desc: vh基类
 */
public abstract class BaseViewHolder<D extends IChatInfo> extends RecyclerView.ViewHolder {
    protected Context context;

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public abstract void bind(D data);

}
