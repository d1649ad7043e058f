/*
 * Shows a paid camera-switch confirmation dialog and, when the user pays, sends a charge request
 * for the given sid through ChannelService before running the caller's callback. The dialog's
 * texts come from a JSON bean read from multi-process shared preferences, and on a
 * FragmentActivity the dialog also watches the LiveViewModel stream state and closes itself when
 * the live ends. The pay button's listener sends the request, and ServiceCallback turns the
 * service reply into a string plus code and message for PayResultCallback. PayResultCallback runs
 * the success lambda on code 0, opens a recharge dialog on code 100 and otherwise toasts the
 * message. After a successful recharge the pay button is clicked again, so the charge is retried.
 */
package com.dorvarex.live.utils

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.CoinsChargeListener
import com.selnovel.live.gift.WalletApi
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.DialogCommentUtils
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.live.AppResourceIds
import com.dorvarex.live.LiveViewModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import tv.athena.core.axis.ServiceAxis
import tv.athena.live.api.wath.LiveStatus
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.util.common.SizeUtils
import tv.athena.util.toast.ToastUtils

object SwitchCameraObject {

    @Keep
    data class SwitchCameraBean(val title: String, val desc: String, val btnText: String, val coin: Long)

    /**
     * 展示ALERTDIALOG
     * @param sid Long sid付费用的
     * @param callback Function0<Unit> 成功后的回调
     */
    fun showSwitchCameraDialog(context: Context, sid: Long, callback: () -> Unit) {
        /**
         * createDialog shows the dialog; this method fills it in and wires up its buttons.
         */
        val dialog = DialogCommentUtils.createDialog(
            context,
            AppResourceIds.LayoutRes2.dialog_switch_camera_tip
        )
        /**
         * Only a FragmentActivity gets the live-state observer. It is bound to the activity's
         * lifecycle and is removed when the dialog is dismissed.
         */
        if (context is FragmentActivity) {
            // ViewModelProviders.of(context) gives the activity-scoped LiveViewModel, the same
            // instance anything else in this activity gets the same way.
            val streamInfoLive = ViewModelProviders.of(context).get(LiveViewModel::class.java)
                .streamInfoLive
            val liveEndObserver = LiveEndObserver(dialog, context, sid, callback)
            streamInfoLive.observe(context, liveEndObserver)
            // Every way of closing the dialog (close button, paid switch, live end) goes through
            // dismiss, so the observer is always removed here rather than kept until the activity
            // is destroyed.
            dialog.setOnDismissListener { streamInfoLive.removeObserver(liveEndObserver) }
        }
        /**
         * Back press and outside taps cannot close it; only the close button, a successful charge
         * or the live ending do.
         */
        dialog.setCancelable(false)
        /**
         * Width is fixed at 300dp converted to pixels for the screen density; height follows the
         * content.
         */
        dialog.window?.setLayout(SizeUtils.dp2px(300f), WindowManager.LayoutParams.WRAP_CONTENT)
        //填空构建
        val string = MultiProcessSharedPref.getInstance()
            .getString("live_switch_camera_entity", "")
        var bean: SwitchCameraBean? = null
        /**
         * When parsing yields null, the views keep the text set in the layout.
         */
        bean = Gson()
            .fromJson<SwitchCameraBean>(
                string, SwitchCameraBean::class
                    .java
            )
        if (bean != null) {
            val titleView = dialog.findViewById<TextView>(AppResourceIds.IdRes2.titleView)
            titleView.text = bean.title
            val descView = dialog.findViewById<TextView>(AppResourceIds.IdRes2.descView)
            descView.text = bean.desc
            val btnTextView = dialog.findViewById<TextView>(AppResourceIds.IdRes2.btnTextView)
            btnTextView.text = bean.btnText
            val coinView = dialog.findViewById<TextView>(AppResourceIds.IdRes2.coinView)
            // The coin count is formatted into the string resource, e.g. coin 20 fills the
            // resource's placeholder with 20.
            coinView.text = context.getString(AppResourceIds.StringRes2.switch_camera_tip_coin, bean.coin)
        }

        val close = dialog.findViewById<ImageView>(AppResourceIds.IdRes2.close)
        close.setOnClickListener(CloseClickListener(dialog))
        val payBtn = dialog.findViewById<View>(AppResourceIds.IdRes2.payBtn)
        payBtn.setOnClickListener(
            PayClickListener(
                dialog,
                context,
                sid,
                callback
            )
        )
    }

