package com.dorvarex.callme.framework.widget.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row of a BaseRecycleAdapter: bind(position) shows the item at that position. */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(int position) {
        bindData(position);
    }

    protected void bindData(int position) {
    }
}
