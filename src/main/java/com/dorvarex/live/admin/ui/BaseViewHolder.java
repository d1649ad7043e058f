/*
 * Abstract RecyclerView view holder; each subclass fills its item view for an adapter position in
 * bind.
 */
package com.dorvarex.live.admin.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(int position);
}
