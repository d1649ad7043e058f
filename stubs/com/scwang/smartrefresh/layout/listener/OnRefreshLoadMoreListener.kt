// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh, not served by any registry).
package com.scwang.smartrefresh.layout.listener

interface OnRefreshLoadMoreListener : OnRefreshListener, OnLoadMoreListener
