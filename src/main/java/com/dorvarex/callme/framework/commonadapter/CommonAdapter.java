/*
 * Adapter for lists whose rows all share one layout: the constructor registers a single delegate
 * that accepts every item and passes binding to the subclass's convert.
 */
package com.dorvarex.callme.framework.commonadapter;

import android.content.Context;

import java.util.List;

/**
 * A MultiItemTypeAdapter with one row layout for every item; subclasses bind in convert.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected final int mLayoutId;

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
        // With only this delegate, MultiItemTypeAdapter takes its one-delegate path and never asks
        // isForViewType for view types. If more delegates are added later, this one still wins for
        // every item, because it sits at key 0 and accepts everything.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(CommonViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(CommonViewHolder holder, T t, int position);
}
