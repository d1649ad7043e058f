/*
 * Serves as a short-lived loading screen in front of the live room. onCreate picks a loading
 * indicator by API level, subscribes to CallStateEvent and parses the invite. Two timers then run:
 * at 1.5 s the invite goes to ILiveService.enterLiveRoom, and at 5 s the activity finishes.
 * onDestroy disposes the event subscription and both timers, so whichever ends the activity first
 * cancels whatever is still pending.
 */
package com.dorvarex.live

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import com.dorvarex.callme.framework.bean.CallStateEvent
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.live.api.ILiveService
import com.dorvarex.live.api.LiveInviteInfo
import com.opensource.svgaplayer.SVGAImageView
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import tv.athena.core.axis.ServiceAxis
import java.util.concurrent.TimeUnit

/**
 * Enters the live room from the invite carried in the intent and finishes itself
 * after a timeout or when the call state changes.
 */
class TransActivity : BaseActivity() {

    /**
     * Held apart from disposables and disposed on its own in onDestroy.
     */
    private var callStateDisposable: Disposable? = null
    private val disposables = CompositeDisposable()

    companion object Companion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trans)
        initLoadingViews()
        // Subscribed before the timers start, so a call state event during the wait already
        // finishes the activity.
        subscribeCallState()
        enterRoomFromInvite()
    }

    private fun initLoadingViews() {
        // API 19 and below show the plain ProgressBar; newer versions show the SVGA view on a
        // hardware layer.
        if (Build.VERSION.SDK_INT <= 19) {
            findViewById<SVGAImageView>(R.id.loading_progress).visibility = View.GONE
            findViewById<ProgressBar>(R.id.loading_progress_bar).visibility = View.VISIBLE
        } else {
            findViewById<SVGAImageView>(R.id.loading_progress).apply {
                visibility = View.VISIBLE
                setLayerType(View.LAYER_TYPE_HARDWARE, null)
            }

            findViewById<ProgressBar>(R.id.loading_progress_bar).visibility = View.GONE
        }
    }

    private fun subscribeCallState() {
        callStateDisposable = RxBus.getDefault().observe(CallStateEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Any CallStateEvent finishes the activity; its content is not inspected.
                    finish()
                }
    }

    private fun enterRoomFromInvite() {
        // Parsed at once in onCreate, before either timer starts, so the intent must carry the
        // INVITE_INFO bytes.
        val inviteInfo = LpfLiveinterconnect.InviteLiveInterconnectUnicast.parseFrom(intent.getByteArrayExtra("INVITE_INFO"))

        val disposable = Observable.timer(1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Re-serialized so LiveInviteInfo carries the invite bytes. Missing
                    // inviteUserInfo falls back to sid and inviteUid 0.
                    val inviteUnicastByte = LpfLiveinterconnect.InviteLiveInterconnectUnicast.toByteArray(inviteInfo)
                    ServiceAxis.getService(ILiveService::class.java)?.enterLiveRoom(
                            this,
                            LiveInviteInfo(
                                    sid = inviteInfo.inviteUserInfo?.sid ?: 0L,
                                    inviteUid = inviteInfo.inviteUserInfo?.user?.uid ?: 0L,
                                    receivedMessage = inviteUnicastByte
                            ))
                }

        // Finishes 3.5 s after the enter request is made, unless the activity has already ended.
        val disposable1 = Observable.timer(5L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    finish()
                }
        disposables.add(disposable1)
        disposables.add(disposable)
    }

    override fun onDestroy() {
        super.onDestroy()
        callStateDisposable?.dispose()
        // Disposing cancels timers that have not fired yet. For example, the 1.5 s enter request
        // is cancelled if the activity ends after 1 s.
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }
}
