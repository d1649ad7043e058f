/*
 * Fetches personal and team income data over the channel service and passes the parsed results to
 * the caller's callback. Each public query puts its arguments in a map and turns that map into
 * JSON with createRequestJson. It then sends the JSON to the "callme_anchor" service under its own
 * function name. A response callback parses the reply's data string into a bean with Gson and
 * forwards it, with the reply's code and msg, to a listener. The listener adapts the result to the
 * caller's callback type and decides whether a null bean counts as success or failure. The
 * personal query keeps state across calls through MultiProcessSharedPref: it sends the stored
 * extend value, and its listener saves the extend from each parsed reply.
 */
package com.selnovel.live.gift.impl

import com.selnovel.live.gift.IncomeApi
import com.selnovel.live.gift.PersionIncomeCallback
import com.selnovel.live.gift.TeamIncomeCallback
import com.selnovel.live.gift.bean.AchievementItem
import com.selnovel.live.gift.bean.AchievementWeekBean
import com.selnovel.live.gift.bean.MyAchievementBean
import com.selnovel.live.gift.bean.MyTeamAchievement
import com.selnovel.live.gift.event.PersionWeeklyIncomeCallback
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.annotation.ServiceRegister
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

/**
 * 收入相关接口
 */
@ServiceRegister(serviceInterface = IncomeApi::class)
class IncomeApiImpl : IncomeApi {

    companion object {
        /**
         * Log tag used by the four listener classes; the response callbacks and createRequestJson
         * log under "ServiceWorker" instead.
         */
        private const val TAG = "IncomeImpl"
    }

    /**
     * 查询个人收益
     */
    override fun queryMyAchievement(callback: PersionIncomeCallback) {
        // Reads the extend value that MyAchievementListener saved after an earlier reply; when
        // nothing is stored yet, the default "" is sent.
        val extend = MultiProcessSharedPref.getInstance().getString("my_achievement_request_extend", "")
                ?: ""
        val paramsMap = hashMapOf("extend" to extend)
        val messageCallback = MyAchievementListener(callback)
        // The reply is handled in two stages: MyAchievementResponseCallback parses the data JSON
        // into MyAchievementBean, then MyAchievementListener turns the bean into a list of
        // AchievementItem. The trailing empty string, empty map and true are the same in all four
        // queries.
        ChannelService.sendMessage("callme_anchor", "queryMyAchievement", createRequestJson(paramsMap),
                MyAchievementResponseCallback(messageCallback), "", HashMap<String, String>(), true)
    }

    /**
     * 查询周收益
     */
    override fun queryMyWeeklyAchievement(date: Int, callback: PersionWeeklyIncomeCallback) {
        // startDate is sent as a JSON number; for date = 7 the body is {"startDate":7}.
        val paramsMap = hashMapOf("startDate" to date)
        val messageCallback = WeekAchievementListener(callback)
        // Unlike the personal query, nothing here touches shared preferences. A null parsed bean
        // reaches the caller through onFail, not onSuccess.
        ChannelService.sendMessage("callme_anchor", "queryMyWeekIncome", createRequestJson(paramsMap),
                WeekAchievementResponseCallback(messageCallback), "", HashMap<String, String>(), true)
    }

    /**
     * 查询团队周收益
     */
    override fun queryMyTeamWeekAchievement(page: Int, startDate: Int, callback: TeamIncomeCallback) {
        // With two keys, the JSON key order follows HashMap iteration rather than the order
        // written here; for page = 2 and startDate = 7 the body holds "page":2 and "startDate":7
        // in either order.
        val paramsMap = hashMapOf("page" to page, "startDate" to startDate)
        val messageCallback = TeamWeekAchievementListener(callback)
        // Uses the same MyTeamAchievement bean as queryMyTeamAchievement but its own callback
        // pair, which differs from that pair only in log text.
        ChannelService.sendMessage("callme_anchor", "queryMyTeamWeekIncome", createRequestJson(paramsMap),
                TeamWeekAchievementResponseCallback(messageCallback), "", HashMap<String, String>(), true)
    }

