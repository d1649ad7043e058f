/*
 * LinearLayoutManager that catches an IndexOutOfBoundsException thrown during child layout and
 * logs it, so the interrupted layout pass is dropped instead of crashing the app.
 */
package com.im.hide.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.log.FrameworkLog

class SafeLinearLayoutManager internal constructor(context: Context, val chatActivity: ChatActivity) : LinearLayoutManager(context){

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            FrameworkLog.logWithoutThrowable("ChatActivity", "IndexOutOfBoundsException in RecyclerView happens, ignore.")
        }

    }
}
