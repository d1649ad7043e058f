// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh, not served by any registry).
package com.scwang.smartrefresh.layout.listener

import com.scwang.smartrefresh.layout.api.RefreshLayout

fun interface OnRefreshListener {
    fun onRefresh(refreshLayout: RefreshLayout)
}
