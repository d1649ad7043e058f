/*
 * Shows the available match types in a dialog that shares MatchUserViewModel with its parent
 * fragment, or with its activity when there is no parent, so choices made here land in that shared
 * model. Once the view exists, setupViews observes the model's match-type list, builds the adapter
 * and click handlers, and then asks the model to refresh; the list that comes back fills the
 * adapter and highlights the current type. A wallet listener keeps the coin text current until
 * onDestroyView unregisters it.
 */
package com.dorvarex.guestclient.match

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.CoinsChangedListener
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.ResourceIds
import com.dorvarex.guestclient.bean.MatchTypeBean
import com.dorvarex.guestclient.match.adapter.MatchTypeListAdapter
import tv.athena.core.axis.ServiceAxis

class MatchTypeListDialog : BaseDialog() {

    private lateinit var matchTypeListAdapter: MatchTypeListAdapter

    private lateinit var matchUserViewModel: MatchUserViewModel



    companion object Factory {
        fun createInstance(): MatchTypeListDialog {
            return MatchTypeListDialog()
        }

    }

    /**
     * Runs only when the dialog is cancelled, for example by the back key; the dismiss() calls in
     * the click handlers do not trigger it.
     */
    var onCancelCallback: (() -> Unit)? = null

    override fun getLogTag() = "MatchTypeListDialog"

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val createdDialog = super.onCreateDialog(savedInstanceState)
        createdDialog.window?.attributes?.windowAnimations = ResourceIds.StyleRes.DialogFragmentAnim
        return createdDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        when {
            // Any other lookup of MatchUserViewModel on the same owner returns this same instance.
            // One of the two owners must be present, or setupViews fails on the unset property.
            parentFragment != null -> parentFragment?.let { matchUserViewModel = ViewModelProviders.of(it).get(MatchUserViewModel::class.java) }
            activity != null -> activity?.let { matchUserViewModel = ViewModelProviders.of(it).get(MatchUserViewModel::class.java) }
        }
        return inflater.inflate(ResourceIds.LayoutRes.dialog_match_type_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        registerWalletListener()
        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10627", "0002", null)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancelCallback?.invoke()
    }

    private fun setupViews() {
        // The value's first is the list and its second goes to isLogin. LiveData delivers only
        // once this fragment is started, which is after the adapter below has been created.
        matchUserViewModel.matchTypeList.observe(this, Observer {
            val subList = it?.first
            // The current or default type is matched by id. For example, current id 2 among ids
            // [1, 2, 3] reselects the list's own item and highlights index 1. If no id matches,
            // the old highlight stays.
            if (!subList.isNullOrEmpty()) {
                val curMatchBean = matchUserViewModel.getCurrentOrDefaultMatchType()
                val realBean = subList.firstOrNull { it.id == curMatchBean.id }
                if (realBean != null) {
                    matchUserViewModel.selectMatchType(realBean)
                    subList.indexOf(realBean).let {
                        selectItem(it)
                    }
                }
                matchTypeListAdapter.setData(subList)
                matchTypeListAdapter.isLogin = it?.second
            } else {
                val curMatchBean = matchUserViewModel.getCurrentOrDefaultMatchType()
                matchTypeListAdapter.setData(arrayListOf(curMatchBean))
                matchTypeListAdapter.isLogin = it?.second
            }
        })
        // The adapter needs the host activity, so a detached dialog throws here.
        matchTypeListAdapter = MatchTypeListAdapter(activity
                ?: throw NullPointerException(), mutableListOf())
        requireView().findViewById<RecyclerView>(ResourceIds.IdRes2.matchTypeRv).apply {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = matchTypeListAdapter
            isNestedScrollingEnabled = false
        }
        matchTypeListAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // The item's id decides the action. An id below 3, such as 1, selects the type,
                // highlights the row and dismisses. Exactly 3 sets matchAvailable to true and
                // dismisses. Any larger id only dismisses.
                val bean = matchTypeListAdapter.getItem(position)
                bean?.let {
                    ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10604", "0001", mapOf("key1" to it.name))
                }
                if ((bean?.id ?: throw NullPointerException()) < 3) {
                    bean?.let {
                        matchUserViewModel.selectMatchType(it)
                    }
                    selectItem(position)
                    dismiss()
                } else {
                    if (bean?.id == 3) matchUserViewModel.matchAvailable.value = true
                    dismiss()
                }
            }
        })

        // Dismisses first, then sets chargedState in the shared view model for its observers.
        requireView().findViewById<TextView>(ResourceIds.IdRes2.rechargeTv).setOnClickListener {
            dismiss()
            matchUserViewModel.chargedState.value = true
        }

        // The refreshed list reaches the observer registered above.
        matchUserViewModel.refreshMatchTypes()
        if (BasicConfig.isKimuDatingPackage) {
            view?.findViewById<LinearLayout>(ResourceIds.IdRes2.payLayout)?.visibility = View.GONE
        }
    }

    /**
     * Moves the highlight by storing the new position and rebinding both rows; moving from 0 to 2
     * rebinds rows 2 and 0, while the same position rebinds nothing.
     */
    private fun selectItem(position: Int) {
        val lastPosition = matchTypeListAdapter.selectedPosition
        if (lastPosition != position) {
            matchTypeListAdapter.selectedPosition = position
            matchTypeListAdapter.notifyItemChanged(position)
            matchTypeListAdapter.notifyItemChanged(lastPosition)
        }
    }


    /**
     * Writes each balance through requireView(), so it must stop receiving updates once the view
     * is gone, which is why onDestroyView unregisters it.
     */
    private val coinsListener = object : CoinsChangedListener{
        override fun onChanged(coinsBalance: Long) {
            FrameworkLog.logWarning(getLogTag(), "coinsBalance：$coinsBalance")
            requireView().findViewById<TextView>(ResourceIds.IdRes2.coinTv).text = coinsBalance.toString()
        }
    }

    /**
     * 监听个人钱包金币变化
     */
    private fun registerWalletListener() {
        // The listener is registered before the balance update is requested, so a balance reported
        // by that update is not missed.
        ServiceAxis.getService(WalletApi::class.java)?.registerCoinsChangedListener(coinsListener)
        ServiceAxis.getService(WalletApi::class.java)?.updateCoinsBalanceConsume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ServiceAxis.getService(WalletApi::class.java)?.unRegisterCoinsChangedListener(coinsListener)
    }
}
