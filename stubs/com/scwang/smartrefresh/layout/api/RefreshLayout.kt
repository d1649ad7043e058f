// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh, not served by any registry).
package com.scwang.smartrefresh.layout.api

import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * State takes five RefreshState values here; the library's enum also has release, cancel, finish
 * and two-level states.
 */
interface RefreshLayout {
    val state: RefreshState
    fun setOnRefreshListener(listener: OnRefreshListener?): RefreshLayout
    fun setOnLoadMoreListener(listener: OnLoadMoreListener?): RefreshLayout
    fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener?): RefreshLayout
    fun setEnableRefresh(enabled: Boolean): RefreshLayout
    fun setEnableLoadMore(enabled: Boolean): RefreshLayout
    fun setNoMoreData(noMoreData: Boolean): RefreshLayout
    fun finishRefresh(): RefreshLayout
    fun finishRefresh(delayed: Int, success: Boolean, noMoreData: Boolean): RefreshLayout
    fun finishLoadMore(): RefreshLayout
    fun finishLoadMore(delayed: Int, success: Boolean, noMoreData: Boolean): RefreshLayout
    fun finishLoadMoreWithNoMoreData(): RefreshLayout
    fun autoRefresh(): Boolean
}
