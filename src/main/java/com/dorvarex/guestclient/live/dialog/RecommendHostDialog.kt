/*
 * Shows two recommended anchors in a centered dialog with a two-column grid and two call buttons,
 * and reports that they were seen. onCreate runs initAnchorList, then setupListeners, then
 * reportViewAnchor. initAnchorList binds anchorBean1 and anchorBean2 to the grid in that order.
 * reportViewAnchor sends both uids as JSON through ChannelService. The reply goes through
 * ServiceMessageCallback, which turns PbMessage.data into a Gson value and hands it to
 * ViewAnchorCallback, and that callback only logs it. Tapping a card opens a profile. A call
 * button starts an invite for the matching bean and closes the dialog.
 */
package com.dorvarex.guestclient.live.dialog

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig.PbMessage
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.callme.commonresource.dialog.ITouchOutsideListener
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.platform.DialogUtils
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.IGuestClientService
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.live.adapter.AnchorBean
import com.dorvarex.guestclient.live.adapter.AnchorListAdapter
import com.dorvarex.guestclient.live.adapter.IAnchorClickListener
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import tv.athena.core.axis.ServiceAxis
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.util.common.SizeUtils

/**
 * anchorUid is only used as the payload of the exposure event in onCreate. The grid and the
 * buttons use anchorBean1 and anchorBean2: tvCall1 goes with anchorBean1 and tvCall2 with
 * anchorBean2.
 */
class RecommendHostDialog(context:Context, private val anchorUid:Long, private val anchorBean1: AnchorBean, private val anchorBean2: AnchorBean): BaseDialog(context, R.style.DialogStyleWithDim) {

