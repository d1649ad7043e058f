// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh, not served by any registry).
package com.scwang.smartrefresh.layout.constant

enum class RefreshState { None, PullDownToRefresh, PullUpToLoad, Refreshing, Loading }