    /**
     * 查询团队收益
     */
    override fun queryMyTeamAchievement(page: Int, pageSize: Int, begTime: Long, endTime: Long, callback: TeamIncomeCallback) {
        // Uses its own key, separate from the personal query's, so the two queries' extend values
        // never mix; an absent or null value becomes "".
        val extend = MultiProcessSharedPref.getInstance().getString("my_team_achievement_request_extend", "")
                ?: ""
        // begTime and endTime are Longs, and Gson writes them as plain JSON numbers; the five keys
        // appear in HashMap iteration order.
        val paramsMap = hashMapOf("page" to page, "extend" to extend,
                "pageSize" to pageSize, "begTime" to begTime, "endTime" to endTime)
        val messageCallback = MyTeamAchievementListener(callback)
        ChannelService.sendMessage("callme_anchor", "queryMyTeamAchievement", createRequestJson(paramsMap),
                MyTeamAchievementResponseCallback(messageCallback), "", HashMap<String, String>(), true)
    }

    /**
     * 参数转为请求 json，参数为空或转换失败时为 "{}"
     */
    private fun createRequestJson(messageMap: Map<String, Any>): String {
        // This default is returned for an empty map and when Gson throws JsonIOException, so the
        // caller gets "{}" instead of an exception in both cases.
        var json = "{}"
        // Every map built by the four queries has at least one entry, so in those calls Gson runs.
        if (messageMap.isNotEmpty()) {
            try {
                // A new Gson instance is built on each call; none is kept between calls.
                json = Gson().toJson(messageMap)
            } catch (e: JsonIOException) {
                // The failure is logged with the map's toString and its stack trace is printed;
                // json stays "{}".
                LogHelper.logWithoutThrowable("ServiceWorker",
                        " parse map --> " + messageMap + "  to json string failed !!  msg --> " + e.message)
                e.printStackTrace()
            }
        }
        return json
    }

    /**
     * 请求接口回调
     */
    private class WeekAchievementResponseCallback(private val mCallback: IMessageCallback3<AchievementWeekBean>?)
        : IMessageCallback2<CommonPbConfig.PbMessage> {

        /**
         * Runs on transport success. response.message.data holds the reply as a JSON string, and
         * code and msg are passed on unchanged so the listener can judge a null bean.
         */
        override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
            val resultJson = response.message.data
            // The TypeToken gives Gson the exact type to build; for this non-generic bean it is
            // equivalent to AchievementWeekBean::class.java.
            val gsonType = object : TypeToken<AchievementWeekBean>() {}.type
            LogHelper.logError("ServiceWorker", "gsonConvert type R is " + AchievementWeekBean::class.java.simpleName)
            // Gson returns null for null or empty input, and a JsonSyntaxException is turned into
            // null here as well, so a parse problem never reaches onMessageFail.
            val resultData: AchievementWeekBean? = try {
                Gson().fromJson<AchievementWeekBean>(resultJson, gsonType)
            } catch (e: JsonSyntaxException) {
                LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> " + resultJson)
                e.printStackTrace()
                null
            }
            LogHelper.logWarning("ServiceWorker", "IMessageCallback2 resultJson to gson success," +
                    "   resultData = " + resultData + " origin =" + response.message.data)
            // With a null mCallback the parsed reply is dropped without any further call.
            if (mCallback != null) {
                mCallback.onMessageSuccess(resultData, response.message.code, response.message.msg)
            }
        }

        /**
         * Transport failures skip parsing; only the numeric code from ServiceFailResult and the
         * exception reach the listener.
         */
        override fun onMessageFail(errorCode: ServiceFailResult, e: java.lang.Exception?) {
            if (mCallback != null) {
                mCallback.onMessageFail(errorCode.code, e)
            }
        }

        /**
         * Each call hands the channel a new, empty PbMessage; this class keeps no instance of its
         * own.
         */
        override fun get(): CommonPbConfig.PbMessage {
            return createMessage()
        }

