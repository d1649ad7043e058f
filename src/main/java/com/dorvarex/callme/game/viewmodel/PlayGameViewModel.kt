/*
 * Loads the room's game list and sticker list from the "callme_game" channel service and publishes
 * them through LiveData. It also builds a sticker-id map that startStickerGame reads to pick a
 * result and broadcast it to the room. The sticker flow runs in this order: fetchStickerList fills
 * mStickerResultsLiveData, startStickerGame builds a StickerSVGBean, and broadcastGameAction sends
 * it as JSON. Each request goes through one of the private IMessageCallback2 adapters, which
 * decodes the reply's JSON data into a typed object before the typed callback sees it. Separately,
 * observeOnMicUsers hooks the room manager's per-seat LiveData so that every seat change rebuilds
 * the on-mic user collections through refreshOnlineUsers.
 */
package com.dorvarex.callme.game.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.JsonUtils
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.framework.viewmodle.BaseViewModel
import com.dorvarex.callme.game.bean.StickerInfoBean
import com.dorvarex.callme.game.bean.StickerListVO
import com.dorvarex.callme.game.bean.StickerSVGBean
import com.dorvarex.callme.game.model.GameListVO
import com.dorvarex.callme.game.model.GameVO
import com.dorvarex.callme.game.model.OnMicGameUserInfo
import com.dorvarex.callme.game.model.RoomBroadcastForGameVO
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.live2.api.IMultiLiveService
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.core.axis.ServiceAxis
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import kotlin.random.Random

class PlayGameViewModel : BaseViewModel() {

    /** 当前游戏 */
    var currentGame: GameVO? = null

    /** 是否可用 */
    var enabled: Boolean = true

    /**
     * 当前选中的人数
     * */
    var selectedCount: Int? = 2
        /**
         * Only updateSelectedCount writes this, so every change of count also clears
         * currentMicIndex.
         */
        private set

    /**
     * 最大人数
     * */
    var maxSelection: Int? = 5

    /**
     * Observers can receive null: it is posted on request failure, on a non-zero code and on an
     * empty list, as well as on success data.
     */
    val mGameListLiveData by lazy { MutableLiveData<GameListVO>() }

    /**
     * Posted together with mStickerResultsLiveData on success, and set to null with it on failure.
     */
    val mStickerListLiveData by lazy { MutableLiveData<StickerListVO>() }

    /** 当前麦位Index */
    var currentMicIndex: Int = -1

    /** MicIndex -> UserInfo */
    val onMicUsers = HashMap<Int, OnMicGameUserInfo>()

    /** MicIndex -> callMeUserInfo */
    val nonOwnerUsers = HashMap<Int, OnMicGameUserInfo>()

    /** 所有麦上在线人员列表 */
    val onlineUsers = arrayListOf<OnMicGameUserInfo>()

    /**非房主的在麦上人员列表 */
    val nonOwnerOnlineUsers = arrayListOf<OnMicGameUserInfo>()

    /** StickerId -> StickerInfo*/
    val mStickerResultsLiveData by lazy { MutableLiveData<Map<String, StickerInfoBean>>() }

    /**
     * 更新选中的人数，并重置对应麦位
     * */
    fun updateSelectedCount(count: Int) {
        // Setting the count before resetting the seat means any observer reading both sees the new
        // count with no seat chosen.
        selectedCount = count
        resetMicIndex()
    }

