package com.dorvarex.callme.framework.platform;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 *     通用RecyclerView Adapter.
 *
 */
public abstract class BaseAdapter<D, BVH extends BaseAdapter.BaseViewHolder<D>>
        extends RecyclerView.Adapter {
    protected Context context;
    /**
     * Never reassigned here, so replaceItems changes this list in place; the null check in
     * getItemCount matters only if a subclass sets it to null.
     */
    protected List<D> items = new LinkedList<>();
    protected OnItemClickListener onItemClickListener;

    public BaseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 重新设置Items
     *
     * @param newItems data items
     */
    public void replaceItems(List<D> newItems) {
        // Items are copied, so later changes to newItems do not reach the adapter; a null newItems
        // throws after the list has already been cleared.
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The listener is replaced on every bind and reports the position given to that bind.
        holder.itemView.setOnClickListener(v -> dispatchItemClick(position, v));
        // Holders must be BaseViewHolder instances, or this cast throws ClassCastException.
        BVH bvh = (BVH) holder;
        bvh.bind(items.get(position));
    }


    /**
     * 处理列表Item点击事件监听
     *
     * @param pos  position
     * @param view 容器View
     */
    private void dispatchItemClick(int pos, View view) {
        // Clicks are ignored while no listener is set.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(view, pos);
        }
    }

    public interface OnItemClickListener {
        /**
         * 列表Item 点击事件回调
         *
         * @param view Item View
         * @param pos  position of Item View
         */
        void onItemClick(View view, int pos);
    }

    /**
     * 列表通用ViewHolder
     *
     * @param <D> item data Type
     */
    public static abstract class BaseViewHolder<D> extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Bind Data to ItemView
         *
         * @param data Data item
         */
        protected abstract void bind(D data);
    }
}
