/*
 * Shows a centered, 300dp-wide dialog that invites the user onto the mic and closes itself when a
 * countdown runs out. setupViews starts a one-second timer on the main thread, with the tick count
 * read from MultiProcessSharedPref, and wires the connect and cancel buttons. Connect sets
 * accepted and runs one of the two caller-supplied callbacks, chosen by the state of the fragment
 * in video_close_container. Every close goes through onDismiss, which stops the timer and calls
 * cancelApply on the multi-live room manager unless accepted was set.
 */
package com.dorvarex.live2.ui.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live2.ResourceIds
import com.dorvarex.live2.api.IMultiLiveService
import com.dorvarex.live2.api.LiveRoomParams
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import tv.athena.core.axis.ServiceAxis

class AcceptOnMicDialogFragment : BaseDialog() {

    /**
     * Runs on connect only when no fragment is found in video_close_container.
     */
    var onAcceptDefault: (() -> Unit)? = null
    /**
     * Runs on connect only when the fragment in video_close_container is both added and resumed.
     * If that fragment exists but is not resumed, neither callback runs.
     */
    var onAcceptWhenFragmentShown: (() -> Unit)? = null

    private var sid = 0L
    private var roomParams: LiveRoomParams? = null
    private var countdownDisposable: Disposable? = null
    /**
     * Set true only by the connect button. A timeout, cancel, back press or any other close leaves
     * it false, and onDismiss then withdraws the application.
     */
    private var accepted = false
    /**
     * Stays -1 until onViewCreated stamps it.
     */
    private var showStartTime = -1L

    companion object {
        fun newInstance(sid: Long, builder: LiveRoomParams): AcceptOnMicDialogFragment {
            return AcceptOnMicDialogFragment().apply {
                this.sid = sid
                this.roomParams = builder
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Clears the window background so only the inflated layout shows, then centers the window
        // with a fixed 300dp width and a height that wraps the content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.setLayout(DisplayUtils.dpToPx(300f), ViewGroup.LayoutParams.WRAP_CONTENT)
        return inflater.inflate(ResourceIds.layout.accept_on_mic_dialog_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showStartTime = UserIdUtils.currentTimeMillis()
        setupViews()
        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("16020", "0002")
    }

    private fun setupViews() {
        requireView().findViewById<TextView>(ResourceIds.id.tv_title).text = getString(ResourceIds.string.connect_on_mic_dialog_title)
        requireView().findViewById<Button>(ResourceIds.id.cancel).text = getString(ResourceIds.string.cancel)
        // The number of one-second ticks; it is 10 when the preference is absent.
        var leftTime = MultiProcessSharedPref.getInstance().getInt("accept_mic_dialog_show_time", 10)
        //总时长弹框显示多久 定时器
        countdownDisposable = AndroidSchedulers.mainThread().schedulePeriodicallyDirect(Runnable {
            // The first tick fires at once (delay 0), then once a second. With the default 10, the
            // button shows 10, 9 … 1, and the tick at ten seconds finds 0 and closes the dialog. A
            // stored value of 0 or less closes it on the first tick.
            if (leftTime <= 0) {//判断时间
                // Disposing here stops further ticks, so dismiss is not called again.
                countdownDisposable?.dispose()
                dismiss()
                return@Runnable
            }
            // The post-decrement shows the current value, then lowers it for the next tick.
            requireView().findViewById<Button>(ResourceIds.id.connect).text = getString(ResourceIds.string.connect, "${leftTime--}")
        }, 0, 1, TimeUnit.SECONDS)

        requireView().findViewById<Button>(ResourceIds.id.connect).setOnClickListener {
            accepted = true
            // The lookup uses the host activity's fragment manager. With no activity the result is
            // null, so the default callback runs.
            val videoCloseFragment = activity?.supportFragmentManager?.findFragmentById(ResourceIds.id.video_close_container)
            videoCloseFragment?.let {
                if (it.isAdded && it.isResumed) {
                    onAcceptWhenFragmentShown?.invoke()
                }
            } ?: run {
                onAcceptDefault?.invoke()
            }
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("16022", "0001")
            dismiss()
        }
        requireView().findViewById<Button>(ResourceIds.id.cancel).setOnClickListener {
            accepted = false
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("16021", "0001")
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // onDismiss runs for every close, including after the timer has already disposed itself,
        // so the dispose is guarded.
        if (countdownDisposable?.isDisposed != true) {
            countdownDisposable?.dispose()
        }
        if (!accepted) {
            // Runs for timeout, cancel and every other close that did not come from connect.
            ServiceAxis.getService(IMultiLiveService::class.java)?.getMultiLiveRoomMgr()?.cancelApply()
        }
        super.onDismiss(dialog)
    }

    override fun getPageName(): String {
        return "AcceptOnMicDialogFragment"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
