/*
 * On click, logs the clicked view and shows the user manager list fragment created for the stored
 * uid, using the given context.
 */
package com.dorvarex.live.admin.ui

import android.content.Context
import android.view.View
import tv.athena.live.utils.LiveLogger

class OpenManagerListener(private val context: Context, private val uid: Long) : View.OnClickListener {

    override fun onClick(view: View?) {
        LiveLogger.info(AdminEntry.logTag, "view = $view")
        UserManagerListFragment.newInstance(uid).show(context)
    }

}
