/*
 * Bottom-sheet dialog that lists users, each row showing an avatar, a nickname and an invite
 * button, and sends a link-mic invite for the tapped user onto the mic position passed to
 * newInstance. onCreateView reads that position from the arguments into selectedUserId. The inner
 * adapter's view holders call inviteUser, which takes the room SDK and session id from the
 * activity's LiveViewModel and reports through LineUserInviteCallback. onCreateDialog supplies the
 * sheet as a FixHeightBottomSheetDialog with a transparent window background.
 */
package com.dorvarex.live.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.widget.adapters.BaseRecycleAdapter
import com.dorvarex.callme.framework.widget.adapters.BaseViewHolder
import com.dorvarex.callme.framework.widget.dialog.FixHeightBottomSheetDialog
import com.dorvarex.live.AppResourceIds.DrawableRes
import com.dorvarex.live.AppResourceIds.IdRes2
import com.dorvarex.live.AppResourceIds.LayoutRes2
import com.dorvarex.live.AppResourceIds.StyleRes
import com.dorvarex.live.LiveViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfUser
import tv.athena.klog.api.KLog
import tv.athena.live.api.IDataCallback
import tv.athena.util.ToastUtils.ToastUtil
import tv.athena.widget.image.CircleImageView

class LineUserListDialog : BottomSheetDialogFragment() {
    companion object {
        // The mic position the rows invite onto is kept in the arguments, so it survives the
        // dialog being recreated.
        fun newInstance(position: Int) = LineUserListDialog().apply {
            arguments = Bundle().apply { putInt("position_arg", position) }
        }
    }

    private var adapter: LineUserListAdapter? = null
    private var liveViewModel: LiveViewModel? = null
    /**
     * Holds the mic position taken from the arguments, not a user id; it is -1 when none was
     * given.
     */
    private var selectedUserId: Int = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        liveViewModel = ViewModelProviders.of(activity!!).get(LiveViewModel::class.java)
        // A missing Bundle and a missing key both give -1.
        selectedUserId = arguments?.getInt("position_arg", -1) ?: -1
        // Inflated with a null parent, so the root view's own layout params are not applied.
        return LayoutInflater.from(context).inflate(LayoutRes2.live_dialog_online_list, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findCachedView(IdRes2.recyclerView) as RecyclerView).layoutManager =
            LinearLayoutManager(activity)
        // The adapter is an inner class, so its rows read selectedUserId and activity from this
        // dialog.
        adapter = LineUserListAdapter(activity)
        (findCachedView(IdRes2.recyclerView) as RecyclerView).adapter = adapter
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog =
            FixHeightBottomSheetDialog(activity!!, StyleRes.UserCardBottomDialog)
        // Requested before the dialog is shown, which window features require.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.setCanceledOnTouchOutside(true)
        // A colour with zero alpha makes the window background fully transparent, so only the
        // inflated layout is drawn.
        dialog.window?.setBackgroundDrawable(ColorDrawable(0x00000000))
        return dialog
    }

    private var viewCache: kotlin.collections.HashMap<Int, android.view.View?>? = null

    // Looks up a view by id once and keeps it until the view is destroyed
    fun findCachedView(id: Int): android.view.View? {
        val fragmentInternal = this
        if (fragmentInternal.viewCache == null) fragmentInternal.viewCache =
            kotlin.collections.HashMap()
        // Null entries stay in the map but count as misses, so a later call searches the hierarchy
        // again.
        var view = fragmentInternal.viewCache?.get(id)
        if (view == null) {
            val viewInternal = fragmentInternal.view ?: return null
            view = viewInternal.findViewById(id)
            fragmentInternal.viewCache?.put(id, view)
        }
        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that views from the old hierarchy are not handed out after the view is
        // recreated.
        clearViewCache()
    }

    inner class LineUserListAdapter(context: Context?) :
        BaseRecycleAdapter<LpfUser.UserInfo>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val v: View =
                LayoutInflater.from(mContext).inflate(LayoutRes2.item_line_user_list, parent, false)
            return ViewHolder(v)
        }

        /**
         * Finds its three views once, when the holder is created, and reuses them on every bind.
         */
        inner class ViewHolder(itemView: View?) : BaseViewHolder(itemView) {
            private val avatarView: CircleImageView = itemView!!.findViewById(IdRes2.civ_avatar)
            private val nicknameView: TextView = itemView!!.findViewById(IdRes2.tv_nickname)
            private val inviteView: TextView = itemView!!.findViewById(IdRes2.tv_invite)
            /**
             * Each bind replaces the previous click listener, so a recycled row's button always
             * invites the user currently bound to it.
             */
            override fun bind(position: Int) {
                val user: LpfUser.UserInfo = dataList[position]
                GlideUtils.loadWithPlaceholder(
                    avatarView,
                    user.avatarUrl,
                    DrawableRes.default_img_avatar_bg
                )
                nicknameView.text = user.nickName
                inviteView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        Log.i("tv_accept", "tv_accept")
                        inviteUser(user.uid)
                    }
                })
            }
        }

        /**
         * Only positions above 1 send a request: newInstance(3) invites onto positions [3], while
         * 1, 0 or the -1 default return with no request and no toast.
         */
        private fun inviteUser(uid: Long) {
            if (selectedUserId <= 1) {
                return
            }
            // The session id comes from commonViewModel and falls back to 0 when that is null;
            // interconnect type 1 is sent, and a null SDK or link-mic API skips the request.
            val liveViewModel: LiveViewModel =
                ViewModelProviders.of(activity!!).get(LiveViewModel::class.java)
            val positions = intArrayOf(selectedUserId)
            liveViewModel.liveSdk?.getLinkMicApi()?.sendInviteReq(
                uid, liveViewModel.commonViewModel?.sid ?: 0L, positions,
                1, "", LineUserInviteCallback()
            )

        }
    }

    /**
     * Public nested class with no reference to the dialog; success shows a toast, and failure logs
     * the error code and shows a toast.
     */
    class LineUserInviteCallback : IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp> {

        override fun onDataLoaded(result: LpfLiveinterconnect.InviteLiveInterconnectResp?) {
            onInviteSuccess(result!!)
        }

        override fun onDataNotAvailable(errorCode: Int, desc: String) {
            KLog.error("LineWaitingDialog", "inviteUserToMic onFailed !!!!  errorCode = " + errorCode)
            ToastUtil.showToast("邀请失败")

        }

        fun onInviteSuccess(result: LpfLiveinterconnect.InviteLiveInterconnectResp) {

            ToastUtil.showToast("邀请成功")

        }
    }
}
