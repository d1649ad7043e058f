/*
 * Adapter that picks each row's layout and binding from ItemViewDelegates kept in a SparseArray
 * keyed by view type. getItemViewType asks the delegates in key order and returns the key of the
 * first one that accepts the item. onCreateViewHolder inflates that delegate's layout and wires
 * the row clicks. onBindViewHolder goes through convert, which scans again and binds with the
 * first match. At least one delegate must be registered before the list is shown.
 */
package com.dorvarex.callme.framework.commonadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter whose rows come from ItemViewDelegates: the first delegate that takes an
 * item gives its view type, layout and binding. Clicks reach the OnItemClickListener.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    /**
     * Keys are view types. SparseArray keeps them sorted, so key order, not the order of adding,
     * decides which delegate wins when several accept an item.
     */
    protected final SparseArray<ItemViewDelegate<? super T>> delegates = new SparseArray<>();
    protected OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getItemViewType(int position) {
        // With one delegate every row shares one view type, RecyclerView's default 0, whatever key
        // the delegate was registered under.
        if (delegates.size() <= 1) {
            return super.getItemViewType(position);
        }
        T item = mDatas.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate for item at position " + position);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Matches the one-delegate case above: viewType is then 0 and may not be the delegate's
        // key, so valueAt(0) is used instead of get.
        ItemViewDelegate<? super T> delegate = delegates.size() <= 1 ? delegates.valueAt(0) : delegates.get(viewType);
        CommonViewHolder holder = CommonViewHolder.createViewHolder(parent.getContext(), parent,
                delegate.getItemViewLayoutId());
        onViewHolderCreated(holder, holder.getConvertView());
        setListener(parent, holder, viewType);
        return holder;
    }

    public void onViewHolderCreated(CommonViewHolder holder, View itemView) {
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        convert(holder, mDatas.get(position));
    }

    public void convert(CommonViewHolder holder, T t) {
        // Delegates get the holder's adapter position, not the position onBindViewHolder received.
        int position = holder.getAdapterPosition();
        for (int i = 0; i < delegates.size(); i++) {
            ItemViewDelegate<? super T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(t, position)) {
                delegate.convert(holder, t, position);
                return;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate for item at position " + position);
    }

    protected boolean isEnabled(int viewType) {
        return true;
    }

    protected void setListener(final ViewGroup parent, final CommonViewHolder viewHolder, int viewType) {
        // Subclasses return false for a view type to leave its rows without click and long-click
        // handlers.
        if (!isEnabled(viewType)) {
            return;
        }
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at click time, so it follows later inserts and moves.
                    // It can be RecyclerView.NO_POSITION while the row is being removed.
                    mOnItemClickListener.onItemClick(v, viewHolder, viewHolder.getAdapterPosition());
                }
            }
        });
        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener the long click is not consumed, so the view's default handling
                // goes on.
                return mOnItemClickListener != null
                        && mOnItemClickListener.onItemLongClick(v, viewHolder, viewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<? super T> delegate) {
        // Automatic keys are the current count, so adding three delegates this way gives types 0,
        // 1 and 2. After addItemViewDelegate(1, d) alone, the count is 1, so the next automatic
        // add also uses key 1, and put replaces d instead of throwing.
        delegates.put(delegates.size(), delegate);
        return this;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(int viewType, ItemViewDelegate<? super T> delegate) {
        // Registering a second delegate for a view type already in use throws.
        if (delegates.get(viewType) != null) {
            throw new IllegalArgumentException("An ItemViewDelegate is already registered for viewType " + viewType);
        }
        delegates.put(viewType, delegate);
        return this;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
