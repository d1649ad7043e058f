/*
 * Exposes LiveData for a call screen: the result of assigning an invite room, a peer's user
 * profile and an anchor status, plus the current user's own profile from the user-info service.
 * assignInviteRoom sends a JSON request over ChannelService. SidBeanCallback parses the PbMessage
 * reply with Gson and hands the typed result to an inner callback, which posts an
 * OtherPartSidBean, or null on failure. AnchorStatusCallback and AnchorStatusListener form the
 * same two-stage chain for AnchorStatus, ending in anchorStatusLiveData, so observers of every
 * stream must treat null as failure.
 */
package com.dorvarex.guestclient.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig.PbMessage
import com.dorvarex.callme.commonresource.entity.AnchorStatus
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.guestclient.bean.OtherPartSidBean
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.core.axis.ServiceAxis
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class CallBeautyViewModel : ViewModel() {

    private val anchorStatusLiveData = MutableLiveData<AnchorStatus>()
    private val otherPartSidLiveData = MutableLiveData<OtherPartSidBean>()
    private val userInfoPairLiveData = MutableLiveData<Pair<Long, UserInfo>>()

    /**
     * lazy resolves on first read and caches the result, including null if the service or its user
     * info is unavailable at that moment; later reads never retry.
     */
    val myUserInfo: UserInfo? by lazy {
        ServiceAxis.instance.getService(IUserInfoService::class.java)
            ?.getMyUserInfo()
    }

    fun getAnchorStatusLiveData(): MutableLiveData<AnchorStatus> = anchorStatusLiveData


    fun getOtherPartSidLiveData(): MutableLiveData<OtherPartSidBean> = otherPartSidLiveData

    fun getUserInfoPairLiveData()=userInfoPairLiveData

    /**
     * uid is written as a JSON number, so 42 gives {"uid":42}; a null uid becomes a JSON null in
     * the request body.
     */
    fun assignInviteRoom(uid: Long?) {
        val paras = JsonObject()
        paras.addProperty("uid", uid)
        val parasJson = paras.toString()
        val delegateCallback = object : IMessageCallback3<SidBean> {
            override fun onMessageFail(errorCode: Int, ex: java.lang.Exception?) {
                // Posting null is the only failure signal, so observers must handle a null
                // OtherPartSidBean.
                otherPartSidLiveData.postValue(null)
            }

            override fun onMessageSuccess(response: SidBean?, code: Int, msg: String) {
                LogHelper.logInfo("CallBeautyViewModel", "response:$response code:$code")
                // Missing fields fall back to sid 0 and roomType 1, so a null (for example
                // unparsable) response with code 200 yields OtherPartSidBean(0, 1, 200); the
                // server code is kept in the bean rather than checked here.
                val oppositeSid=OtherPartSidBean(response?.sid ?: 0L,response?.roomType ?: 1, code)
                otherPartSidLiveData.postValue(oppositeSid )
            }
        }
        // The channel delivers a raw PbMessage; this wrapper converts it to the typed object
        // before delegateCallback runs.
        val callback = SidBeanCallback(delegateCallback)
        ChannelService.sendRequest(
            "callme_api",
            "assignInviteRoom",
            parasJson,
            callback,
            "",
            HashMap<String, String>(),
            true
        )
    }

    fun fetchUserInfo(uid:Long){
        val service: IUserInfoService? =
            ServiceAxis.instance.getService(IUserInfoService::class.java)
        // Nothing is emitted when the service is not registered or the lookup returns null, so
        // observers only see completed lookups; pairing the uid with the result lets one observer
        // tell apart answers for different uids.
        service?.getUserInfo(uid, 0x10, object : OnValueListener<UserInfo> {
            override fun onRemote(
                t: UserInfo?,
                code: Int,
                msg: String
            ) {
                t?.let {
                    // Assigning value directly (setValue) must happen on the main thread, unlike
                    // the postValue calls used elsewhere in this class.
                    userInfoPairLiveData.value=uid to it
                }
            }

        })
    }

    /**
     * Forwards each AnchorStatus reply, or null on failure, into the owning view model's
     * anchorStatusLiveData.
     */
    class AnchorStatusListener(private val viewModel: CallBeautyViewModel) : IMessageCallback3<AnchorStatus> {
        override fun onMessageSuccess(response: AnchorStatus?, code: Int, msg: String) {
            viewModel.getAnchorStatusLiveData().postValue(response)
        }

        override fun onMessageFail(errorCode: Int, ex: java.lang.Exception?) {
            viewModel.getAnchorStatusLiveData().postValue(null)
        }

    }
    class SidBeanCallback(private val delegate: IMessageCallback3<SidBean>?): IMessageCallback2<PbMessage>{
        override fun onMessageFail(errorCode: ServiceFailResult, e: java.lang.Exception?) {
            // Only the numeric code of the ServiceFailResult is passed on; the exception is
            // forwarded unchanged.
            delegate?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ServiceMessage<PbMessage>) {
            val data = response.message.data
            val type = object : TypeToken<SidBean>() {}.type
            LogHelper.logVerbose("ServiceWorker", "gsonConvert type R is " + SidBean::class.java.simpleName)
            // A JsonSyntaxException yields null instead of a failure, so the delegate still
            // receives onMessageSuccess, with a null object but the server's own code and msg.
            val resultData: SidBean? = try {
                Gson().fromJson<SidBean>(data, type)
            } catch (e: JsonSyntaxException) {
                LogHelper.logError("ServiceWorker", " gsonConvert  error, source json --> $data")
                e.printStackTrace()
                null
            }
            LogHelper.logDebug(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}"
            )

            delegate?.onMessageSuccess(resultData, response.message.code, response.message.msg  )

        }

        /**
         * Supplies a new empty PbMessage, as the IMessageCallback2 contract requires.
         */
        override fun get(): PbMessage = PbMessage()

    }
    /**
     * Same parse-and-forward steps as SidBeanCallback, but for AnchorStatus replies.
     */
    class AnchorStatusCallback(private val delegate: IMessageCallback3<AnchorStatus>?): IMessageCallback2<PbMessage>{
        override fun onMessageFail(errorCode: ServiceFailResult, e: java.lang.Exception?) {
            delegate?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ServiceMessage<PbMessage>) {
            val data = response.message.data
            val type = object : TypeToken<AnchorStatus>() {}.type
            LogHelper.logVerbose("ServiceWorker", "gsonConvert type R is " + AnchorStatus::class.java.simpleName)
            val resultData: AnchorStatus? = try {
                Gson().fromJson<AnchorStatus>(data, type)
            } catch (e: JsonSyntaxException) {
                LogHelper.logError("ServiceWorker", " gsonConvert  error, source json --> $data")
                e.printStackTrace()
                null
            }
            LogHelper.logDebug(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}"
            )

            delegate?.onMessageSuccess(resultData, response.message.code, response.message.msg  )

        }

        override fun get(): PbMessage = PbMessage()

    }
}
