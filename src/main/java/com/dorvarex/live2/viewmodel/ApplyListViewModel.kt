/*
 * Loads paged member and online-user lists for a room, plus a keyword search, by sending JSON
 * requests on the "callme_multi_room" channel and publishing the replies through LiveData.
 * loadTableData picks a loader for a table id. Each loader blocks a second load for the same table
 * through loadingMap, sends the sid, page size and that table's stored extend cursor, and on
 * success replaces membersLiveData and stores the reply's new cursor in extendMap. reload clears
 * the cursor first, so the next request starts again from an empty extend. The nested callback
 * classes cast the channel reply to PbMessage, parse its data JSON with Gson into the expected VO,
 * and pass it with the reply's code and msg to the IMessageCallback3 that the loader built.
 */
package com.dorvarex.live2.viewmodel

import android.app.Application
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.selnovel.service.channel.ChannelService
import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig.PbMessage
import com.dorvarex.callme.framework.log.logError
import com.dorvarex.callme.framework.log.logWarning
import com.dorvarex.callme.framework.log.logWithoutThrowable
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.live2.api.bean.ApplyInterListVO
import com.dorvarex.live2.api.bean.CouldRequestGiftMembersVO
import com.dorvarex.live2.api.bean.MemberzVO
import com.dorvarex.live2.api.bean.OnlineUsersForAdminVO
import com.dorvarex.live2.api.bean.RoomMembersForAdminVO
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

/**
 * AndroidViewModel needs the Application in its constructor. All state here is kept in plain maps
 * and LiveData with no locking, so loads, callbacks and LiveData writes are expected on one
 * thread.
 */
class ApplyListViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        /**
         * These ids are the keys of extendMap and loadingMap. The four online ids are also sent to
         * the server as "tab". TABLE_GODDESS has no branch of its own in loadTableData: it reaches
         * loadApplyList and changes userType there.
         */
        const val TABLE_MEMBER = "members"
        const val TABLE_ANCHOR = "anchor"
        const val TABLE_LIKE = "like"
        const val TABLE_GODDESS = "goddess"
        const val TABLE_ALL = "all"
        const val TABLE_ORDINARY = "ordinary"
        const val TABLE_GUEST_MEMBERS = "guestMembers"

        /**
         * Sent as pageSize by each of the four paged loaders. searchOnlineUsers does not send it.
         */
        private const val STEP = 20
    }

    /**
     * Read when each paged request map is built, so a change to sid affects only requests sent
     * after it. It stays 0 until the caller sets it.
     */
    var sid: Long = 0

    /**
     * Only the cursor is reset, not the loading flag. If a load for this table is still in flight,
     * the loader's guard makes this call send nothing, and the pending reply then overwrites the
     * empty cursor with its own.
     */
    fun reload(tableId: String) {
        putExtend(tableId, "")
        loadTableData(tableId)
    }

    /**
     * ALL, ANCHOR, LIKE and ORDINARY share one loader, which tells them apart by the "tab" field.
     * Any id not listed, for example TABLE_GODDESS, falls to loadApplyList, which sends userType 2
     * for goddess and 1 for everything else.
     */
    fun loadTableData(tableId: String) {
        when(tableId) {
            TABLE_MEMBER -> loadMembersList()
            TABLE_GUEST_MEMBERS -> loadGuestMembersList()
            TABLE_ALL -> loadOnlineList(tableId)
            TABLE_ANCHOR -> loadOnlineList(tableId)
            TABLE_LIKE -> loadOnlineList(tableId)
            TABLE_ORDINARY -> loadOnlineList(tableId)
            else -> loadApplyList(tableId)
        }
    }

    /**
     * Shared by every table. Each successful page replaces the value rather than appending to it,
     * and the value does not say which table it came from. LiveData.setValue throws when it is not
     * called on the main thread, so the callbacks that write here must run there.
     */
    val membersLiveData = MutableLiveData<List<MemberzVO>>()
    /**
     * Gets a DlThrowable built from code and msg when a reply parses to null. It gets the
     * failure's DlThrowable when the request fails, and that object may be null.
     */
    val errorLiveData = MutableLiveData<DlThrowable>()
    /**
     * Written only by searchOnlineUsers. It is set to null when a search reply parses to null.
     */
    val searchResultLiveData = MutableLiveData<List<MemberzVO>>()
    /**
     * Paging cursor for each table id. A missing entry reads as "" through getExtend, the same as
     * a cleared one.
     */
    private val extendMap = mutableMapOf<String, String>()
    /**
     * In-flight flag for each table id. It is set before sending and cleared in both callback
     * branches. If neither branch ever runs, that table ignores every later load.
     */
    private val loadingMap = mutableMapOf<String, Boolean>()

    /**
     * 上麦列表
     */
    private fun loadApplyList(tableId: String) {
        // A second call for the same table while one is pending returns without sending. For
        // example, a scroll that fires twice before the first reply arrives produces one request.
        if (loadingMap[tableId] == true) {
            return
        }
        loadingMap[tableId] = true

        // extend is "" on the first page and after reload. retGold is sent as the inverse of
        // BasicConfig.isLoggingEnabled.
        val requestParam = hashMapOf(
                "sid" to sid,
                "pageSize" to STEP,
                "extend" to getExtend(tableId),
                "userType" to if (tableId == TABLE_GODDESS) 2 else 1,
                "retGold" to !BasicConfig.isLoggingEnabled
        )
        // Runs from ApplyListCallback after the reply's JSON has been parsed into an
        // ApplyInterListVO, or after the request has failed.
        val realCallback = object :
                IMessageCallback3<ApplyInterListVO> {
            override fun onMessageSuccess(response: ApplyInterListVO?, code: Int, msg: String) {
                logWarning("ApplyListViewModel", "loadApplyList onMessageSuccess param = $requestParam, code = $code,msg = $msg,response = ${response?.list}")
                // response is null when the bridge caught a JsonSyntaxException, or when Gson
                // returns null for empty data. In both cases the reply's code and msg become the
                // error.
                if (response != null) {
                    membersLiveData.value = response.list
                    // A null cursor from the server is stored as "". The next load then sends an
                    // empty extend, as it would after reload, and hasExtend reports true.
                    response.extend.let {
                        putExtend(tableId, it ?: "")
                    }
                } else {
                    errorLiveData.value = DlThrowable(code, msg)
                }
                // Cleared after the LiveData write, so an observer that calls loadTableData
                // synchronously from that write is still blocked by the guard.
                loadingMap[tableId] = false
            }

            // ex is passed through unchecked, so errorLiveData can be set to null here.
            override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                logWarning("ApplyListViewModel", "loadApplyList onMessageFail param = $requestParam, errorCode = $errorCode,ex = ${ex?.msg}")
                errorLiveData.value = ex
                loadingMap[tableId] = false
            }
        }
        // Passed as the last argument of sendMessage and left empty.
        val realParams = HashMap<String, Any>()
        // If Gson throws JsonIOException, "{}" is sent and the request goes out with none of the
        // fields above.
        val realDataString = if (requestParam.isNotEmpty()) {
            try {
                Gson().toJson(requestParam)
            } catch (e: JsonIOException) {
                logWithoutThrowable(
                        "ServiceWorker",
                        " parse map --> $requestParam  to json string failed !!  msg --> ${e.message}"
                )
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        // The channel and method names are sent and also handed to the bridge, so a failure's
        // DlThrowable carries the same names as the request.
        ChannelService.sendMessage(
                "callme_multi_room",
                "applyList",
                realDataString,
                ApplyListCallback(
                        realCallback,
                        "callme_multi_room",
                        "applyList"
                ),
                "",
                realParams
        )
    }

    /**
     * 嘉宾列表
     */
    private fun loadMembersList() {
        // Same guard as loadApplyList, keyed by the fixed TABLE_MEMBER id rather than a parameter.
        if (loadingMap[TABLE_MEMBER] == true) {
            return
        }
        loadingMap[TABLE_MEMBER] = true

        // Unlike the apply list, no userType or retGold is sent.
        val requestParam = hashMapOf(
                "sid" to sid,
                "pageSize" to STEP,
                "extend" to getExtend(TABLE_MEMBER)
        )
        // Receives the RoomMembersForAdminVO that RoomMembersCallback parsed. It writes the same
        // shared LiveData as the other loaders.
        val realCallback = object :
                IMessageCallback3<RoomMembersForAdminVO> {
            override fun onMessageSuccess(response: RoomMembersForAdminVO?, code: Int, msg: String) {
                logWarning("ApplyListViewModel", "loadMembersList onMessageSuccess param = $requestParam, code = $code,msg = $msg,response = ${response?.list}")
                if (response != null) {
                    membersLiveData.value = response.list
                    // A null cursor is stored as "", so the next load sends an empty extend.
                    response.extend.let {
                        putExtend(TABLE_MEMBER, it ?: "")
                    }
                } else {
                    errorLiveData.value = DlThrowable(code, msg)
                }
                // Cleared on this path and on failure, which reopens the guard above.
                loadingMap[TABLE_MEMBER] = false
            }

            override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                logWarning("ApplyListViewModel", "loadMembersList onMessageFail param = $requestParam, errorCode = $errorCode,ex = ${ex?.msg}")
                errorLiveData.value = ex
                loadingMap[TABLE_MEMBER] = false
            }
        }
        val realParams = HashMap<String, Any>()
        val realDataString = if (requestParam.isNotEmpty()) {
            try {
                Gson().toJson(requestParam)
            } catch (e: JsonIOException) {
                logWithoutThrowable(
                        "ServiceWorker",
                        " parse map --> $requestParam  to json string failed !!  msg --> ${e.message}"
                )
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        // Sends to the roomMembersForAdmin method. RoomMembersCallback is the bridge that decodes
        // into the type this callback expects.
        ChannelService.sendMessage(
                "callme_multi_room",
                "roomMembersForAdmin",
                realDataString,
                RoomMembersCallback(
                        realCallback,
                        "callme_multi_room",
                        "roomMembersForAdmin"
                ),
                "",
                realParams
        )
    }

    /**
     * 在线列表
     */
    private fun loadOnlineList(tableId: String) {
        // Keyed by the table id itself, so the four online tables can each have one request in
        // flight at the same time.
        if (loadingMap[tableId] == true) {
            return
        }
        loadingMap[tableId] = true

        // "tab" tells the server which of the four online tables to page, and each table keeps its
        // own cursor in extendMap.
        val requestParam = hashMapOf(
                "tab" to tableId,
                "sid" to sid,
                "pageSize" to STEP,
                "extend" to getExtend(tableId)
        )
        // Receives the OnlineUsersForAdminVO that OnlineUsersCallback parsed.
        val realCallback = object :
                IMessageCallback3<OnlineUsersForAdminVO> {
            override fun onMessageSuccess(response: OnlineUsersForAdminVO?, code: Int, msg: String) {
                logWarning("ApplyListViewModel", "loadOnlineList onMessageSuccess param = $requestParam, code = $code,msg = $msg,response = ${response?.list}")
                if (response != null) {
                    membersLiveData.value = response.list
                    // A null cursor is stored as "" under this table's id only, so the other
                    // online tables keep their cursors.
                    response.extend.let {
                        putExtend(tableId, it ?: "")
                    }
                } else {
                    errorLiveData.value = DlThrowable(code, msg)
                }
                // Clears only this table's flag.
                loadingMap[tableId] = false
            }

            override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                logWarning("ApplyListViewModel", "loadOnlineList onMessageFail param = $requestParam, errorCode = $errorCode,ex = ${ex?.msg}")
                errorLiveData.value = ex
                loadingMap[tableId] = false
            }
        }
        val realParams = HashMap<String, Any>()
        val realDataString = if (requestParam.isNotEmpty()) {
            try {
                Gson().toJson(requestParam)
            } catch (e: JsonIOException) {
                logWithoutThrowable(
                        "ServiceWorker",
                        " parse map --> $requestParam  to json string failed !!  msg --> ${e.message}"
                )
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        // Sends to the onlineUsersForAdmin method.
        ChannelService.sendMessage(
                "callme_multi_room",
                "onlineUsersForAdmin",
                realDataString,
                OnlineUsersCallback(
                        realCallback,
                        "callme_multi_room",
                        "onlineUsersForAdmin"
                ),
                "",
                realParams
        )
    }

    /**
     * 可送礼嘉宾列表
     */
    private fun loadGuestMembersList() {
        // Same guard, keyed by the fixed TABLE_GUEST_MEMBERS id.
        if (loadingMap[TABLE_GUEST_MEMBERS] == true) {
            return
        }
        loadingMap[TABLE_GUEST_MEMBERS] = true

        // Carries sid, page size and cursor with no extra filter fields.
        val requestParam = hashMapOf(
                "sid" to sid,
                "pageSize" to STEP,
                "extend" to getExtend(TABLE_GUEST_MEMBERS)
        )
        // Receives the CouldRequestGiftMembersVO that CouldRequestGiftMembersCallback parsed.
        val realCallback = object :
                IMessageCallback3<CouldRequestGiftMembersVO> {
            override fun onMessageSuccess(response: CouldRequestGiftMembersVO?, code: Int, msg: String) {
                logWarning("ApplyListViewModel", "loadGuestMembersList onMessageSuccess param = $requestParam, code = $code,msg = $msg,response = ${response?.list}")
                if (response != null) {
                    membersLiveData.value = response.list
                    // A null cursor becomes "", so the next load sends an empty extend.
                    response.extend.let {
                        putExtend(TABLE_GUEST_MEMBERS, it ?: "")
                    }
                } else {
                    errorLiveData.value = DlThrowable(code, msg)
                }
                loadingMap[TABLE_GUEST_MEMBERS] = false
            }

            // Like the other loaders, this reports failure through errorLiveData and reopens the
            // guard.
            override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                logWarning("ApplyListViewModel", "loadOnlineList onMessageFail param = $requestParam, errorCode = $errorCode,ex = ${ex?.msg}")
                errorLiveData.value = ex
                loadingMap[TABLE_GUEST_MEMBERS] = false
            }
        }
        val realParams = HashMap<String, Any>()
        val realDataString = if (requestParam.isNotEmpty()) {
            try {
                Gson().toJson(requestParam)
            } catch (e: JsonIOException) {
                logWithoutThrowable(
                        "ServiceWorker",
                        " parse map --> $requestParam  to json string failed !!  msg --> ${e.message}"
                )
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        // Sends to the couldRequestGiftMembers method.
        ChannelService.sendMessage(
                "callme_multi_room",
                "couldRequestGiftMembers",
                realDataString,
                CouldRequestGiftMembersCallback(
                        realCallback,
                        "callme_multi_room",
                        "couldRequestGiftMembers"
                ),
                "",
                realParams
        )
    }

    /**
     * Not paged and not guarded. Overlapping searches each write searchResultLiveData as their
     * replies arrive, and the last reply wins.
     */
    fun searchOnlineUsers(tableId: String, keyword: String) {
        // Only two tables can be searched. For example, TABLE_ALL maps to null, nothing is sent,
        // and searchResultLiveData keeps its old value.
        val userType = when (tableId) {
            TABLE_ORDINARY -> 1
            TABLE_ANCHOR -> 2
            else -> null
        }

        if (userType == null) {
            logError("ApplyListViewModel", "preformSearch illegal argument tableId = $tableId")
            return
        }

        // No sid, page size or cursor is sent, only the keyword and the user type.
        val requestParam = hashMapOf(
            "keyword" to keyword,
            "userType" to userType
        )

        // SearchOnlineUsersCallback parses the reply into the same VO type that the online list
        // uses.
        val realCallback = object :
            IMessageCallback3<OnlineUsersForAdminVO> {
            override fun onMessageSuccess(response: OnlineUsersForAdminVO?, code: Int, msg: String) {
                logError("ApplyListViewModel", "preformSearch onMessageSuccess code = $code, msg = $msg, response = $response")
                // A null response, from a parse error or empty data, sets the result to null
                // rather than leaving the old list.
                searchResultLiveData.value = response?.list
            }

            // On failure the error is only logged. Neither errorLiveData nor searchResultLiveData
            // changes.
            override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                logWithoutThrowable(
                    "ApplyListViewModel",
                    "preformSearch onMessageFail errorCode = $errorCode, ex = ${Log.getStackTraceString(ex)}"
                )
            }
        }
        val realParams = HashMap<String, Any>()
        // As in the loaders, "{}" is sent if Gson throws JsonIOException.
        val realDataString = if (requestParam.isNotEmpty()) {
            try {
                Gson().toJson(requestParam)
            } catch (e: JsonIOException) {
                logWithoutThrowable(
                    "ServiceWorker",
                    " parse map --> $requestParam  to json string failed !!  msg --> ${e.message}"
                )
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        // Sends to the searchOnlineUsersForAdmin method.
        ChannelService.sendMessage(
            "callme_multi_room",
            "searchOnlineUsersForAdmin",
            realDataString,
            SearchOnlineUsersCallback(
                realCallback,
                "callme_multi_room",
                "searchOnlineUsersForAdmin"
            ),
            "",
            realParams
        )
    }

    // true when no paging cursor is stored for the table
    fun hasExtend(tableId: String) = TextUtils.isEmpty(getExtend(tableId))

    /**
     * Missing keys read as "", the same as a cursor reset by reload or stored from a null reply.
     */
    private fun getExtend(tableId: String) = extendMap[tableId] ?: ""

    /**
     * Written by reload with "" and by each loader's success branch with the reply's cursor.
     */
    private fun putExtend(tableId: String, extend: String) {
        extendMap[tableId] = extend
    }


    /**
     * Bridges the channel's IMessageCallback2 reply to the typed IMessageCallback3 of
     * loadApplyList. A null callback makes both methods do nothing after logging.
     */
    class ApplyListCallback(
        private val callback: IMessageCallback3<ApplyInterListVO>?,
        private val channelName: String,
        private val methodName: String
    ) : IMessageCallback2<MessageNano> {

        /**
         * Returns a new empty PbMessage on each call.
         */
        override fun get(): MessageNano {
            return newMessage()
        }

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            // Only JsonSyntaxException is caught. The cast to PbMessage throws ClassCastException
            // if the reply holds another message type, and that exception is not caught here.
            val resultData: ApplyInterListVO? = try {
                val originData = (response.message as PbMessage).data

                // The TypeToken subclass gives Gson the target type. ApplyInterListVO has no type
                // arguments, so this is the same as passing its class.
                val typeToken = ApplyListTypeToken()
                logError(
                    "ServiceWorker",
                    "gsonConvert" + " " + "type R is " + ApplyInterListVO::class.java.simpleName
                )
                Gson().fromJson<ApplyInterListVO>(originData, typeToken.getType())

            } catch (e: JsonSyntaxException) {
                logWithoutThrowable(
                    "ServiceWorker",
                    " gsonConvert " + " error, source json --> " + ((response.message as PbMessage).data)
                )
                e.printStackTrace()
                null
            }
            // Logged whether or not parsing succeeded. resultData is null after a caught parse
            // error.
            logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $resultData" + " origin =" + (response.message as PbMessage).data
            )
            // code and msg are copied from PbMessage unchanged, so the loader can turn a null
            // result into DlThrowable(code, msg).
            callback?.onMessageSuccess(
                resultData,
                (response.message as PbMessage).code, (response.message as PbMessage).msg
            )
        }

        /**
         * The text passed to DlThrowable is the failure's own text; the code and e travel with it.
         */
        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(
                errorCode.code,
                DlThrowable(errorCode.code, errorCode.message, channelName, methodName, e)
            )
        }

        /**
         * Used only by onMessageSuccess above.
         */
        class ApplyListTypeToken : TypeToken<ApplyInterListVO>()

        /**
         * Returns a new PbMessage each time, so each get() hands out a separate instance.
         */
        fun newMessage(): PbMessage {
            return PbMessage()
        }

    }


    /**
     * Same bridge as ApplyListCallback, but it decodes into CouldRequestGiftMembersVO. Parse
     * errors become null, and the failure text is the failure's own.
     */
    class CouldRequestGiftMembersCallback(
        private val callback: IMessageCallback3<CouldRequestGiftMembersVO>?,
        private val channelName: String,
        private val methodName: String
    ) : IMessageCallback2<MessageNano> {

        /**
         * Returns a new empty PbMessage, like ApplyListCallback.get.
         */
        override fun get(): MessageNano {
            return newMessage()
        }

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            // Only JsonSyntaxException becomes null. A reply that is not a PbMessage throws at the
            // cast.
            val resultData: CouldRequestGiftMembersVO? = try {
                val originData = (response.message as PbMessage).data

                val typeToken = CouldRequestGiftMembersTypeToken()
                logError(
                    "ServiceWorker",
                    "gsonConvert" + " " + "type R is " + CouldRequestGiftMembersVO::class.java.simpleName
                )
                Gson().fromJson<CouldRequestGiftMembersVO>(originData, typeToken.getType())

            } catch (e: JsonSyntaxException) {
                logWithoutThrowable(
                    "ServiceWorker",
                    " gsonConvert " + " error, source json --> " + ((response.message as PbMessage).data)
                )
                e.printStackTrace()
                null
            }
            logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $resultData" + " origin =" + (response.message as PbMessage).data
            )
            // Forwards the reply's code and msg with the parsed or null result.
            callback?.onMessageSuccess(
                resultData,
                (response.message as PbMessage).code, (response.message as PbMessage).msg
            )
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(
                errorCode.code,
                DlThrowable(errorCode.code, errorCode.message, channelName, methodName, e)
            )
        }

        class CouldRequestGiftMembersTypeToken : TypeToken<CouldRequestGiftMembersVO>()

        fun newMessage(): PbMessage {
            return PbMessage()
        }
    }

    /**
     * Bridge for loadMembersList. It works like ApplyListCallback but decodes into
     * RoomMembersForAdminVO.
     */
    class RoomMembersCallback(
        private val callback: IMessageCallback3<RoomMembersForAdminVO>?,
        private val channelName: String,
        private val methodName: String
    ) : IMessageCallback2<MessageNano> {

        override fun get(): MessageNano {
            return newMessage()
        }

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            // Only JsonSyntaxException becomes null. A reply that is not a PbMessage throws at the
            // cast.
            val resultData: RoomMembersForAdminVO? = try {
                val originData = (response.message as PbMessage).data

                val typeToken = RoomMembersTypeToken()
                logError(
                    "ServiceWorker",
                    "gsonConvert" + " " + "type R is " + RoomMembersForAdminVO::class.java.simpleName
                )
                Gson().fromJson<RoomMembersForAdminVO>(originData, typeToken.getType())

            } catch (e: JsonSyntaxException) {
                logWithoutThrowable(
                    "ServiceWorker",
                    " gsonConvert " + " error, source json --> " + ((response.message as PbMessage).data)
                )
                e.printStackTrace()
                null
            }
            logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $resultData" + " origin =" + (response.message as PbMessage).data
            )
            // code and msg are forwarded unchanged, so a null result becomes DlThrowable(code,
            // msg) in loadMembersList.
            callback?.onMessageSuccess(
                resultData,
                (response.message as PbMessage).code, (response.message as PbMessage).msg
            )
        }

        /**
         * Carries the failure's code together with this bridge's channel and method names.
         */
        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(
                errorCode.code,
                DlThrowable(errorCode.code, errorCode.message, channelName, methodName, e)
            )
        }

        class RoomMembersTypeToken : TypeToken<RoomMembersForAdminVO>()

        fun newMessage(): PbMessage {
            return PbMessage()
        }
    }

    /**
     * Bridge for loadOnlineList. It works like ApplyListCallback but decodes into
     * OnlineUsersForAdminVO.
     */
    class OnlineUsersCallback(
        private val callback: IMessageCallback3<OnlineUsersForAdminVO>?,
        private val channelName: String,
        private val methodName: String
    ) : IMessageCallback2<MessageNano> {

        override fun get(): MessageNano {
            return newMessage()
        }

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            // Only JsonSyntaxException becomes null. A reply that is not a PbMessage throws at the
            // cast.
            val resultData: OnlineUsersForAdminVO? = try {
                val originData = (response.message as PbMessage).data

                val typeToken = OnlineUsersTypeToken()
                logError(
                    "ServiceWorker",
                    "gsonConvert" + " " + "type R is " + OnlineUsersForAdminVO::class.java.simpleName
                )
                Gson().fromJson<OnlineUsersForAdminVO>(originData, typeToken.getType())

            } catch (e: JsonSyntaxException) {
                logWithoutThrowable(
                    "ServiceWorker",
                    " gsonConvert " + " error, source json --> " + ((response.message as PbMessage).data)
                )
                e.printStackTrace()
                null
            }
            logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $resultData" + " origin =" + (response.message as PbMessage).data
            )
            // The same bridge serves all four online tables. Which table a reply belongs to is
            // known only to the callback the loader captured.
            callback?.onMessageSuccess(
                resultData,
                (response.message as PbMessage).code, (response.message as PbMessage).msg
            )
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(
                errorCode.code,
                DlThrowable(errorCode.code, errorCode.message, channelName, methodName, e)
            )
        }

        class OnlineUsersTypeToken : TypeToken<OnlineUsersForAdminVO>()

        fun newMessage(): PbMessage {
            return PbMessage()
        }
    }

    /**
     * Bridge for searchOnlineUsers. It decodes into the same OnlineUsersForAdminVO as
     * OnlineUsersCallback, but its own failure path only reaches a callback that logs.
     */
    class SearchOnlineUsersCallback(
        private val callback: IMessageCallback3<OnlineUsersForAdminVO>?,
        private val channelName: String,
        private val methodName: String
    ) : IMessageCallback2<MessageNano> {

        override fun get(): MessageNano {
            return newMessage()
        }

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            // Only JsonSyntaxException becomes null. A reply that is not a PbMessage throws at the
            // cast.
            val resultData: OnlineUsersForAdminVO? = try {
                val originData = (response.message as PbMessage).data

                val typeToken = SearchOnlineUsersTypeToken()
                logError(
                    "ServiceWorker",
                    "gsonConvert" + " " + "type R is " + OnlineUsersForAdminVO::class.java.simpleName
                )
                Gson().fromJson<OnlineUsersForAdminVO>(originData, typeToken.getType())

            } catch (e: JsonSyntaxException) {
                logWithoutThrowable(
                    "ServiceWorker",
                    " gsonConvert " + " error, source json --> " + ((response.message as PbMessage).data)
                )
                e.printStackTrace()
                null
            }
            logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $resultData" + " origin =" + (response.message as PbMessage).data
            )
            // The search callback ignores code and msg apart from logging them.
            callback?.onMessageSuccess(
                resultData,
                (response.message as PbMessage).code, (response.message as PbMessage).msg
            )
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(
                errorCode.code,
                DlThrowable(errorCode.code, errorCode.message, channelName, methodName, e)
            )
        }

        /**
         * Names the same target type as OnlineUsersTypeToken, so Gson parses both bridges' replies
         * alike.
         */
        class SearchOnlineUsersTypeToken : TypeToken<OnlineUsersForAdminVO>()

        fun newMessage(): PbMessage {
            return PbMessage()
        }
    }

}
