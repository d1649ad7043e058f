/*
 * Base for the gift dialog's bottom area. onCreateView inflates the subclass's layout, then
 * onViewCreated passes the view and host activity to setupView. setupView is skipped when no
 * activity is attached. Lookups are cached in an id-to-View map that subclasses may replace, and
 * onDestroyView empties it so no view from a destroyed hierarchy is returned.
 */
package com.selnovel.live.gift.gift

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dorvarex.callme.framework.platform.BaseFragment

abstract class GiftBottomFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null parent, the root element's layout_ attributes are not turned into layout
        // params.
        return inflater.inflate(getLayoutId(), null, false)
    }

    abstract fun getLayoutId(): Int

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView(view, activity ?: return)
    }

    abstract fun setupView(view: View, context: Context)

    private var viewCache: HashMap<Int, View>? = null
    open fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView = viewCache?.get(id)
        // Before a view exists null is returned and nothing is cached. Ids that are not found are
        // never stored, so they are searched again on each call.
        if (cachedView == null) {
            val rootView = view ?: return null
            val findViewById = rootView.findViewById<View>(id)
            if (findViewById != null) {
                cachedView = findViewById
                viewCache?.put(id, cachedView)
            }
        }
        return cachedView
    }

    open fun clearViews() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    companion object {
        private val TAG = GiftBottomFragment::class.java.simpleName
    }
}
