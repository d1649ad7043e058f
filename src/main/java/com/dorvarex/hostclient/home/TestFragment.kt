/*
 * Fragment that caches views found by id and drops the cache when its view is destroyed.
 */
package com.dorvarex.hostclient.home

import android.view.View
import com.dorvarex.callme.framework.platform.BaseFragment

class TestFragment : BaseFragment() {
    companion object {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private var viewCache: HashMap<Int, View>? = null

    fun findViewCached(id: Int): View? {
        // The map is created on first lookup. A miss falls back to `findViewById`, and only
        // non-null results are stored, so a null answer is retried next time.
        return (viewCache ?: HashMap<Int, View>().also { viewCache = it }).let {
            it[id] ?: view?.findViewById<View>(id)?.also { view -> it[id] = view }
        }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

}
