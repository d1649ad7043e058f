/*
 * Routes JS bridge calls for the "ui" module to nested method objects, chosen by method name. Each
 * method receives the raw param string, acts through the web page's activity or a service fetched
 * from ServiceAxis, and usually returns the JSON of an empty string. Results that arrive later,
 * such as payment outcomes, go back through the optional callback as "true" or "false". The two
 * recharge methods post a Runnable to the Android main thread and return at once. Their real work,
 * and any exception from it, happens outside the dispatcher's try block.
 */
package com.dorvarex.callme.webview.jsapi

import androidx.fragment.app.FragmentActivity
import com.selnovel.live.gift.CoinsChargeListener
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.ChargeParam
import com.dorvarex.callme.framework.log.FrameworkLog as FL
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.webview.api.IJsApiModule
import com.dorvarex.callme.webview.api.IJsSupportWebApi
import com.dorvarex.callme.webview.model.AnchorRankData
import com.dorvarex.callme.webview.model.BindMobileResult
import com.dorvarex.callme.webview.model.ResultData
import com.dorvarex.callme.webview.util.JsonParser
import com.dorvarex.hostclient.IHostClientService
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject
import tv.athena.auth.api.AuthFacade
import tv.athena.core.axis.ServiceAxis
import tv.athena.revenue.api.pay.IMiddlePayService
import tv.athena.util.ToastUtils

/**
 * @Description: UI相关jsApi
 */
class UiJsApiModule : IJsApiModule {

    companion object {
    }

    /**
     * Looks up the method name in a fixed when block; the methodName() values of the nested
     * objects are not used here. An unknown name returns the literal "undefined" rather than JSON.
     */
    override fun invoke(method: String, param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
        try {
            // Only "showRechargeDialog" and "rechargeCoin" have no return, so they fall through to
            // ResultData(-1) even when their work was scheduled without error.
            when (method) {
                "refreshDualAnchorEntrance" -> return refreshDualAnchorEntranceMethod.invoke(param, callback, webApi)
                "backPressed" -> return backPressedMethod.invoke(param, callback, webApi)
                "toNewWebViewPage" -> return toNewWebViewPageMethod.invoke(param, callback, webApi)
                "toPersonalPage" -> return toPersonalPageMethod.invoke(param, callback, webApi)
                "lgnBindMobileSuccess" -> return lgnBindMobileSuccessMethod.invoke(param, callback, webApi)
                "toast" -> return toastMethod.invoke(param, callback, webApi)
                "toAnchorList" -> return toAnchorListMethod.invoke(param, callback, webApi)
                "showRechargeDialog" -> showRechargeDialogMethod.invoke(param, callback, webApi)
                "getChannelId" -> return getChannelIdMethod.invoke(param, callback, webApi)
                "rechargeCoin" -> rechargeCoinMethod.invoke(param, callback, webApi)
                else -> return "undefined"
            }
        } catch (e: Throwable) {
            // Any exception thrown synchronously by a method ends up here and is logged, including
            // an invalid param in toNewWebViewPage or a failing login call in
            // lgnBindMobileSuccess.
            FL.error("JsApiModule", "", e)
        }
        //未 return 的分支和异常都返回 ResultData(-1)
        return JsonParser.toJson(ResultData(-1))
    }

    /**
     * The registry stores the module under this key, so a second "ui" module that is registered
     * replaces this one.
     */
    override fun moduleName(): String = "ui"

    /**
     * Holds no resources, so the registry's release call on replacement does nothing for this
     * module.
     */
    override fun release() {
    }

    //后退
    private val backPressedMethod = BackPressedMethod()
    //启动新的H5页面
    private val toNewWebViewPageMethod = ToNewWebViewPageMethod()
    //跳转主播列表
    private val toAnchorListMethod = ToAnchorListMethod()
    //跳转个人空间页
    private val toPersonalPageMethod = ToPersonalPageMethod()
    //绑定成功回调
    private val lgnBindMobileSuccessMethod = LgnBindMobileSuccessMethod()
    //显示充值
    private val showRechargeDialogMethod = ShowRechargeDialogMethod()
    //直接调用充值接口
    private val rechargeCoinMethod = RechargeCoinMethod()
    //toast
    private val toastMethod = ToastMethod()
    //获取ChannelId
    private val getChannelIdMethod = GetChannelIdMethod()
    //刷新双聊状态
    private val refreshDualAnchorEntranceMethod = RefreshDualAnchorEntranceMethod()

