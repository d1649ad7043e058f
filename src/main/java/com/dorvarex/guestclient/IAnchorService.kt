/*
 * Service contract for opening the anchor list from a context.
 */
package com.dorvarex.guestclient

import android.content.Context

interface IAnchorService {
    fun startAnchorListActivity(context: Context)
}
