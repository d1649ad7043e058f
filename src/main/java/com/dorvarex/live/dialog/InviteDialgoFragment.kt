/*
 * Dialog fragment where the user types a uid, a session id and a mic position, then either invites
 * that uid onto a mic through the room's link-mic API or invites it into a channel through
 * IChannelService, as a checkbox selects. A second button asks the SDK to close that uid's
 * interconnect. onCreate takes the SDK from the activity's LiveViewModel. onViewCreated fills the
 * fields, with the uid read from preferences, and wires the buttons. Each request reports back
 * through a nested IDataCallback that logs and shows a toast, and views are reached through
 * findCachedView, whose cache is emptied in onDestroyView.
 */
package com.dorvarex.live.dialog

import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.live.AppResourceIds.IdRes2
import com.dorvarex.live.AppResourceIds.LayoutRes2
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.business.ILiveSdk
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.core.axis.ServiceAxis
import tv.athena.klog.api.KLog
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.channel.IChannelService
import tv.athena.util.ToastUtils.ToastUtil
import tv.athena.util.common.ScreenUtils

class InviteDialgoFragment : BaseDialog() {

    companion object {

        private const val TAG = "InviteDialgoFragment"
    }

    /**
     * The current user's id, read in onViewCreated and sent as the inviter by
     * sendInviteToChannelReq; it is -1 until then.
     */
    private var userId: Long = -1
    /**
     * Only read, to prefill the session id field; the send click parses that field, not this
     * value.
     */
    private var sessionId: Long = -1
    private var liveSdk: ILiveSdk? = null
    /**
     * Starts true and nothing in this class changes it; it chooses interconnect type 5 over 1 in
     * both the mic invite and the close request.
     */
    private var inviteAsAnchor = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The room's SDK, from the LiveViewModel its activity shares with the room.
        liveSdk = ViewModelProviders.of(requireActivity()).get(LiveViewModel::class.java).liveSdk
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutRes2.fragment_invite_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set before the buttons are wired, so it is in place before any tap can reach
        // sendInviteToChannelReq.
        userId = UserIdUtils.getUserId()
        (findCachedView(IdRes2.ed_sid) as EditText).setText(sessionId.toString())

        (findCachedView(IdRes2.ed_uid) as EditText).setText(loadSavedUid())
        (findCachedView(IdRes2.ed_pos) as EditText).setText("2")

