/*
 * Loads and shows the video-call price on another user's home page, and passes gift and moment
 * setup to MyPageFlavorImpl. initPricing reads the target uid from the fragment arguments; for a
 * positive uid it builds an Observable whose UserPriceSubscriber sends a getUserActionPrice
 * request over ChannelService. PriceResponseCallback unwraps the PbMessage reply, parses its data
 * with Gson into UserPriceData and passes it to the subscriber's callback, which emits the value
 * or an error. PricingSuccessConsumer or PricingErrorConsumer then updates the views on the main
 * thread, and the subscription is registered with the fragment through addDisposable.
 */
package com.dorvarex.callme.personal.impl

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.fragment.OtherHomePageFragment
import com.dorvarex.callme.personal.fragment.PersonalBasePageFragment
import com.dorvarex.live.bean.UserPriceData
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

object PersonalPageFlavorImpl {

    fun initPricing(fragment: OtherHomePageFragment) {
        val view = fragment.requireView()
        // The anchor pricing group is hidden first, on every path, before the uid is checked.
        val pricingGroup = view.findViewById<Group>(R.id.group_anchor)
        pricingGroup.visibility = View.GONE
        // A missing "key_uid" argument yields 0, which takes the fallback branch below: no
        // request, price hidden, plain call icon shown.
        val coachUid = fragment.arguments?.getLong("key_uid") ?: 0L
        if (coachUid <= 0L) {
            val pricingContainer =
                view.findViewById<LinearLayout>(R.id.video_call_btn_pricing)
            pricingContainer.visibility = View.GONE
            val makeCoinsTipView = view.findViewById<TextView>(R.id.make_coins_request_tip)
            makeCoinsTipView.visibility = View.GONE
            val videoCallIcon = view.findViewById<ImageView>(R.id.video_call_btn_start_icon)
            videoCallIcon.visibility = View.VISIBLE
            return
        }

        // subscribeOn makes the subscribe() call, and so the request, start on an io thread
        // wherever it sits in the chain; observeOn delivers results to the consumers on the main
        // thread, where views may be touched.
        val disposable = createPriceObservable(coachUid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                PricingSuccessConsumer(fragment),
                PricingErrorConsumer(fragment)
            )
        // The fragment holds the disposable; once it is disposed, the emitter reports isDisposed
        // and late callbacks are dropped.
        fragment.addDisposable(disposable)
    }

    private fun createPriceObservable(coachUid: Long): Observable<UserPriceData> {
        return Observable.create(UserPriceSubscriber(coachUid))
    }

    /**
     * Adapts the callback-based channel request to an Observable: each subscription sends one
     * request and turns its outcome into onNext or onError.
     */
    class UserPriceSubscriber(private val uid: Long) : ObservableOnSubscribe<UserPriceData> {
        override fun subscribe(emitter: ObservableEmitter<UserPriceData>) {
            // With uid 42, Gson serializes this map as {"uid":42}.
            val messageMap = hashMapOf("uid" to uid)
            val callback = object : IMessageCallback3<UserPriceData> {
                override fun onMessageSuccess(response: UserPriceData?, code: Int, msg: String) {
                    FrameworkLog.logWarning(
                        "PersonalPageFlavorImpl",
                        "getUserActionPrice onMessageSuccess response:$response code:$code"
                    )
                    // Results that arrive after disposal are discarded rather than emitted.
                    if (emitter.isDisposed) return

                    // A success without a parsed body, including a reply whose JSON failed to
                    // parse, is turned into an error, so the error consumer runs.
                    if (response == null) {
                        emitter.onError(Throwable("getUserActionPrice onMessageSuccess response:$response code:$code"))
                    } else {
                        emitter.onNext(response)
                    }
                }

                override fun onMessageFail(errorCode: Int, ex: Exception?) {
                    FrameworkLog.logWithoutThrowable(
                        "PersonalPageFlavorImpl",
                        "getUserActionPrice onMessageFail errorCode:$errorCode ex:$ex"
                    )
                    if (emitter.isDisposed) return

                    // With no exception, a Throwable is built carrying the error code so the
                    // subscriber still receives onError.
                    if (ex == null) {
                        emitter.onError(Throwable("getUserActionPrice onMessageFail errorCode:$errorCode ex:$ex"))
                    } else {
                        emitter.onError(ex)
                    }
                }
            }
            val headers: Map<String, String> = HashMap()
            // Request parameters go out as JSON; an empty or unserializable map becomes "{}"
            val json = if (messageMap.isNotEmpty()) {
                try {
                    Gson().toJson(messageMap)
                } catch (e: JsonIOException) {
                    FrameworkLog.logWithoutThrowable(
                        "ServiceWorker",
                        " parse map --> $messageMap  to json string failed !!  msg --> ${e.message}"
                    )
                    e.printStackTrace()
                    "{}"
                }
            } else {
                "{}"
            }
            // The last three arguments are an empty string, the empty headers map and true; the
            // reply comes back through PriceResponseCallback.
            ChannelService.sendRequest(
                "callme_pay",
                "getUserActionPrice",
                json,
                PriceResponseCallback(callback),
                "",
                headers,
                true
            )
        }

        /**
         * Subclassing TypeToken captures UserPriceData as the runtime Type that Gson's fromJson
         * needs.
         */
        class UserPriceTypeToken : TypeToken<UserPriceData>()
        /**
         * Bridges the channel's protobuf-level callback to the typed IMessageCallback3; a null
         * callback makes every result a no-op.
         */
        class PriceResponseCallback(private val callback: IMessageCallback3<UserPriceData>?) : IMessageCallback2<MessageNano> {
            /**
             * Returns a new CommonPbConfig.PbMessage; onMessageSuccess casts result.get() to that
             * same type, so the two must stay in agreement.
             */
            override fun get(): MessageNano {
                return CommonPbConfig.PbMessage()
            }