        fun createMessage(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }
    }

    /**
     * 自用监听回调
     */
    private class WeekAchievementListener(private val callback: PersionWeeklyIncomeCallback?) : IMessageCallback3<AchievementWeekBean> {

        /**
         * msg is not used here; code matters only on the null path, where it is passed to onFail.
         */
        override fun onMessageSuccess(result: AchievementWeekBean?, code: Int, msg: String) {
            handleSuccess(result, code, msg)
        }

        /**
         * Logs the exception's message, which is null when ex is null, then forwards the code and
         * exception.
         */
        override fun onMessageFail(errorCode: Int, ex: Exception?) {
            LogHelper.logError(TAG, "queryMyWeeklyAchievement onMessageFail :${ex?.message}")
            callback?.onFail(errorCode, ex)
        }

        private fun handleSuccess(result: AchievementWeekBean?, code: Int, msg: String) {
            // When the bean is null (bad JSON, or empty or null data), onSuccess is not called;
            // onFail is called with the server's code instead.
            if (result != null) {
                callback?.onSuccess(result)
            } else {
                callback?.onFail(code, null)
            }
        }
    }

    /**
     * 请求接口回调
     */
    private class TeamWeekAchievementResponseCallback(
            private val mCallback: IMessageCallback3<MyTeamAchievement>?
    ) : IMessageCallback2<CommonPbConfig.PbMessage> {

        /**
         * Follows the same parsing path as WeekAchievementResponseCallback with MyTeamAchievement
         * as the target, so a bad or empty body becomes a null bean rather than a failure.
         */
        override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
            val resultJson = response.message.data
            val gsonType = object : TypeToken<MyTeamAchievement>() {}.type
            LogHelper.logError("ServiceWorker", "gsonConvert type R is " + MyTeamAchievement::class.java.simpleName)
            val resultData: MyTeamAchievement? = try {
                Gson().fromJson<MyTeamAchievement>(resultJson, gsonType)
            } catch (e: JsonSyntaxException) {
                LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> " + resultJson)
                e.printStackTrace()
                null
            }
            LogHelper.logWarning("ServiceWorker", "IMessageCallback2 resultJson to gson success," +
                    "   resultData = " + resultData + " origin =" + response.message.data)
            if (mCallback != null) {
                mCallback.onMessageSuccess(resultData, response.message.code, response.message.msg)
            }
        }

        /**
         * Only ServiceFailResult.code is forwarded; the listener sees nothing else from it.
         */
        override fun onMessageFail(errorCode: ServiceFailResult, e: java.lang.Exception?) {
            if (mCallback != null) {
                mCallback.onMessageFail(errorCode.code, e)
            }
        }

        override fun get(): CommonPbConfig.PbMessage {
            return createMessage()
        }

        fun createMessage(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }
    }

    /**
     * 自用监听回调
     */
    private class TeamWeekAchievementListener(private val callback: TeamIncomeCallback?) : IMessageCallback3<MyTeamAchievement> {

        /**
         * code is ignored here, so the caller cannot see the server's code on success.
         */
        override fun onMessageSuccess(result: MyTeamAchievement?, code: Int, msg: String) {
            handleSuccess(result, code, msg)
        }

        /**
         * The log names queryMyTeamWeekAchievement, which tells these failures apart from
         * queryMyTeamAchievement's, since both use TeamIncomeCallback.
         */
        override fun onMessageFail(errorCode: Int, ex: Exception?) {
            LogHelper.logError(TAG, "queryMyTeamWeekAchievement onMessageFail :${ex?.message}")
            callback?.onFail(errorCode, ex)
        }

        private fun handleSuccess(result: MyTeamAchievement?, code: Int, msg: String) {
            LogHelper.logError(TAG, "queryMyTeamWeekAchievement :: onMessageSuccess msg = $msg")
            // result may be null after a bad or empty body, and it is passed to onSuccess as it
            // is, so callers of the team queries must handle null there instead of expecting
            // onFail.
            callback?.onSuccess(result)
        }
    }


    /**
     * 请求接口回调
     */
    private class MyTeamAchievementResponseCallback(
            private val mCallback: IMessageCallback3<MyTeamAchievement>?
    ) : IMessageCallback2<CommonPbConfig.PbMessage> {

        /**
         * Identical to TeamWeekAchievementResponseCallback except for the class; replies to
         * queryMyTeamAchievement arrive here.
         */
        override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
            val resultJson = response.message.data
            val gsonType = object : TypeToken<MyTeamAchievement>() {}.type
            LogHelper.logError("ServiceWorker", "gsonConvert type R is " + MyTeamAchievement::class.java.simpleName)
            val resultData: MyTeamAchievement? = try {
                Gson().fromJson<MyTeamAchievement>(resultJson, gsonType)
            } catch (e: JsonSyntaxException) {
                LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> " + resultJson)
                e.printStackTrace()
                null
            }
            LogHelper.logWarning("ServiceWorker", "IMessageCallback2 resultJson to gson success," +
                    "   resultData = " + resultData + " origin =" + response.message.data)
            if (mCallback != null) {
                mCallback.onMessageSuccess(resultData, response.message.code, response.message.msg)
            }
        }

        /**
         * The caller receives only the code and exception, as in the other response callbacks.
         */
        override fun onMessageFail(errorCode: ServiceFailResult, e: java.lang.Exception?) {
            if (mCallback != null) {
                mCallback.onMessageFail(errorCode.code, e)
            }
        }

        override fun get(): CommonPbConfig.PbMessage {
            return createMessage()
        }

        fun createMessage(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }
    }

    /**
     * 自用监听回调
     */
    private class MyTeamAchievementListener(private val callback: TeamIncomeCallback?) : IMessageCallback3<MyTeamAchievement> {

        /**
         * As with the team weekly listener, code is dropped and msg is only logged.
         */
        override fun onMessageSuccess(result: MyTeamAchievement?, code: Int, msg: String) {
            handleSuccess(result, code, msg)
        }

        override fun onMessageFail(errorCode: Int, ex: Exception?) {
            // Failures from this listener and from MyAchievementListener log the same text, so the
            // log alone does not tell them apart.
            LogHelper.logError(TAG, "IncomeImpl onMessageFail :${ex?.message}")
            callback?.onFail(errorCode, ex)
        }

        private fun handleSuccess(result: MyTeamAchievement?, code: Int, msg: String) {
            LogHelper.logError(TAG, "IncomeImpl :: onMessageSuccess msg = $msg")
            // A null bean still reaches onSuccess, unlike in WeekAchievementListener.
            callback?.onSuccess(result)
        }
    }

    /**
     * 请求接口回调
     */
    private class MyAchievementResponseCallback(private val mCallback: IMessageCallback3<MyAchievementBean>?)
        : IMessageCallback2<CommonPbConfig.PbMessage> {

        /**
         * Parses into MyAchievementBean, whose extend and items fields MyAchievementListener reads
         * next.
         */
        override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
            val resultJson = response.message.data
            val gsonType = object : TypeToken<MyAchievementBean>() {}.type
            LogHelper.logError("ServiceWorker", "gsonConvert type R is " + MyAchievementBean::class.java.simpleName)
            val resultData: MyAchievementBean? = try {
                Gson().fromJson<MyAchievementBean>(resultJson, gsonType)
            } catch (e: JsonSyntaxException) {
                LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> " + resultJson)
                e.printStackTrace()
                null
            }
            LogHelper.logWarning("ServiceWorker", "IMessageCallback2 resultJson to gson success," +
                    "   resultData = " + resultData + " origin =" + response.message.data)
            if (mCallback != null) {
                mCallback.onMessageSuccess(resultData, response.message.code, response.message.msg)
            }
        }

        /**
         * Only ServiceFailResult.code and the exception go on to MyAchievementListener.
         */
        override fun onMessageFail(errorCode: ServiceFailResult, e: java.lang.Exception?) {
            if (mCallback != null) {
                mCallback.onMessageFail(errorCode.code, e)
            }
        }

        override fun get(): CommonPbConfig.PbMessage {
            return createMessage()
        }

        fun createMessage(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }
    }


    /**
     * 自用监听回调
     */
    private class MyAchievementListener(private val callback: PersionIncomeCallback?) : IMessageCallback3<MyAchievementBean> {

        /**
         * code and msg are not used by this listener.
         */
        override fun onMessageSuccess(result: MyAchievementBean?, code: Int, msg: String) {
            handleSuccess(result, code, msg)
        }

        override fun onMessageFail(errorCode: Int, ex: Exception?) {
            LogHelper.logError(TAG, "IncomeImpl onMessageFail :${ex?.message}")
            callback?.onFail(errorCode, ex)
        }

        private fun handleSuccess(result: MyAchievementBean?, code: Int, msg: String) {
            // A new list is built for each reply, so the list the caller receives is not changed
            // by later replies.
            val dataList = arrayListOf<AchievementItem>()
            result?.let {
                // The saved value is what queryMyAchievement sends on its next call. It is stored
                // before the items are copied, so a reply with no items still updates it.
                MultiProcessSharedPref.getInstance().putString("my_achievement_request_extend", result.extend).apply()
                // The items are copied rather than referenced, so the caller's list is separate
                // from the bean's own list.
                dataList.addAll(it.items)
            }
            // The caller is always notified on a transport success, even when parsing gave null.
            // In that case it gets an empty list, unlike the weekly listener, which reports a failure.
            callback?.onSuccess(dataList)
        }
    }

}