        // The listeners read the fields at click time, so whatever the user edits after this point
        // is what gets sent.
        bindClickListeners(view)
    }

    private fun bindClickListeners(view: View) {
        (findCachedView(IdRes2.send) as Button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val uid = (findCachedView(IdRes2.ed_uid) as EditText).text.toString()
                // toLongOrNull() gives null on an empty or non-numeric field. Then the click
                // returns before the uid is saved or any request goes out.
                val sid = (findCachedView(IdRes2.ed_sid) as EditText).text.toString().toLongOrNull() ?: return

                // Saved as typed, before the uid is parsed, so it is prefilled next time even if
                // it then fails to parse.
                saveUid(uid)
                // A non-numeric uid ends the click here; dismiss below is skipped, so the dialog
                // stays open.
                val uidValue = uid.toLongOrNull() ?: return

                // Checked sends a mic invite at the typed position; unchecked sends a channel
                // invite and ignores the position field.
                if ((findCachedView(IdRes2.enterRoomCheckboxAndOnMic) as CheckBox).isChecked) {
                    // The `?: return` on the position exits onClick itself, so an empty or
                    // non-numeric position sends nothing and keeps the dialog open, while the
                    // prefilled "2" sends positions [2].
                    sendInviteToMic(
                        uidValue,
                        sid,
                        (findCachedView(IdRes2.ed_pos) as EditText).text.toString().toIntOrNull() ?: return
                    )
                } else {
                    sendInviteToChannelReq(uidValue, sid)
                }

                // Reached only after a request has been handed off; the result arrives later
                // through callbacks that keep no reference to this dialog.
                dismiss()
            }
        })

        (findCachedView(IdRes2.bt_close_mic) as Button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Unlike send, this button saves nothing and leaves the dialog open; a non-numeric
                // uid just ends the click.
                val uid = (findCachedView(IdRes2.ed_uid) as EditText).text.toString().toLongOrNull() ?: return
                sendCloseMicReq(uid)
            }
        })
    }

    /**
     * Wraps the single position in the array the API takes; if liveSdk or its link-mic API is
     * null, the safe calls skip the request and no callback runs.
     */
    private fun sendInviteToMic(uid: Long, sid: Long, pos: Int) {
        val positions = intArrayOf(pos)
        val interconnectType =
            if (inviteAsAnchor)
                5
            else
                1

        liveSdk?.getLinkMicApi()?.sendInviteReq(
            uid, sid, positions,
            interconnectType, "", InviteMicCallback()
        )
    }

    private fun sendCloseMicReq(uid: Long) {
        val interconnectType = if (inviteAsAnchor)
            5
        else
            1


        // Same null rule as sendInviteToMic: without liveSdk no request is made and no toast
        // appears.
        liveSdk?.closeLiveInterconnectReq(uid, interconnectType, CloseMicCallback())
    }

    /**
     * Nested rather than inner, so a pending request holds no reference to the fragment; it can
     * still read the companion's private TAG.
     */
    private class CloseMicCallback : IDataCallback<LpfLiveinterconnect.CloseLiveInterconnectResp> {
        override fun onDataLoaded(result: LpfLiveinterconnect.CloseLiveInterconnectResp?) {
            onCloseMicSuccess(result!!)
        }

        override fun onDataNotAvailable(errorCode: Int, desc: String) {
            KLog.error(TAG, "closeLiveInterconnectReq onFailed errorCode = " + errorCode + " desc = " + desc)
            ToastUtil.showToast("关闭连麦失败")
        }

        fun onCloseMicSuccess(result: LpfLiveinterconnect.CloseLiveInterconnectResp) {

        }
    }

    private class InviteMicCallback : IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp> {
        override fun onDataLoaded(result: LpfLiveinterconnect.InviteLiveInterconnectResp?) {
            onInviteSuccess(result!!)
        }

        override fun onDataNotAvailable(errorCode: Int, desc: String) {
            KLog.error(TAG, "inviteUserToMic onFailed !!!!  errorCode = " + errorCode)
            ToastUtil.showToast("邀请失败")
        }

        fun onInviteSuccess(result: LpfLiveinterconnect.InviteLiveInterconnectResp) {
            ToastUtil.showToast("邀请成功")
        }
    }

    /**
     * The inviter is userId from onViewCreated; the service is looked up on every call, and a null
     * lookup skips the request without any message.
     */
    private fun sendInviteToChannelReq(uid: Long, sid: Long) {
        val uids: LongArray = longArrayOf(uid)
        ServiceAxis.instance.getService(IChannelService::class.java)?.inviteUserToChannelReq(
            userId, sid, uids, "",
            InviteChannelCallback()
        )
    }

    /**
     * Both outcomes show a toast, and the success path also writes its log line through
     * FrameworkLog.logError.
     */
    private class InviteChannelCallback : IDataCallback<Int> {
        override fun onDataLoaded(result: Int) {
            onChannelInviteSuccess(result)
        }

        override fun onDataNotAvailable(errorCode: Int, desc: String) {
            FrameworkLog.logError(TAG, "inviteUserToChannelReq onFailed")
            ToastUtil.showToast("邀请进房失败")
        }

        fun onChannelInviteSuccess(result: Int) {
            FrameworkLog.logError(TAG, "inviteUserToChannelReq onSuccess")
            ToastUtil.showToast("邀请进房成功")
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not once, so each time the dialog returns to the foreground it is
        // centred again and sized to full width and 300 dp high.
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(300))
        dialog?.setCanceledOnTouchOutside(true)
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: density 1.5 and 3 dp give 4.5 +
     * 0.5 = 5.
     */
    fun dpToPx(dp: Int): Int {
        return (ScreenUtils.getDensity() * dp + 0.5f).toInt()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the views of the destroyed hierarchy so that a recreated view is never served
        // stale references.
        clearViewCache()
    }

    /**
     * apply writes in the background; loadSavedUid reads the value back the next time a view is
     * created.
     */
    private fun saveUid(uid: String) {
        val sp = PreferenceManager.getDefaultSharedPreferences(context).edit()
        sp.putString("my_save_uid_test", uid)
        sp.apply()
    }

    /**
     * Falls back to the fixed default uid when nothing has been saved under the key.
     */
    private fun loadSavedUid(): String? {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getString("my_save_uid_test", "3800502864")
    }

    protected override fun getLogTag(): String {
        return "InviteDialgoFragment"
    }

    private var viewCache: kotlin.collections.HashMap<Int, android.view.View?>? = null

    // Looks up a view by id once and keeps it until the view is destroyed
    fun findCachedView(id: Int): android.view.View? {
        val fragmentInternal = this
        // The map is created on the first lookup; clearViewCache later empties it but keeps it.
        if (fragmentInternal.viewCache == null) fragmentInternal.viewCache =
            kotlin.collections.HashMap()
        var view = fragmentInternal.viewCache?.get(id)
        if (view == null) {
            // While the fragment has no view, such as before onCreateView or after onDestroyView,
            // this returns null and caches nothing.
            val viewInternal = fragmentInternal.view ?: return null
            view = viewInternal.findViewById(id)
            // A missing id is stored as null, and because get then returns null, the next call
            // searches the hierarchy again.
            fragmentInternal.viewCache?.put(id, view)
        }
        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
}
