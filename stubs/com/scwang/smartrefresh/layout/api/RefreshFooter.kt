// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh, not served by any registry).
package com.scwang.smartrefresh.layout.api

import android.view.View

/** A footer view shown while more data loads. */
interface RefreshFooter {
    val view: View
}
