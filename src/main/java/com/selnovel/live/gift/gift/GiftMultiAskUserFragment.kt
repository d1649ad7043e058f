/*
 * Shows the member a gift is asked from in a multi-member room and lets the user pick that member.
 * setupViews finds the name view, then ties an AskGiftViewModel to the host's sid so a member can
 * be preselected when the member list arrives. bindClickListener lets the user choose another
 * member from a dialog. Both paths write askUser and then refresh the name, and getSendUser hands
 * askUser to callers instead of currentSendUser.
 */
package com.selnovel.live.gift.gift

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.GiftResources
import com.selnovel.live.gift.bean.GiftSendUser
import com.selnovel.live.gift.viewmodel.AskGiftViewModel
import com.dorvarex.live2.api.IMultiLiveRoomInfoMgr

class GiftMultiAskUserFragment : GiftTopUserFragment() {

    // The member gifts are requested from, chosen here instead of the base user
    private var askUser: GiftSendUser? = null
    private var nameView: TextView? = null
    private var viewModel: AskGiftViewModel? = null

    override fun getSendUser(): GiftSendUser? {
        return askUser
    }

    override fun getLayoutId(): Int {
        return GiftResources.Layouts.layout_gift_top_ask_gift_multi
    }

    override fun setupViews(view: View, context: Context) {
        nameView = view.findViewById(GiftResources.Ids.ask_user_multi_single_tv_name)
        observeViewModel()
        bindClickListener()
    }

    private fun observeViewModel() {
        // The sid starts from the host if it implements IMultiLiveRoomInfoMgr, and is 0L
        // otherwise; it is set before the members observer is attached.
        viewModel = ViewModelProviders.of(this).get(AskGiftViewModel::class.java)?.apply {
            val multiLiveRoomInfoMgr = context as? IMultiLiveRoomInfoMgr
            setSid(multiLiveRoomInfoMgr?.sid ?: 0L)
            membersLiveData.observe(this@GiftMultiAskUserFragment, Observer {
                if (isFragmentActive()) {
                    // Preselect the first member unless the chosen member is still listed
                    if (it.isNotEmpty() && it.none { member -> member.uid == askUser?.uid }) {
                        // Example: with members [A, B], a null askUser or one no longer listed
                        // picks A. If askUser is B and B is still listed, nothing changes, and an
                        // empty list changes nothing. A's uid, nickname and avatar must be
                        // non-null here.
                        askUser = GiftSendUser(
                            uid = it[0].uid!!,
                            nickName = it[0].nickname!!,
                            avatarUrl = it[0].avatar!!
                        )
                        refreshNameView()
                    }
                }
            })
        }
        // Each later sid the host activity delivers to this observer is passed into the view
        // model.
        activity?.let {
            (it as? IMultiLiveRoomInfoMgr)?.observeSid(this, Observer {
                viewModel?.setSid(it)
            })
        }
        viewModel?.reload()
    }

    private fun bindClickListener() {
        // Reads the fragment's view again, so this must run after onCreateView has produced one;
        // being called from setupViews ensures that.
        val nameView: TextView = view!!.findViewById(GiftResources.Ids.ask_user_multi_single_tv_name)
        nameView.setOnClickListener {
            val multiLiveRoomInfoMgr = context as? IMultiLiveRoomInfoMgr
            multiLiveRoomInfoMgr?.showAskGiftUserDialog(childFragmentManager) {
                askUser = GiftSendUser(
                    uid = it.uid!!,
                    nickName = it.nickname!!,
                    avatarUrl = it.avatar!!
                )
                refreshNameView()
            }
        }
    }

    private fun refreshNameView() {
        nameView?.text = askUser?.nickName
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
