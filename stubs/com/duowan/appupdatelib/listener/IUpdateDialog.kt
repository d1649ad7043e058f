// Stand-in for the maker's app-update SDK (not served by any registry).
package com.duowan.appupdatelib.listener

import com.duowan.appupdatelib.bean.UpdateEntity

/** The screen that offers a found update to the user. */
interface IUpdateDialog {
    fun onUpdateFound(entity: UpdateEntity)
}