    class BackPressedMethod : IJsApiModule.IJsApiMethod {
        override fun methodName(): String = "backPressed"

        override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
            // -100 marks "no usable resultCode", because the param was not valid JSON.
            var resultCode = -100
            try {
                val resultData = JSONObject(param)
                // optInt returns 0 when the key is absent, so "{}" still leads to setResult(0).
                resultCode = resultData.optInt("resultCode")
            } catch (e: Exception) {
                FL.d("JsApiModule", "", e)
            }

            FL.e("JsApiModule", "backPressed:$param, resultCode $resultCode")

            // Example: "{\"resultCode\":2}" gives setResult(2) and then finish. "abc" keeps -100,
            // so the activity only finishes.
            if (resultCode != -100) {
                webApi.activity?.setResult(resultCode)
            }
            // A null activity skips both the result and finish, and the call still returns
            // normally.
            webApi.activity?.finish()

            return JsonParser.toJson("")
        }

    }


    class RefreshDualAnchorEntranceMethod : IJsApiModule.IJsApiMethod {
        override fun methodName() = "refreshDualAnchorEntrance"
        override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
            FL.e("JsApiModule", "refreshDualAnchorEntrance : $param")
            return JsonParser.toJson("")
        }
    }

    class GetChannelIdMethod : IJsApiModule.IJsApiMethod {
        override fun methodName() = "getChannelId"
        override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
            FL.e("JsApiModule", "getChannelId : $param")
            // The param is only logged. The callback receives the string form of
            // BasicConfig.uploadLimit, and nothing happens when the callback is null.
            callback?.invokeCallback(BasicConfig.uploadLimit.toString())
            return JsonParser.toJson("")
        }
    }

    class ToastMethod : IJsApiModule.IJsApiMethod {
        override fun methodName() = "toast"
        override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
            FL.e("JsApiModule", "toast : $param")
            try {
                // A missing "msg" key shows an empty toast. Invalid JSON throws before show, so no
                // toast appears.
                val toastStr =JSONObject(param).optString("msg", "")
                ToastUtils.ToastUtil.show(toastStr)
            } catch (e: Exception) {
                //参数解析失败时忽略
            }
            return JsonParser.toJson("")
        }
    }

    class RechargeCoinMethod : IJsApiModule.IJsApiMethod {

        override fun methodName(): String = "rechargeCoin"

        override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
            FL.e("JsApiModule", "rechargeCoin : $param")

            try {
                // Posts the payment flow to the main thread through RxAndroid, so this call
                // returns before the payment starts. The outcome reaches JS only through the
                // callback.
                AndroidSchedulers.mainThread().scheduleDirect(RechargeCoinRunnable(webApi, param, callback))
            } catch (e: Exception) {
                //TODO 屏蔽任务线程池调用异常
            }

            return JsonParser.toJson("")
        }

        class RechargeCoinRunnable(private val webApi: IJsSupportWebApi, private val params: String, private val callBack: IJsApiModule.IJSCallback?) : Runnable {
            override fun run() {
                // When no WalletApi service is registered, nothing runs and the callback is never
                // invoked.
                val walletService = ServiceAxis.getService(WalletApi::class.java)
                walletService?.let {
                    // The cast requires webApi.activity to be a FragmentActivity when the Runnable
                    // runs. A failure here is not caught by the dispatcher.
                    val activity = webApi.activity as FragmentActivity
                    // The whole param string is parsed as a ChargeParam.
                    val chargeParam = JsonParser.parseJsonObject(params, ChargeParam::class.java)
                    // Success reports "true" and failure reports "false", whatever the code or
                    // reason. A dismissal sends nothing, so the JS side may never get an answer.
                    it.rechargeCoins(activity, chargeParam, IMiddlePayService.ChargeSource.ROOM_CHARGE, object : CoinsChargeListener {
                        override fun onPaySuccess() {
                            callBack?.invokeCallback("true")
                        }

                        override fun onPayFail(code: Int, failReason: String?) {
                            callBack?.invokeCallback("false")
                        }

                        override fun onDisMiss() {}
                    }, "h5")
                }
            }
        }
    }

    class ShowRechargeDialogMethod : IJsApiModule.IJsApiMethod {


        override fun methodName(): String = "showRechargeDialog"

        override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
            FL.e("JsApiModule", "showRechargeDialog : $param")

            try {
                // Works like rechargeCoin: the dialog is shown later on the main thread, and the
                // dispatcher reports ResultData(-1) right away.
                AndroidSchedulers.mainThread().scheduleDirect(ShowRechargeDialogRunnable(webApi, param, callback))
            } catch (e: Exception) {
                //TODO 屏蔽任务线程池调用异常
            }
            return JsonParser.toJson("")
        }

        /**
         * goldNum is the raw param string, not a field of a JSON object.
         */
        class ShowRechargeDialogRunnable(private val webApi: IJsSupportWebApi, private val goldNum: String, private val callBack: IJsApiModule.IJSCallback?) : Runnable {
            override fun run() {
                val walletService = ServiceAxis.getService(WalletApi::class.java)
                walletService?.let {
                    // The same FragmentActivity requirement applies, because the dialog needs its
                    // supportFragmentManager.
                    val activity = webApi?.activity as FragmentActivity
                    val fm = activity.supportFragmentManager
                    // goldNum must be a plain integer string: "100" gives 100L. A JSON object such
                    // as "{\"n\":1}" throws NumberFormatException on the main thread before the
                    // dialog appears.
                    it.showRechargeCoinsDialog(fm, 6, goldNum.toLong(), object : CoinsChargeListener {
                        override fun onPaySuccess() {
                            callBack?.invokeCallback("true")
                        }

                        override fun onPayFail(code: Int, failReason: String?) {
                            callBack?.invokeCallback("false")
                        }

                        override fun onDisMiss() {}
                    })
                }
            }
        }
    }

    class ToAnchorListMethod : IJsApiModule.IJsApiMethod {

        override fun methodName(): String = "toAnchorList"

        override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
            val hostClientService = ServiceAxis.getService(IHostClientService::class.java)
            // The param and callback are ignored. The anchor list always opens on the "goddess"
            // tab with the application context, and nothing happens if IHostClientService is
            // missing.
            hostClientService?.openAnchorList(
                BasicConfig.requireAppContext(),
                tab = "goddess"
            )
            return JsonParser.toJson("")
        }
    }

    class ToPersonalPageMethod : IJsApiModule.IJsApiMethod {
        override fun methodName(): String = "toPersonalPage"

        override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
            FL.e("JsApiModule", "toPersonalPage:$param")
            var anchorRankData: AnchorRankData? = null
            try {
                // A parse failure leaves anchorRankData null, so no page opens and the call still
                // returns the empty-string JSON.
                anchorRankData = JsonParser.parseJsonObject(param, AnchorRankData::class.java)
            } catch (e: Throwable) {
                //解析失败时忽略
            }
            anchorRankData?.let {
                val personalApi = ServiceAxis.getService(IPersonalPageService::class.java)
                // Only the uid from the parsed data is used. The application context is passed
                // instead of the web page's activity.
                personalApi?.toPersonalPage(BasicConfig.requireAppContext(), it.uid)
            }
            return JsonParser.toJson("")
        }
    }

    class ToNewWebViewPageMethod : IJsApiModule.IJsApiMethod {
        override fun methodName(): String = "toNewWebViewPage"

        override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
            // Unlike the other methods, parsing is not guarded here. Invalid JSON throws to the
            // dispatcher, which returns ResultData(-1).
            val resultData = JSONObject(param)
            // A missing "uri" key yields "", and that empty string is still passed to
            // openNewWebViewPage.
            val url = resultData.optString("uri")
            FL.e("JsApiModule", "backPressed:$param, url: $url")

            webApi.openNewWebViewPage(url)

            return JsonParser.toJson("")
        }


    }

    class LgnBindMobileSuccessMethod : IJsApiModule.IJsApiMethod {
        override fun methodName(): String = "lgnBindMobileSuccess"
        override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
            FL.e("JsApiModule", "lgnBindMobileSuccess:$param")
            var bindMobileResult: BindMobileResult? = null
            try {
                // A parse failure leaves bindMobileResult null, so no login happens and the
                // activity stays open.
                bindMobileResult = JsonParser.parseJsonObject(param, BindMobileResult::class.java)
            } catch (e: Throwable) {
                //解析失败时忽略
            }
            bindMobileResult?.let {
                // Logs in with the parsed uid converted to Long and the credit. The activity then
                // finishes with result code 1, so its caller can detect the successful binding.
                AuthFacade.creditLogin(it.uid.toLong(), it.credit)
                webApi.activity.setResult(1)
                webApi.activity.finish()
            }
            return JsonParser.toJson("")
        }

    }


}