    /**
     * 开始贴纸游戏
     *
     * @param macId 麦位Index
     * @param stickerName 贴纸名字
     * @param stickerGameId 贴纸ID
     * @param result 贴纸结果ID， NULL时随机
     * @param onlyShowResult 仅显示结果
     * */
    fun startStickerGame(macId: Int, stickerName: String, stickerGameId: String, result: String? = null, onlyShowResult: Boolean = false) {
        // The map is read from LiveData at call time, so if the sticker list has not arrived yet
        // or its load failed, the call returns without any log or broadcast.
        val stickers = mStickerResultsLiveData.value.takeIf { !it.isNullOrEmpty() } ?: return
        // Keys are the stickerId values that toStickerInfoMap copies from each list item, so
        // stickerGameId must match one of those.
        val stickerInfo = stickers[stickerGameId] ?: return

        val animURLs = stickerInfo.animURLs
        val picURLs = stickerInfo.picURLs
        val results = stickerInfo.results
        val picURLsForBroadcast = stickerInfo.picURLsForBroadcast

        // A null or empty result picks a random index; otherwise the given ID must be in results.
        // For example, with results ["a","b","c"], result "b" gives 1, and result "z" gives -1.
        val index = indexOfSticker(stickerInfo.results, result)
        // All four lists must be the same length, because one index picks the matching result ID,
        // picture, broadcast picture and animation. For example, results of size 4 with animURLs
        // of size 3 aborts the game. An index of -1 happens when a result was given but is not in
        // the list, or when the result list is empty.
        if (index == -1 || !(results.size == animURLs.size && results.size == picURLs.size && results.size == picURLsForBroadcast.size)) {
            LogHelper.logDebug(TAG, "sticker game data may wrong, start failed.")
            return
        }

        val resultId = results[index]
        val picURL = picURLs[index]
        val picURLForBroadcast = picURLsForBroadcast[index]
        val animURL = animURLs[index]

        // If the user service or its info is missing, avatar, nickname and sex are left null in
        // the bean, and the game is still broadcast.
        val myAvatar = ServiceAxis.getService(IUserInfoService::class.java)?.getMyUserInfo()

        val stickerSVGBean = StickerSVGBean().apply {
            avatar = myAvatar?.avatar
            nickName = myAvatar?.nickname
            sex = myAvatar?.sex
            gameName = stickerName
            gameResult = resultId
            gamePicUrl = picURL
            gamePicUrlForBroadcast = picURLForBroadcast
            gameAnimUrl = animURL
            this.macId = macId
            this.uid = UserIdUtils.getUserId()
            this.isOnlyShowResult = onlyShowResult
            this.gameId = stickerGameId
        }

        // The whole bean becomes the "extend" string, so receivers must parse the same
        // StickerSVGBean field names.
        val extend = Gson().toJson(stickerSVGBean)
        // The sticker id is sent as the gameId, and actionType keeps its default empty value.
        broadcastGameAction(stickerGameId, extend)
    }