    /**
     * Assigned in initAnchorList, which runs from onCreate, so later uses go through a safe call.
     */
    private var adapter : AnchorListAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_recommend_host
    }

    /**
     * Left empty; the list and the click handlers are set up in onCreate instead.
     */
    override fun setupViews() {

    }

    override fun setupWindow() {

        // Changes to the returned attributes take effect only once they are assigned back to the
        // window, which is why the same object is reassigned.
        window?.attributes?.apply {
            gravity = Gravity.CENTER
            window?.attributes = this
        }

        // Both the back key and a tap outside cancel the dialog; the outside-touch listener also
        // dismisses it through DialogUtils.
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        setTouchOutsideListener(object : ITouchOutsideListener {
            override fun touchOutsideCancel() {
                DialogUtils.dismissDialog(this@RecommendHostDialog)
            }
        })
    }

    /**
     * Each onCreate fires one exposure event keyed by anchorUid and one channel request carrying
     * both bean uids.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initAnchorList()

        setupListeners()

        reportViewAnchor()

        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("12010","0002",mapOf("key1" to anchorUid))
    }

    private fun initAnchorList() {
        // This is null when the context is not a FragmentActivity, and the adapter receives it as
        // it is.
        val lifecycle = (context as? FragmentActivity)?.lifecycle

        adapter = AnchorListAdapter(context, lifecycle, object : IAnchorClickListener {
            // Opens the tapped bean's profile and reports its uid; unlike the call buttons, this
            // does not dismiss the dialog.
            override fun clickAnchor(position: Int, bean: AnchorBean) {
                ServiceAxis.getService(IPersonalPageService::class.java)?.toPersonalPage(context,bean.uid)
                ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("12012","0001",mapOf("key1" to bean.uid))
            }

            override fun clickBlank() {
            }
        })

        val rcvAnchor = findViewById<RecyclerView>(R.id.recommend_host_rcv_anchor)
        rcvAnchor.adapter = adapter
        rcvAnchor.layoutManager = GridLayoutManager(rcvAnchor.context, 2)
        rcvAnchor.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Even positions are in the left column and get 6dp on their right; odd positions
                // are in the right column and get 6dp on their left. So position 0 has right =
                // dp2px(6), position 1 has left = dp2px(6), and the gap between columns is 12dp
                // with no outer margin. NO_POSITION (-1) gives -1 % 2 == -1, which takes the else
                // branch.
                val pos = parent.getChildAdapterPosition(view)
                if (pos % 2 == 0) {
                    outRect.right = SizeUtils.dp2px(6F)
                    outRect.left = 0
                } else {
                    outRect.left = SizeUtils.dp2px(6F)
                    outRect.right = 0
                }
            }
        })

        // The list always holds exactly two items, so position 0 is anchorBean1 and position 1 is
        // anchorBean2.
        adapter?.setAnchors(arrayListOf(anchorBean1,anchorBean2))
    }

    private fun setupListeners()
    {
        val ivClose = findViewById<ImageView>(R.id.recommend_host_iv_close)
        ivClose.setOnClickListener {
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("12013","0001",null)
            DialogUtils.dismissDialog(this@RecommendHostDialog)
        }

        val tvCall1 = findViewById<TextView>(R.id.recommend_host_tv_call1)
        tvCall1.setOnClickListener {
            // The invite starts first, then the event reports this bean's uid, then the dialog
            // closes; tvCall2 repeats this with anchorBean2.
            ServiceAxis.getService(IGuestClientService::class.java)?.startInviteLiveRoomActivity(context, anchorBean1.uid, anchorBean1.nickname, 6)
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("12011","0001",mapOf("key1" to anchorBean1.uid))
            DialogUtils.dismissDialog(this@RecommendHostDialog)
        }

        val tvCall2 = findViewById<TextView>(R.id.recommend_host_tv_call2)
        tvCall2.setOnClickListener {
            ServiceAxis.getService(IGuestClientService::class.java)?.startInviteLiveRoomActivity(context, anchorBean2.uid, anchorBean2.nickname, 6)
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("12011","0001",mapOf("key1" to anchorBean2.uid))
            DialogUtils.dismissDialog(this@RecommendHostDialog)
        }

    }

    /**
     * Builds the body {"anchorUids":[uid1,uid2]}, since Gson writes a Set as a JSON array. Because
     * it is a set, equal uids collapse into one element, so uids 10 and 10 are sent as [10].
     */
    fun reportViewAnchor()
    {
        val data = mapOf<String,Set<Long>>("anchorUids" to setOf(anchorBean1.uid,anchorBean2.uid))
        val messageCallback = ViewAnchorCallback()

        val joinProps: MutableMap<String, String> = HashMap()

        // The request map goes to the channel as JSON; an empty or unserializable map is sent as "{}"
        val json: String = if (data.isNotEmpty()) {
            try {
                Gson().toJson(data)
            } catch (e: JsonIOException) {
                LogHelper.error(
                        "ServiceWorker",
                        " parse map --> " + data + "  to json string failed !!  msg --> " + e.message
                )
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }

        // The outcome reaches ViewAnchorCallback through the wrapper, so success or failure is
        // only logged and does not change the dialog.
        ChannelService.send(
                "callme_api",
                "viewPopupAnchor",
                json,
                ServiceMessageCallback(messageCallback),
                "",
                joinProps,
                true
        )

    }

    /**
     * Adapts the channel's IMessageCallback2<MessageNano> to an IMessageCallback3<Any>. get
     * returns a new PbMessage on every call. On failure only errorCode.code is passed on.
     */
    class ServiceMessageCallback(private var callback: IMessageCallback3<Any>?) : IMessageCallback2<MessageNano> {
        override fun get(): MessageNano {
            return newMessage()
        }

        private fun newMessage(): PbMessage {
            return PbMessage()
        }


        override fun onMessageFail(
                errorCode: ServiceFailResult,
                e: java.lang.Exception?
        ) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            // The cast requires the response message to be a PbMessage; any other type throws
            // ClassCastException here.
            val msg = response.message as PbMessage
            // With TypeToken<Any>, Gson builds generic values: an object becomes a map, an array a
            // list and a number a Double. For example, {"n":1} parses to a map with n = 1.0.
            val typeAdapter: java.lang.reflect.Type? = object : TypeToken<Any>() {}.getType()
            LogHelper.debug("ServiceWorker", "gsonConvert type R is " + Any::class.java.simpleName)
            // If the JSON is malformed, resultData is null, but the success callback still runs
            // with the message's code and msg.
            val resultData: Any? = try {
                Gson().fromJson<Any>(msg.data, typeAdapter)
            } catch (e: JsonSyntaxException) {
                LogHelper.error(
                        "ServiceWorker",
                        " gsonConvert  error, source json --> " + msg.data
                )
                e.printStackTrace()
                null
            }

            LogHelper.info(
                    "ServiceWorker",
                    "IMessageCallback2 resultJson to gson success,  " +
                            " resultData = " + resultData + " origin =" + (response.message as PbMessage).data
            )

            callback?.onMessageSuccess(
                    resultData,
                    (response.message as PbMessage).code,
                    (response.message as PbMessage).msg
            )
        }
    }

    /**
     * Only logs the result, so a failed exposure report has no visible effect for the user.
     */
    class ViewAnchorCallback : IMessageCallback3<Any> {
        override fun onMessageSuccess(result: Any?, code: Int, msg: String) {
            LogHelper.info("RecommendHostDialog", "reportViewAnchor success code = $code,msg =$msg")
        }

        override fun onMessageFail(errorCode: Int, e: java.lang.Exception?) {
            LogHelper.info("RecommendHostDialog", "reportViewAnchor fail errorCode = $errorCode,ex =${e?.message}")
        }
    }

    companion object

}
