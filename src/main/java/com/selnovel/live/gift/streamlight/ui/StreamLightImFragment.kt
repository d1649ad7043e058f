/*
 * Fragment variant whose only addition to its base is clearing its own view cache once the view is
 * destroyed.
 */
package com.selnovel.live.gift.streamlight.ui

import android.view.View

class StreamLightImFragment : StreamLightFragment() {


    override fun clearCache() {
        viewCache?.clear()
    }

    private var viewCache: HashMap<Int, View>? = null
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    companion object {
        private val TAG = StreamLightImFragment::class.java.simpleName

    }

}
