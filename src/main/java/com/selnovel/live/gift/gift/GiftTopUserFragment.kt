/*
 * Base for the header fragments above the gift panel. onCreateView inflates the subclass layout,
 * then onViewCreated passes the view and the host activity to setupViews. Subclasses override
 * getSendUser or getSelectedSendUser when the user comes from a picker rather than from
 * currentSendUser.
 */
package com.selnovel.live.gift.gift

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selnovel.live.gift.bean.GiftSendUser
import com.dorvarex.callme.framework.platform.BaseFragment

abstract class GiftTopUserFragment : BaseFragment() {

    var currentSendUser: GiftSendUser? = null

    open fun getSendUser(): GiftSendUser? {
        return currentSendUser
    }

    var sendUserCallback: Function0<Unit>? = null

    open fun getSelectedSendUser(): GiftSendUser? {
        return currentSendUser
    }

    companion object {
        private val TAG = GiftTopUserFragment::class.java.simpleName
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with no parent, so no container generates layout params for the layout's root.
        return inflater.inflate(getLayoutId(), null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews is skipped when no activity is attached.
        activity?.let {
            setupViews(view, it)
        }
    }

    abstract fun getLayoutId(): Int
    abstract fun setupViews(view: View, context: Context)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
