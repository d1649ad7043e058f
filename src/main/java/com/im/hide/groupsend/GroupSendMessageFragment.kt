/*
 * Text-sending panel: it collects up to 100 characters, enables the send button only for non-blank
 * text, and sends through the IIM service's batchSendText. The remaining count comes from the
 * arguments, is shown in the button label, blocks sending at zero, and is decremented on success.
 * sendInProgress blocks a second send while one is running. The callback either restores the label
 * on failure, or on success posts the new count through ComponentRegistry, publishes an RxBus
 * event and finishes the host activity. With a positive personal uid, the label is not rewritten
 * and clicks go to sendPersonalMessage.
 */
package com.im.hide.groupsend

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.github.razir.progressbutton.bindProgressButton
import com.dorvarex.callme.commonresource.event.StringPayloadEvent
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.rxbus.RxBus
import com.im.api.IIM
import com.im.api.callback.IMsgBatchSendCallback
import com.im.hide.R
import com.im.hide.event.UpdateBatchRemainSendTimes
import kotlinx.android.synthetic.main.fragment_group_send_message.*
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.ComponentRegistry
import tv.athena.util.ToastUtils
import tv.athena.util.common.KeyboardUtils

class GroupSendMessageFragment : Fragment(), TextWatcher, View.OnClickListener {

    companion object {
        fun newInstance(remainTimes: Long, personalUid: Long?): GroupSendMessageFragment {
            val fragment = GroupSendMessageFragment()
            val bundle = Bundle()
            // A null uid is not stored, so onViewCreated reads 0 for it and hasPersonalUid is
            // false.
            personalUid?.let { bundle.putLong("args_to_personal", it) }
            bundle.putLong("args_remain_times", remainTimes)
            fragment.arguments = bundle
            return fragment
        }


    }

    private var personalUid: Long? = null
    private var remainTimes: Long = 3
    private var messageText: String = ""
    private var sendInProgress = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_group_send_message,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bundle.getLong returns 0 for a missing key, so personalUid is never null after this
        // block.
        arguments?.let {
            personalUid = it.getLong("args_to_personal")
            remainTimes = it.getLong("args_remain_times")
        }
        initSendButton()
        refreshSendButtonText()
        setupClickListeners()
    }

    private fun setupClickListeners() {
        close_send_msg_panel.setOnClickListener(this)
        send_msg_send_tv.setOnClickListener(this)
        group_send_edit.addTextChangedListener(this)

    }

    private fun initSendButton() {
        // The button starts disabled; afterTextChanged enables it once the text has a non-blank
        // character.
        send_msg_send_tv.isEnabled = false
        bindProgressButton(send_msg_send_tv)
    }

    private fun refreshSendButtonText() {
        if(!hasPersonalUid()){
            send_msg_send_tv.text = String.format(getString(R.string.str_group_send_panel_send),remainTimes)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
    }

    @SuppressLint("SetTextI18n")
    override fun afterTextChanged(text: Editable?) {
        var textIn = text.toString()
        // Text over 100 characters is cut to the first 100 (indices 0..99) and written back, which
        // fires afterTextChanged again with the shorter text; e.g. pasting 120 characters leaves
        // 100 and shows 100/100.
        if (textIn.length > 100) {
            textIn = textIn.substring(0..99)
            group_send_edit.setText(textIn)
        }
        text_limit.text = "${textIn.length}/100"
        messageText = textIn
        // Keeps the cursor at the end after setText has replaced the content, so further typing
        // appends.
        group_send_edit.setSelection(messageText.length)
        send_msg_send_tv.isEnabled = messageText.trim().isNotEmpty()
    }

    /**
     * True only for a positive uid; null or 0 both count as no personal target.
     */
    private fun hasPersonalUid() = personalUid?.let { it > 0 } ?: false

    private fun showLoading() = send_msg_send_tv.startLoading()

    /**
     * Stops the progress animation and shows the given label in its place.
     */
    private fun setSendButtonLabel(lable:String?) = send_msg_send_tv.stopLoading(lable)


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_send_msg_panel -> {
                // The keyboard is hidden first. onBackPressed then pops this fragment if it is on
                // the back stack, otherwise it closes the activity.
                KeyboardUtils.hideSoftInput(activity)
                activity?.onBackPressed()
            }
            R.id.send_msg_send_tv -> {
                if (hasPersonalUid()) {
                    sendPersonalMessage()
                } else {
                    sendMessage()
                }
            }
        }
    }

    // 单个用户发送暂未实现
    private fun sendPersonalMessage() {
    }

    private fun sendMessage() {
        val sendTxt = messageText.trim()
        // A click while a send is running, with valid text and a count left, matches no branch and
        // is ignored.
        if (sendTxt.isNotEmpty() && remainTimes > 0 && !sendInProgress) {
            showLoading()
            sendInProgress = true
            // Turns the remaining count into the ordinal of this send: remainTimes 3 gives 1, and
            // 1 gives 3.
            val currentSendTimes = 4 - remainTimes.toInt()
            val service = ServiceAxis.getService(IIM::class.java)
            service?.batchSendText(object:IMsgBatchSendCallback{
                override fun sendFail(code: Int, errorMsg: String?) {
                    // Cleared before the activity check, so every failure allows a later send.
                    sendInProgress = false
                    if(activity == null || activity?.isDestroyed!!){
                        return
                    }
                    // Code 17 skips the log and the toast; the label is then restored with the
                    // unchanged count.
                    if(code != 17){
                        FrameworkLog.i("GroupSendPhotoFragment", "${getString(R.string.str_send_fail)}:$errorMsg")
                        ToastUtils.ToastUtil.showToast("${getString(R.string.str_send_fail)}:$errorMsg")
                    }
                    setSendButtonLabel(String.format(getString(R.string.str_group_send_panel_send),remainTimes))
                }

                override fun sendSuccess() {
                    if(activity == null || activity?.isDestroyed!!){
                        return
                    }
                    FrameworkLog.i("GroupSendPhotoFragment", "sendSuccess")
                    val successText = getString(R.string.str_send_success)
                    ToastUtils.ToastUtil.showToast(successText)
                    // This guard keeps the count from going below 0.
                    if(remainTimes > 0){
                        remainTimes --
                    }
                    setSendButtonLabel(String.format(getString(R.string.str_group_send_panel_send),remainTimes))
                    // Reaches the subscribed activity's onUpdateBatchRemainSendTimes through its
                    // generated binder.
                    ComponentRegistry.postMessage(UpdateBatchRemainSendTimes(2,remainTimes))
                    RxBus.getDefault().publish(StringPayloadEvent("message"))
                    // Finishes the whole host activity, not only this panel.
                    activity?.finish()
                }
            },currentSendTimes,messageText)
        } else if (remainTimes <= 0) {
            // Checked before emptiness, so with no sends left the limit message shows even for
            // empty text.
            ToastUtils.ToastUtil.showToast(getString(R.string.str_group_send_limited_today))
        } else if (sendTxt.isEmpty()) {
            ToastUtils.ToastUtil.showToast(getString(R.string.str_send_msg_empty))

        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