    /**
     * Builds the body {"sid": sid}, e.g. sid 12345 gives {"sid":12345}, and sends it as
     * payLiveCameraSwitch on callme_pay with an empty header map; view is the clicked pay button,
     * kept so a recharge can click it again.
     */
    private fun sendSwitchRequest(view: View, sid: Long, callback: () -> Unit) {
        val mapParam: Map<String, String> = HashMap()
        val paras = JsonObject()
        paras.addProperty("sid", sid)
        val parasJson = paras.toString()
        val payResultCallback = PayResultCallback(callback, view)
        //扣币的
        ChannelService
            .sendMessage("callme_pay", "payLiveCameraSwitch", parasJson, ServiceCallback(payResultCallback), "", mapParam, true)
    }

    class ServiceCallback(callback: IMessageCallback3<Any>?) :
        IMessageCallback2<CommonPbConfig.PbMessage> {
        /**
         * Hands the channel a new, empty PbMessage on each call.
         */
        override fun get(): CommonPbConfig.PbMessage {
            return createMessage()
        }

        var callback: IMessageCallback3<Any>? = null
        fun createMessage(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }

        init {
            this.callback = callback
        }

        override fun onMessageFail(serviceFailResult: ServiceFailResult, exception: Exception?) {
            if (callback != null) {
                callback!!.onMessageFail(serviceFailResult.code, exception)
            }
        }

        override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
            val resultJson: String = response.message.data
            val typeToken: TypeToken<String> = object : TypeToken<String>() {
            }
            var resultData: String? = null
            FrameworkLog.info("ServiceWorker", "gsonConvert type R is " + String::class.java.simpleName)
            // The reply data is decoded as a JSON string value; if it is not valid JSON,
            // resultData stays null, yet success is still forwarded with the reply's code and
            // message, so the code decides what happens next.
            try {
                resultData = Gson().fromJson<String>(
                    resultJson,
                    typeToken.getType()
                )
            } catch (exp: JsonSyntaxException) {
                FrameworkLog.error("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                exp.printStackTrace()
            }
            FrameworkLog.debug(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =" + response.message.data
            )
            if (callback != null) {
                callback!!.onMessageSuccess(resultData, response.message.code, response.message.msg)
            }
        }

    }

    /**
     * Closes the dialog once the observed stream reports LiveStatus.END; any other state leaves it
     * open.
     */
    class LiveEndObserver(
        val dialog: AlertDialog,
        val context: Context?,
        val sid: Long,
        val callback: () -> Unit
    ) : Observer<LiveViewModel.LiveStreamState> {
        override fun onChanged(t: LiveViewModel.LiveStreamState?) {
            onLiveStatus(t!!)
        }

        private fun onLiveStatus(it: LiveViewModel.LiveStreamState) {
            //直播结束
            if (it.liveStatus === LiveStatus.END) {
                dialog.dismiss()
            }
        }
    }

    /**
     * Acts only on successful replies, choosing by their code; the service failure path does
     * nothing here.
     */
    class PayResultCallback(val function: () -> Unit, val view: View) : IMessageCallback3<Any> {
        override fun onMessageFail(errorCode: Int, ex: Exception?) {
        }

        override fun onMessageSuccess(result: Any?, code: Int, msg: String) {
            handleResult(result as String?, code, msg)
        }

        private fun handleResult(payResult: String?, errCode: Int, msg: String) {
            // Code 0 means the charge went through, 100 opens the wallet recharge dialog, and any
            // other code shows the server's msg as a toast.
            when (errCode) {
                0 -> {
                    function.invoke()
                }
                100 -> {
                    //弹充币
                    val api = ServiceAxis.getService(WalletApi::class.java)
                    if (api != null) {
                        val supportFragmentManager =
                            (view.context as FragmentActivity).supportFragmentManager
                        api.showRechargeCoinsDialog(
                            supportFragmentManager,
                            13,
                            30L,
                            object : CoinsChargeListener {
                                override fun onDisMiss() {
                                }

                                override fun onPaySuccess() {
                                    //充值成功后，继续发起扣币请求
                                    view.performClick()
                                }

                                override fun onPayFail(code: Int, failReason: String?) {
                                    if (failReason != null) {
                                        ToastUtils.showToast(failReason)
                                    }
                                }
                            })
                    }
                }
                else -> {
                    ToastUtils.showToast(msg)
                }
            }
        }
    }

    class PayClickListener(
        val dialog: AlertDialog,
        val context: Context,
        val sid: Long,
        val function: () -> Unit
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // This lambda runs only on code 0: it dismisses the dialog, which also drops the
            // live-end observer, then runs the caller's callback and asks the wallet to refresh
            // the coin balance.
            sendSwitchRequest(v!!, sid) {
                dialog.dismiss()
                function.invoke()
                val api = ServiceAxis.getService(WalletApi::class.java)
                api?.updateCoinsBalanceConsume()
            }
        }
    }

    class CloseClickListener(val dialog: AlertDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }
}
