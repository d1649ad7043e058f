/*
 * Builds the panel from the two arguments that show stores, shows the caller's nickname from its
 * own AcceptLinkMicViewModel, and reads the invite from the LiveViewModel it shares with the
 * activity. The accept request carries the invite's sid, and a refusal carries its sid, inviter
 * and position. The acceptResult observer then settles the panel. A nonzero result takes the same
 * path as the refuse button: it refuses the invite and then finishes the activity.
 */
package com.dorvarex.live.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.live.AcceptLinkMicViewModel
import com.dorvarex.live.IAcceptLinkMicCallback
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.R
import com.dorvarex.live.utils.VibrateHelper
import tv.athena.core.axis.ServiceAxis
import tv.athena.live.api.link_mic.ILinkMicService
import tv.athena.util.toast.ToastUtil

/**
 * The anchor's incoming-call panel: who calls, accept or refuse. Accepting asks the server
 * whether the call may start (acceptInviteAuth); code 0 hands the accept to the room.
 */
class AcceptLinkMicFragment : BaseFragment() {

    companion object {
        /**
         * Replaces whatever sits in containerId with a new panel under tag.
         * commitNowAllowingStateLoss runs the transaction at once and does not throw if the host
         * has already saved its state.
         */
        fun show(anchorUid: Long, anchorInviteId: String, fragmentManager: FragmentManager, containerId: Int, tag: String) {
            val fragment = AcceptLinkMicFragment().apply {
                // These keys are the ones onViewCreated reads. The invite id is only logged, and
                // the accept and refuse paths take their data from acceptMicInfo.
                arguments = Bundle().apply {
                    putLong("uid_arg", anchorUid)
                    putString("invite_id_arg", anchorInviteId)
                }
            }
            fragmentManager.beginTransaction().replace(containerId, fragment, tag).commitNowAllowingStateLoss()
        }
    }

    /**
     * Both are set in onViewCreated. stopLinkMic reads mLiveViewModel, so calling it before the
     * view exists throws UninitializedPropertyAccessException.
     */
    private lateinit var mLiveViewModel: LiveViewModel
    private lateinit var acceptViewModel: AcceptLinkMicViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_accept_link_mic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the panel was built without arguments, and getLong gives 0
        // for a missing uid, so the panel should be created through show.
        val callerUid = requireArguments().getLong("uid_arg")
        LogHelper.logInfo("AcceptLinkMicFragment", "invite ${requireArguments().getString("invite_id_arg")} from $callerUid")
        mLiveViewModel = ViewModelProviders.of(requireActivity()).get(LiveViewModel::class.java)
        // Scoped to this fragment, unlike the shared room model, so each new panel starts with its
        // own profile and accept result.
        acceptViewModel = ViewModelProviders.of(this).get(AcceptLinkMicViewModel::class.java)
        acceptViewModel.userInfo.observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(R.id.tv_accept_caller).text = it?.nickname
        })
        acceptViewModel.acceptResult.observe(viewLifecycleOwner, Observer { code ->
            if (code == 0) {
                // The success only reaches a parent fragment that implements
                // IAcceptLinkMicCallback. When the panel is hosted straight in an activity, a code
                // of 0 just stops the vibration.
                VibrateHelper.getInstance().cancelVibrate()
                (parentFragment as? IAcceptLinkMicCallback)?.onAccpeted()
            } else {
                ToastUtil.showToast(R.string.video_chat_failed)
                // Refuses first so the caller stops waiting, then closes the room.
                stopLinkMic()
                activity?.finish()
            }
        })
        acceptViewModel.loadUserInfo(callerUid)
        view.findViewById<View>(R.id.btn_accept_accept).setOnClickListener {
            // If acceptMicInfo is unset, sid is passed on as null.
            acceptViewModel.acceptInviteAuth(callerUid, mLiveViewModel.acceptMicInfo?.sid)
        }
        view.findViewById<View>(R.id.btn_accept_refuse).setOnClickListener {
            stopLinkMic()
            activity?.finish()
        }
    }

    /**
     * Refuses the invite that opened the room, so the caller stops waiting.
     */
    fun stopLinkMic() {
        VibrateHelper.getInstance().cancelVibrate()
        // Vibration is already cancelled at this point. Without invite info or an inviter there is
        // nothing to refuse, and the method returns quietly.
        val info = mLiveViewModel.acceptMicInfo ?: return
        val inviter = info.userInfo ?: return
        // Answers the exact invite through its own sid, inviter and position. If ILinkMicService
        // is not registered, nothing is sent.
        ServiceAxis.getService(ILinkMicService::class.java)?.refuseInviteLiveInterconnectReq(
                info.sid, inviter, 1, intArrayOf(info.position), false, null)
    }
}