            /**
             * Only the numeric code of the ServiceFailResult is passed on.
             */
            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                callback?.onMessageFail(errorCode.code(), ex)
            }

            override fun onMessageSuccess(result: ServiceMessage<MessageNano>) {
                // The reply's data field carries the UserPriceData as a JSON string inside the
                // protobuf message.
                val resultJson = (result.get() as CommonPbConfig.PbMessage).data
                val type = UserPriceTypeToken().type
                FrameworkLog.logDebug(
                    "ServiceWorker",
                    "gsonConvert type R is ${UserPriceData::class.java.simpleName}"
                )
                // Malformed JSON is logged and becomes null instead of propagating
                // JsonSyntaxException; other exception types are not caught here.
                val resultData: UserPriceData? = try {
                    Gson().fromJson<UserPriceData>(resultJson, type)
                } catch (e: JsonSyntaxException) {
                    FrameworkLog.logWithoutThrowable(
                        "ServiceWorker",
                        " gsonConvert  error, source json --> $resultJson"
                    )
                    e.printStackTrace()
                    null
                }
                FrameworkLog.logWarning(
                    "ServiceWorker",
                    "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${
                        (result.get() as CommonPbConfig.PbMessage).data
                    }"
                )
                // The PbMessage's code and msg are passed along whether or not parsing succeeded.
                callback?.onMessageSuccess(
                    resultData,
                    (result.get() as CommonPbConfig.PbMessage).code,
                    (result.get() as CommonPbConfig.PbMessage).msg
                )
            }

        }
    }

    /**
     * Runs on the main thread and switches the call button between priced and unpriced layouts.
     */
    class PricingSuccessConsumer(private val fragment: OtherHomePageFragment) : Consumer<UserPriceData> {
        override fun accept(t: UserPriceData) {
            applyPricing(t)
        }

        private fun applyPricing(userPrice: UserPriceData) {
            val view = fragment.requireView()
            // A positive videoChat shows the price container, the coin tip and the lock group, and
            // hides the plain call icon; zero or below gives the same layout as the no-uid path,
            // with the lock group also hidden.
            if (userPrice.videoChat > 0) {
                val pricingContainer =
                    view.findViewById<LinearLayout>(R.id.video_call_btn_pricing)
                pricingContainer.visibility = View.VISIBLE
                val makeCoinsTipView = view.findViewById<TextView>(R.id.make_coins_request_tip)
                makeCoinsTipView.visibility = View.VISIBLE
                val videoCallIcon = view.findViewById<ImageView>(R.id.video_call_btn_start_icon)
                videoCallIcon.visibility = View.GONE
                val lockGroup = view.findViewById<Group>(R.id.client_lock_group)
                lockGroup.visibility = View.VISIBLE

                val videoRmb = userPrice.videoChat
                val pricingView = view.findViewById<TextView>(R.id.video_call_btn_price_tv)
                val context = BasicConfig.getAppContext()

                // With videoChat 30, the value 30 is substituted into the R.string.video_price
                // format, using the default locale.
                val priceTip = String.format(context.getString(R.string.video_price), videoRmb)
                pricingView.text = priceTip
            } else {
                val pricingContainer =
                    view.findViewById<LinearLayout>(R.id.video_call_btn_pricing)
                pricingContainer.visibility = View.GONE
                val makeCoinsTipView = view.findViewById<TextView>(R.id.make_coins_request_tip)
                makeCoinsTipView.visibility = View.GONE
                val videoCallIcon = view.findViewById<ImageView>(R.id.video_call_btn_start_icon)
                videoCallIcon.visibility = View.VISIBLE
                val lockGroup = view.findViewById<Group>(R.id.client_lock_group)
                lockGroup.visibility = View.GONE
            }
        }
    }

    /**
     * Logs the full stack trace and falls back to the unpriced layout; client_lock_group is left
     * as it is.
     */
    class PricingErrorConsumer(private val fragment: OtherHomePageFragment) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            showPricingError(t)
        }

        private fun showPricingError(e: Throwable) {
            FrameworkLog.logWithoutThrowable(
                "PersonalPageFlavorImpl",
                "applyMyPricing error -> ${Log.getStackTraceString(e)}"
            )
            val view = fragment.requireView()
            val pricingContainer =
                view.findViewById<LinearLayout>(R.id.video_call_btn_pricing)
            pricingContainer.visibility = View.GONE
            val makeCoinsTipView = view.findViewById<TextView>(R.id.make_coins_request_tip)
            makeCoinsTipView.visibility = View.GONE
            val videoCallIcon = view.findViewById<ImageView>(R.id.video_call_btn_start_icon)
            videoCallIcon.visibility = View.VISIBLE
        }
    }

    /**
     * Delegates to MyPageFlavorImpl.initGiftUIFlavor with the same arguments.
     */
    fun initGiftUI(
        fragment: PersonalBasePageFragment,
        userInfo: UserInfo?,
        applyGiftListFunc: (UserInfo?) -> Unit,
        hideGiftUIFunc: () -> Unit
        ) {
        MyPageFlavorImpl.initGiftUIFlavor(
            fragment,
            userInfo,
            applyGiftListFunc,
            hideGiftUIFunc
        )
    }

    /**
     * Delegates to MyPageFlavorImpl, which hides personal_moment_layout.
     */
    fun initMoment(fragment: PersonalBasePageFragment) {
        MyPageFlavorImpl.initMomentForPersonalPageFlavor(fragment)
    }

}
