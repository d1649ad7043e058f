/*
 * Shows a centred tip that cannot be cancelled, with a jump button that counts down and then calls
 * IJumpListener.jump, either on tap or when the count reaches zero. show() seeds secondsLeft and
 * sends message 20 to CountdownHandler. The handler rewrites the button label and reposts itself
 * every second. dismiss() clears all pending messages, so no tick fires after the dialog closes.
 */
package com.dorvarex.guestclient.live.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.KeyEvent
import android.widget.TextView
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.utils.DisplayUtils
import tv.athena.util.common.SizeUtils

class BeautyBusyTipDialog(context: Context, listener: IJumpListener?) :
    BaseDialog(context, R.style.DialogStyleWithDim), DialogInterface.OnKeyListener {
    /**
     * Handler() binds to the looper of the thread that constructs the dialog, so construction
     * needs a thread with a Looper.
     */
    private val mCountdownHandler = CountdownHandler()
    /**
     * Resolved once. The countdown suffix is appended on each tick.
     */
    private val jumpText: String
    var jumpListener: IJumpListener? = null
        private set
    private var secondsLeft: Int = 0

    init {
        this.jumpListener = listener
        jumpText = context.resources.getString(R.string.jump_now)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_busy_tip
    }

    override fun initWindow() {
        val params = window?.attributes
        params?.let {
            // Centred with width equal to screen width minus 60dp. For example, 1080px at density
            // 3 gives 1080 − 180 = 900px.
            params.gravity = Gravity.CENTER
            params.width =
                DisplayUtils.getScreenMetrics().widthPixels - SizeUtils.dp2px(60f)
        }
        window?.attributes = params

        setCanceledOnTouchOutside(false)
        // Blocks cancellation by back press as well, in addition to onKey consuming the back
        // key-down.
        setCancelable(false)

        setOnKeyListener(this)
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_jump).setOnClickListener {
            // Clears pending ticks before jumping, so the countdown cannot call jump a second
            // time.
            mCountdownHandler.removeCallbacksAndMessages(null)
            dismiss()
            jumpListener?.jump()
        }
    }

    override fun show() {
        super.show()
        // Reset on every show, so reopening restarts the count from 3.
        secondsLeft = 3
        // Sent without delay, so "(3s)" appears immediately.
        mCountdownHandler.sendEmptyMessage(20)
    }

    override fun dismiss() {
        mCountdownHandler.removeCallbacksAndMessages(null)
        super.dismiss()
    }

    // Consumes the back key so the dialog cannot be closed with it.
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only key-down is consumed. Key-up passes on, but setCancelable(false) keeps it from
        // closing the dialog.
        return keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN
    }

    fun setMessage(message: String) {
        val tvMsg = findViewById<TextView>(R.id.tv_msg)
        tvMsg.text = message
    }

    // Counts down on the jump button once per second and jumps automatically at zero.
    inner class CountdownHandler : Handler() {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            msg?.also {
                when (it.what) {
                    20 -> {
                        val tvJump = findViewById<TextView>(R.id.tv_jump)
                        // Trace: the labels read 3s, 2s, 1s and 0s, one second apart, with
                        // secondsLeft falling to 0. The 0s tick takes the else branch, so jump
                        // fires about three seconds after show.
                        tvJump.text = "${jumpText}(${secondsLeft}s)"
                        if (secondsLeft >= 1) {
                            secondsLeft--
                            sendEmptyMessageDelayed(20, 1000)
                        } else {
                            // Guards against jumping once the dialog is no longer showing.
                            if (isShowing) {
                                dismiss()
                                jumpListener?.jump()
                            }
                        }
                    }
                }
            }
        }
    }

    companion object
}
