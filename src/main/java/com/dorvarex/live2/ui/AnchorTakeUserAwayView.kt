/*
 * Shows a short banner in a container saying one anchor has taken a user away, with the anchor's
 * avatar and both nicknames, then removes itself after a countdown in seconds. The static show
 * entry either adds a new fragment whose arguments carry the delay and both users as Gson JSON,
 * or, if the container already holds this fragment, rebinds that fragment in place. Binding
 * disposes the previous timer before starting a new one, so only the latest countdown removes the
 * fragment, and onDestroy disposes any timer that is left.
 */
package com.dorvarex.live2.ui

import com.google.gson.Gson
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.FrameworkLog
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.live2.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import tv.athena.widget.image.CircleImageView
import java.util.concurrent.TimeUnit

/**
 * 主播之间抢人了
 */
class AnchorTakeUserAwayView : BaseFragment() {

    companion object {
        private const val KEY_COUNTDOWN = "keyCountDown"

        private const val KEY_ANCHOR = "keyAnchor"

        private const val KEY_USER = "keyUser"

        /**
         * The delay is in seconds and defaults to 5. For example, calling show again 3 seconds
         * into a 5 second banner rebinds the same fragment, so it disappears 5 seconds after the
         * second call, which is 8 seconds after the first.
         */
        fun show(fm: FragmentManager, @IdRes containerId: Int, inviteUser: UserInfo, beInviteUser: UserInfo, delay: Long = 5) {
            val current = fm.findFragmentById(containerId)
            if (current is AnchorTakeUserAwayView) {
                current.showReplacement(inviteUser, beInviteUser, delay)
            } else {
                AnchorTakeUserAwayView()
                        .apply {
                            arguments = Bundle().apply {
                                putLong(KEY_COUNTDOWN, delay)
                                // The users are stored as JSON strings and parsed back with Gson
                                // in onViewCreated.
                                putString(KEY_ANCHOR, Gson().toJson(inviteUser))
                                putString(KEY_USER, Gson().toJson(beInviteUser))
                            }
                        }
                        .let {
                            // The commitNow call runs synchronously, so a later show call finds
                            // this fragment through findFragmentById; allowing state loss lets the
                            // commit go through even after the host's state is saved.
                            fm.beginTransaction()
                                    .add(containerId, it)
                                    .show(it)
                                    .commitNowAllowingStateLoss()
                        }
            }
        }
    }

    private var countDownTimer: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.anchor_take_user_away_layout, container, false)
    }

    //有一个更新的需求发生
    private fun showReplacement(anchor: UserInfo, user: UserInfo, delay: Long) {
        FrameworkLog.LogHelper.logError("AnchorTakeUserAwayView", "replace")
        bindTakeAwayView(anchor, user, delay)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val delay = arguments?.getLong(KEY_COUNTDOWN)
        val anchor = arguments?.getString(KEY_ANCHOR)?.let { Gson().fromJson(it, UserInfo::class.java) }
        val user = arguments?.getString(KEY_USER)?.let { Gson().fromJson(it, UserInfo::class.java) }
        // getLong yields 0 rather than null for a missing key, so delay is null only when
        // arguments are null; missing users make the fragment remove itself at once.
        if (delay != null && anchor != null && user != null) {
            FrameworkLog.LogHelper.logError("AnchorTakeUserAwayView", "onViewCreated")
            bindTakeAwayView(anchor, user, delay)
        } else {
            removeMySelf()
        }
    }

    private fun bindTakeAwayView(anchor: UserInfo, user: UserInfo, delay: Long) {
        // Disposing first stops a replaced countdown from removing the fragment early.
        countDownTimer?.dispose()

        GlideUtils.load(requireView().findViewById<CircleImageView>(R.id.avatar), anchor.avatar)
        requireView().findViewById<TextView>(R.id.takeUserAwayTv).text = String.format(getString(R.string.user_is_taken_away_by_user), anchor.nickname, user.nickname)

        // The timer waits on the io scheduler and delivers on the main thread, where the fragment
        // is removed; an error is logged and also removes the fragment.
        countDownTimer = Observable.timer(delay, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    removeMySelf()
                }, {
                    FrameworkLog.LogHelper.logWithoutThrowable("AnchorTakeUserAwayView", "timer error -> ${Log.getStackTraceString(it)}")
                    removeMySelf()
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.dispose()
        countDownTimer = null
    }

    private fun removeMySelf() {
        FrameworkLog.LogHelper.logError("AnchorTakeUserAwayView", "removeMySelf")
        fragmentManager?.beginTransaction()
                ?.remove(this)?.commitNowAllowingStateLoss()
    }

}
