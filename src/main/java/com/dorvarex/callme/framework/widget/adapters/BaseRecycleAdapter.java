/*
 * Keeps the items in dataList and routes RecyclerView's create and bind calls to createItem and
 * bindItem, which hands off to BaseViewHolder.bind. onBindViewHolder casts every holder to
 * BaseViewHolder, so any onCreateViewHolder override must return that type. The click listener is
 * only stored here; subclasses decide when to call it.
 */
package com.dorvarex.callme.framework.widget.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items, with an item click listener. Rows are made by
 * createItem (or an override of onCreateViewHolder) and bound through BaseViewHolder.bind.
 */
public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    protected List<T> dataList;
    protected OnItemClickLitener<T> itemClickListener;

    public BaseRecycleAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    /**
     * The list is kept as given, not copied, so outside changes to it show after the next notify
     * call.
     */
    public BaseRecycleAdapter(Context context, List<T> list) {
        mContext = context;
        dataList = list;
    }

    public List<T> getData() {
        return dataList;
    }

    public void setData(List<T> list) {
        // Replaces the whole list and redraws every row. A null list is accepted and shows no
        // rows.
        dataList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickLitener<T> listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    public BaseViewHolder createItem(ViewGroup parent, int viewType) {
        // Throws by default, so a subclass that overrides neither this nor onCreateViewHolder
        // fails when the first row is created.
        throw new IllegalStateException(getClass().getName() + " makes no rows: override createItem");
    }

    public void bindItem(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    public interface OnItemClickLitener<T> {
        void onItemClick(View view, T data);
    }
}
