package com.dorvarex.callme.framework.widget.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items whose rows are {@link BaseViewHolder}s: each row
 * binds itself from its position, and a click listener gets the item tapped.
 */
public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickLitener<T> {
        void onItemClick(View view, T data);
    }

    protected Context mContext;
    protected List<T> dataList;
    protected OnItemClickLitener<T> itemClickListener;

    public BaseRecycleAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public BaseRecycleAdapter(Context context, List<T> list) {
        mContext = context;
        dataList = list;
    }

    public List<T> getData() {
        return dataList;
    }

    public void setData(List<T> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickLitener<T> listener) {
        itemClickListener = listener;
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

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public BaseViewHolder createItem(ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException(getClass().getName() + " creates no rows");
    }

    public void bindItem(BaseViewHolder holder, int position) {
        holder.bind(position);
    }
}