    /**
     * @param actionType 游戏动作类型
     * @param extend 附加数据Json
     * @param gameId 游戏Id
     * */
    fun broadcastGameAction(gameId: String, extend: String, actionType: String = "") {
        // Without a current room sid nothing is sent and no callback runs.
        val sid = ServiceAxis.getService(IMultiLiveService::class.java)?.getMultiLiveRoomMgr()?.sid ?: return
        val params = hashMapOf<String, Any>().apply {
            put("sid", sid)
            put("gameId", gameId)
            put("actionType", actionType)
            put("extend", extend)
        }
        // The outcome of the broadcast is only logged; the caller is not told whether it
        // succeeded.
        val res = RoomBroadcastResultCallback()

        // If Gson throws JsonIOException, the body falls back to "{}", so the request is still
        // sent but without sid or game fields.
        val paramsJson = if (params.isNotEmpty()) {
            try {
                Gson().toJson(params)
            } catch (e: JsonIOException) {
                LogHelper.logWithoutThrowable(
                    "ServiceWorker",
                    " parse map --> $params  to json string failed !!  msg --> ${e.message}"
                )
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }

        // The arguments are the service name, the method name, the JSON body and the adapter that
        // turns the protobuf reply into a typed result; the remaining arguments are passed as
        // fixed values.
        ChannelService.sendRequest(
            "callme_game",
            "roomBroadcastForGame",
            paramsJson,
            RoomBroadcastCallback(res),
            "",
            mutableMapOf<String, String>(),
            true
        )
    }

    /**
     * 获取并刷新游戏列表
     *
     * @param sid 房间SessionId.
     * @param roomType 房间类型
     */
    fun fetchGameList(sid: Long, roomType: Int) {
        val params = hashMapOf(
            "sid" to sid,
            "roomType" to roomType
        )
        // A reply is treated as failure when the result is null, when the code is non-zero or when
        // the list is empty. This includes JSON that the adapter could not parse, because the
        // adapter then passes null.
        val res = object : IMessageCallback3<GameListVO> {
            override fun onMessageSuccess(result: GameListVO?, code: Int, msg: String) {
                if (result == null || code != 0 || result.list.isNullOrEmpty()) {
                    mGameListLiveData.postValue(null)
                    LogHelper.logWithoutThrowable(
                        TAG,
                        "get game list operate success,but response is null,code=$code, msg=$msg"
                    )
                    return
                }
                LogHelper.logError(TAG, "get game list operate success, size = ${result.list.size}")
                // postValue delivers on the main thread later, so findGame can still see the old
                // list right after this call.
                mGameListLiveData.postValue(result)
            }

            override fun onMessageFail(code: Int, ex: Exception?) {
                // A transport failure also clears the list, so hasGame returns false until a later
                // fetch succeeds.
                mGameListLiveData.postValue(null)
                LogHelper.logWithoutThrowable(TAG, "get game list operate failed,code=$code, msg=${ex?.message}")
            }
        }

        val paramsJson = if (params.isNotEmpty()) {
            try {
                Gson().toJson(params)
            } catch (e: JsonIOException) {
                LogHelper.logWithoutThrowable(
                    "ServiceWorker",
                    " parse map --> $params  to json string failed !!  msg --> ${e.message}"
                )
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }

        ChannelService.sendRequest(
            "callme_game",
            "getGameList",
            paramsJson,
            GameListCallback(res),
            "",
            mutableMapOf<String, String>(),
            true
        )
    }

    /**
     * 获取并刷新贴纸信息
     *
     * @param sid 房间SessionId.
     * @param roomType 房间类型
     */
    fun fetchStickerList(sid: Long, roomType: Int) {
        val params = hashMapOf(
            "sid" to sid,
            "roomType" to roomType
        )
        // A success posts both the raw list and the derived id map, so startStickerGame and list
        // observers stay in step.
        val res = object : IMessageCallback3<StickerListVO> {
            override fun onMessageSuccess(result: StickerListVO?, code: Int, msg: String) {
                if (result == null || code != 0 || result.list.isNullOrEmpty()) {
                    mStickerListLiveData.postValue(null)
                    LogHelper.logWithoutThrowable(
                        TAG,
                        "get sticker list operate success,but response is null,code=$code, msg=$msg"
                    )
                    return
                }
                LogHelper.logError(TAG, "get sticker list operate success, size = ${result.list.size}")
                mStickerListLiveData.postValue(result)
                // The map is built from the same result object that was just posted to
                // mStickerListLiveData.
                mStickerResultsLiveData.postValue(result.toStickerInfoMap())
            }

            override fun onMessageFail(code: Int, ex: Exception?) {
                mStickerListLiveData.postValue(null)
                // Clearing the map makes startStickerGame return early until a later fetch
                // succeeds.
                mStickerResultsLiveData.postValue(null)
                LogHelper.logWithoutThrowable(TAG, "get sticker list operate failed,code=$code, msg=${ex?.message}")
            }
        }

        val paramsJson = if (params.isNotEmpty()) {
            try {
                Gson().toJson(params)
            } catch (e: JsonIOException) {
                LogHelper.logWithoutThrowable(
                    "ServiceWorker",
                    " parse map --> $params  to json string failed !!  msg --> ${e.message}"
                )
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }

        ChannelService.sendRequest(
            "callme_game",
            "getStickerList",
            paramsJson,
            StickerListCallback(res),
            "",
            mutableMapOf<String, String>(),
            true
        )
    }

    /**
     * Each item's extend JSON is parsed into a StickerInfoBean, and the item's display name is
     * copied onto it. Items whose JSON gives null are dropped. If two items share a stickerId, the
     * later one replaces the earlier one.
     */
    private fun StickerListVO.toStickerInfoMap(): Map<String, StickerInfoBean> {
        val stickerMap = HashMap<String, StickerInfoBean>()
        list.forEach {
            val stickerInfo = JsonUtils.fromJson(it.extend, StickerInfoBean::class.java)
            if (stickerInfo != null) {
                stickerInfo.name = it.name
                stickerMap[it.stickerId] = stickerInfo
            }
        }
        return stickerMap
    }

    /**
     * Adapts the channel's protobuf callback to a typed IMessageCallback3. get() supplies a new
     * empty PbMessage, and the reply's data string is decoded as JSON with Gson.
     */
    private class GameListCallback(private val callback: IMessageCallback3<GameListVO>?) :
        IMessageCallback2<CommonPbConfig.PbMessage> {

        override fun get(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }

        /**
         * The ServiceFailResult is reduced to its int result code, which is the form the typed
         * callback takes.
         */
        override fun onMessageFail(errorCode: ServiceFailResult, e: java.lang.Exception?) {
            callback?.onMessageFail(errorCode.getResultCode(), e);
        }

        /**
         * A JSON syntax error is caught and leaves resultData null, but success is still forwarded
         * with the reply's code and msg, so the typed callback has to handle null.
         */
        override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {

            var resultData: GameListVO? = null
            var resultJson = response.message.data
            try {
                val type = object : TypeToken<GameListVO>() {}.type;
                LogHelper.logError("ServiceWorker", "gsonConvert type R is ${GameListVO::class.java.simpleName}")

                resultData = Gson().fromJson(resultJson, type);
            } catch (e: JsonSyntaxException) {
                LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                e.printStackTrace();
            }
            LogHelper.logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}"
            )

            if (callback != null) {
                callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
            }
        }
    }

    /**
     * Has the same structure as GameListCallback, but decodes StickerListVO for fetchStickerList.
     */
    private class StickerListCallback(private val callback: IMessageCallback3<StickerListVO>?) :
        IMessageCallback2<CommonPbConfig.PbMessage> {

        override fun get(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: java.lang.Exception?) {
            callback?.onMessageFail(errorCode.getResultCode(), e);
        }

        /**
         * If parsing fails, the null result reaches fetchStickerList's callback, which then clears
         * both sticker LiveData values.
         */
        override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {

            var resultData: StickerListVO? = null
            var resultJson = response.message.data
            try {
                val type = object : TypeToken<StickerListVO>() {}.type;
                LogHelper.logError("ServiceWorker", "gsonConvert type R is ${StickerListVO::class.java.simpleName}")

                resultData = Gson().fromJson(resultJson, type);
            } catch (e: JsonSyntaxException) {
                LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                e.printStackTrace();
            }
            LogHelper.logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}"
            )

            if (callback != null) {
                callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
            }
        }
    }

    /**
     * Has the same structure as the other adapters, but decodes RoomBroadcastForGameVO for
     * broadcastGameAction.
     */
    private class RoomBroadcastCallback(private val callback: IMessageCallback3<RoomBroadcastForGameVO>?) :
        IMessageCallback2<CommonPbConfig.PbMessage> {

        override fun get(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: java.lang.Exception?) {
            callback?.onMessageFail(errorCode.getResultCode(), e);
        }

        override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {

            var resultData: RoomBroadcastForGameVO? = null
            var resultJson = response.message.data
            try {
                val type = object : TypeToken<RoomBroadcastForGameVO>() {}.type;
                LogHelper.logError("ServiceWorker", "gsonConvert type R is ${RoomBroadcastForGameVO::class.java.simpleName}")

                resultData = Gson().fromJson(resultJson, type);
            } catch (e: JsonSyntaxException) {
                LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                e.printStackTrace();
            }
            LogHelper.logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}"
            )
            if (callback != null) {
                callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
            }
        }
    }

    /**
     * Only logs the broadcast outcome; it holds no state and changes none of the view model's
     * data.
     */
    private class RoomBroadcastResultCallback : IMessageCallback3<RoomBroadcastForGameVO> {
        override fun onMessageSuccess(result: RoomBroadcastForGameVO?, code: Int, msg: String) {
            handleBroadcastResult(result, code, msg)
        }

        private fun handleBroadcastResult(
            result: RoomBroadcastForGameVO?,
            i: Int,
            msg: String
        ) {
            // A null body or a non-zero code is logged as a failed send, even though the transport
            // call itself succeeded.
            if (result == null || i != 0) {
                LogHelper.logWithoutThrowable(
                    TAG,
                    "send game broadcast success,but response is null,code=$i, msg=$msg"
                )
                return
            }
            LogHelper.logError(
                TAG,
                "send game broadcast  success"
            )
        }

        override fun onMessageFail(code: Int, ex: Exception?) {
            LogHelper.logWithoutThrowable(TAG, "send game broadcast failed,code=$code, msg=${ex?.message}")
        }
    }


    /**
     * Registers one observer per seat LiveData, and any change on any seat rebuilds all four
     * collections. Because the observers are tied to owner, LiveData removes them when that
     * lifecycle is destroyed.
     */
    fun observeOnMicUsers(owner: LifecycleOwner) {
        getRoomManager()?.onMicUserLiveData?.forEach {
            // map entries are seat index to LiveData, and the observer ignores the emitted value
            // and rereads every seat.
            it.value.observe(owner, Observer { refreshOnlineUsers() })
        }
    }

    fun getRoomManager() = ServiceAxis.getService(IMultiLiveService::class.java)?.getMultiLiveRoomMgr()

    /**
     * Clearing all four collections first means users who left a seat do not remain. Seats whose
     * LiveData value is null are skipped, so a user is present only while they occupy a seat.
     */
    fun refreshOnlineUsers() {
        onlineUsers.clear()
        onMicUsers.clear()

        nonOwnerOnlineUsers.clear()
        nonOwnerUsers.clear()

        val mgr = ServiceAxis.getService(IMultiLiveService::class.java)?.getMultiLiveRoomMgr()
        val users = mgr?.onMicUserLiveData
        val owner = mgr?.roomOwnerUid
        users?.forEach { map ->
            map.value.value?.let {
                val userInfo = OnMicGameUserInfo(it.uid, map.key)
                // When the owner uid is unknown, every seated user is counted as a non-owner.
                if (owner == null || userInfo.uid != owner) {
                    nonOwnerUsers[map.key] = userInfo
                    nonOwnerOnlineUsers.add(userInfo)
                }
                // Every seated user, the owner included, goes into onlineUsers and onMicUsers
                // under the seat key.
                onlineUsers.add(userInfo)
                onMicUsers[map.key] = userInfo
            }
        }
        LogHelper.logWarning(TAG, "getOnlineGameUserList:$onlineUsers")
    }

    /**
     * 查找自己的麦位index
     * */
    fun getMyMicIndex():Int{
        // This reads the cached onlineUsers, so the result is only current after
        // refreshOnlineUsers has run, and it returns -1 when the user is not seated.
        onlineUsers.forEach {
            if(it.uid == UserIdUtils.getUserId())return it.micIndex
        }
        return -1
    }

    /**
     * 选中的人数改变了，对应麦位重置
     * */
    private fun resetMicIndex(){
        currentMicIndex = -1
    }

    /**
     * 从表情中根据表情ID找到它的位置
     *
     * @param results 结果ID列表
     * @param stickerId 贴纸结果ID，为空时从List中随机获取一个ID
     */
    private fun indexOfSticker(results: List<String>, stickerId:String?): Int{
        // Random.nextInt(size) returns a value from 0 to size-1. For example, three results give
        // 0, 1 or 2.
        if(stickerId.isNullOrEmpty()){
            return if (results.isEmpty()) -1 else Random.nextInt(results.size)
        }
        // If an ID appears more than once, indexOf returns its first position.
        return if(results.contains(stickerId)){
            results.indexOf(stickerId)
        }else{
            -1
        }
    }

    /**
     * 查找游戏
     * */
    fun findGame(gameId: String): GameVO? {
        // This returns the first game with a matching id, and null while the list is missing or
        // after a failed fetch.
        mGameListLiveData.value?.list?.forEach {
            if (it.gameId == gameId) return it
        }
        return null
    }

    /**
     * 是否存在游戏
     * */
    fun hasGame(gameId: String): Boolean {
        // Depends on the last posted game list, so it returns false before fetchGameList has
        // delivered.
        return findGame(gameId) != null
    }

    companion object {
        private const val TAG = "PlayGameViewModel"
    }
}
