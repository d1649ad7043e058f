/*
 * Abstract RecyclerView scroll listener base whose only member is a private loading flag that
 * starts false.
 */
package com.dorvarex.callme.personal.callback;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @Description 上拉加载
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private boolean loading = false;

}
