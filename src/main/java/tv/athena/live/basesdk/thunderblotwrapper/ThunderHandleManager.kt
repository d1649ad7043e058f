/*
 * Keeps one process-wide ThunderEngine and the room state that goes with it, and gives that engine
 * to exactly one component manager at a time. initialize creates the engine once, wiring in the
 * shared eventHandler and a log callback. joinRoom and leaveRoom call the engine only when
 * bHasJoinRoom, the join type and the optional interceptor allow it, then update the flags and the
 * statistics. setCurrentComponentManager moves the engine from the previous manager's
 * ThunderHandle to the new one, and getThunderHandle returns the wired handle only for that
 * manager. initialize must run first, or joins fail and handles receive a null engine.
 */
package tv.athena.live.basesdk.thunderblotwrapper

import com.thunder.livesdk.IThunderLogCallback
import com.thunder.livesdk.ThunderEngine
import tv.athena.live.api.MediaSDKConfig
import tv.athena.live.base.manager.BaseComponentManager
import tv.athena.live.utils.LiveLogger
import tv.athena.live.utils.StatisticsUtils

/**
 * 单例Thunder sdk管理类,保持mThunderEngine跟componentManager一一对应
 */
object ThunderHandleManager {

    private const val TAG = "ThunderHandleManager"

    /**
     * Stays null until initialize runs and is never cleared here, so until then every engine call
     * below is skipped.
     */
    private var mThunderEngine: ThunderEngine? = null
    /**
     * The manager whose ThunderHandle currently holds the engine; getThunderHandle compares
     * callers against it.
     */
    private var mCurrentComponentManager: BaseComponentManager? = null
    var isJoiningRoom = false

    //是否已经joinRoom
    private var bHasJoinRoom = false

    //当前处于房间名字
    @JvmField
    var joinedRoomName: String? = null

    //离开房间的拦截
    private var leaveRoomInterceptor: LeaveRoomInterceptor? = null
    @JvmField
    var userId: String? = null
    @JvmField
    var roomId: String? = null
    //进房类型，为2时不离开房间
    @Volatile
    private var JOIN_ROOM_TYPE_CODE = 1

    fun getEngine() = mThunderEngine

    /**
     * Passed to createEngine, so every engine callback goes through this one adapter whichever
     * manager is current.
     */
    @JvmField
    val eventHandler = ThunderEventAdapter2()

    fun getEventHandler() = eventHandler
    /**
     * Built-in logger used only when the config supplies none: levels 0, 2 and 10 log as info, 1
     * as debug, 3 as warn, 4 as error, and any other level is dropped.
     */
    private val logCallback = IThunderLogCallback { level, tag, message ->
        when (level) {
            10 -> LiveLogger.getTag().i(tag, message)
            0 -> LiveLogger.getTag().i(tag, message)
            1 -> LiveLogger.getTag().d(tag, message)
            2 -> LiveLogger.getTag().i(tag, message)
            3 -> LiveLogger.getTag().w(tag, message)
            4 -> LiveLogger.getTag().e(tag, message)
            else -> {
            }
        }
    }

    fun setHasJoinRoom(hasJoin: Boolean) {
        this.bHasJoinRoom = hasJoin
    }

    fun isHasJoinRoom(): Boolean {
        return bHasJoinRoom
    }

    /**
     * 设置当前处于房间名
     */
    fun setJoinedRoomName(joinRoomName: String?) {
        this.joinedRoomName = joinRoomName
    }

    /**
     * 获取当前处于房间名
     */
    fun getJoinedRoomName() = joinedRoomName

    /**
     * With type 2, leaveRoom does nothing and a repeated joinRoom returns -1001.
     */
    fun isJoinRoomTypeTwo() = JOIN_ROOM_TYPE_CODE == 2

    fun getJoinRoomType() = JOIN_ROOM_TYPE_CODE

    /**
     * 设置JoinRoom的类型及离开房间的拦截
     */
    fun setJoinRoomType(joinRoomType: Int, leaveRoomInterceptor: LeaveRoomInterceptor?) {
        LiveLogger.i(TAG, "setJoinRoomType," + JOIN_ROOM_TYPE_CODE + "," + joinRoomType + "," + leaveRoomInterceptor)
        this.JOIN_ROOM_TYPE_CODE = joinRoomType
        this.leaveRoomInterceptor = leaveRoomInterceptor
    }

    /**
     * 设置用户id
     */
    fun setUserId(userId: String?) {
        this.userId = userId
    }

    /**
     * 获取用户id
     */
    fun getUserId() = userId

    /**
     * 设置房间Id
     */
    fun setRoomId(roomId: String?) {
        this.roomId = roomId
    }

    /**
     * 获取房间Id
     */
    fun getRoomId() = roomId

    /**
     * A second call returns at once even with a different config, so the first call's appId,
     * sceneId and log settings stay in force.
     */
    fun initialize(config: MediaSDKConfig) {
        if (mThunderEngine != null) {
            return
        }
        val context = config.context
        val appId = config.appId
        val sceneId = config.sceneId
        val logCallback = config.logCallback
        val logLevel = config.thunderLogLevel
        val remotePlayType = config.remotePlayType

        LiveLogger.i(TAG, "initialize appid = $appId, sceneId = $sceneId, callback = $logCallback, logLevel = $logLevel remotePlayType=$remotePlayType")

        mThunderEngine = ThunderEngine.createEngine(context, appId, sceneId, eventHandler)
        mThunderEngine!!.setRemotePlayType(remotePlayType)
        ThunderEngine.setLogLevel(logLevel)
        // A callback from the config replaces the built-in logCallback instead of adding to it.
        if (logCallback != null) {
            ThunderEngine.setLogCallback(logCallback)
        } else {
            ThunderEngine.setLogCallback(this.logCallback)
        }
    }

    /**
     * Returns -1001 if already joined with type 2, and -1000 if already joined with any other type
     * or if the engine does not exist; otherwise it returns the engine's result. For example,
     * bHasJoinRoom true with type 1 gives -1000 without calling the engine.
     */
    fun joinRoom(token: ByteArray, roomName: String, uid: String): Int {
        var result = -1000
        if (bHasJoinRoom) {
            LiveLogger.i(TAG, "has been JoinRoom")
            if (isJoinRoomTypeTwo()) {
                LiveLogger.i(TAG, "current joinRoomType:$JOIN_ROOM_TYPE_CODE")
                result = -1001
            }
        } else {
            LiveLogger.i(TAG, "joinRoom [token : $token; roomName : $roomName ; uid : $uid]")
            if (mThunderEngine != null) {
                result = mThunderEngine!!.joinRoom(token, roomName, uid)
            }
            // The uid is recorded for statistics even when the join fails.
            StatisticsUtils.setUid(uid)
            // Only 0 counts as success, and setting the flag here is what lets a later leaveRoom
            // go through.
            if (result == 0) {
                LiveLogger.i(TAG, "has JoinRoom")
                joinedRoomName = roomName
                bHasJoinRoom = true
                StatisticsUtils.setThunderStartTime(System.currentTimeMillis())
            } else {
                val errCode = result.toString()
                // Failures are reported with the code as text, e.g. "-1000" when initialize has
                // not run.
                StatisticsUtils.notifyJoinRoom(errCode, 0)
            }
        }

        return result
    }

    /**
     * Checks run in order: type 2, not joined, interceptor veto; state is cleared only after all
     * three pass.
     */
    fun leaveRoom() {
        LiveLogger.i(TAG, "current joinRoomType:$JOIN_ROOM_TYPE_CODE,hasJoinRoom=$bHasJoinRoom,hasJoinRoomName=$joinedRoomName,leaveRoomInterceptor=$leaveRoomInterceptor")
        //类型2时不离开房间
        if (isJoinRoomTypeTwo()) return
        if (!bHasJoinRoom) {
            LiveLogger.i(TAG, "you are not joinRoom ")
            return
        }
        // A null interceptor allows leaving; only an explicit false from canLeaveRoom blocks it.
        if (leaveRoomInterceptor?.canLeaveRoom() == false) {
            LiveLogger.i(TAG, "can not leaveRoom by interceptor")
            return
        }

        if (mThunderEngine != null) {
            mThunderEngine!!.leaveRoom()
        }

        LiveLogger.i(TAG, "called leaveRoom")
        // Flags and statistics are reset even when there is no engine to leave.
        bHasJoinRoom = false
        joinedRoomName = null
        StatisticsUtils.resetAll()
    }

    fun setArea(area: Int) {
        if (mThunderEngine != null) {
            mThunderEngine!!.setArea(area)
        }
    }

    /**
     * The previous handle is detached first so only one handle holds the engine; passing the same
     * manager again detaches it and then re-attaches it.
     */
    fun setCurrentComponentManager(componentManager: BaseComponentManager) {
        val previousManager = mCurrentComponentManager
        if (previousManager != null) {
            val thunderHandle = previousManager.getHandleProvider().getThunderHandle()
            thunderHandle?.setThunderEngine(null)
        }
        val currentThunderHandle = componentManager.getHandleProvider().getThunderHandle()
        currentThunderHandle?.setThunderEngine(mThunderEngine)
        mCurrentComponentManager = componentManager
    }

    fun getThunderHandle(componentManager: BaseComponentManager?): ThunderHandle? {
        LiveLogger.i(TAG, "getThunderHandle ($componentManager) ; mCurrentComponentManager = $mCurrentComponentManager")

        if (componentManager == null) {
            LiveLogger.fatal(TAG, "getThunderHandle componentManager must not be null")
            return null
        }

        // Any other manager gets a new ThunderHandle, which is not given the engine here.
        if (componentManager != mCurrentComponentManager) {
            LiveLogger.i(TAG,
                    "this componentManager：" + componentManager + " not the mCurrentComponentManager : " + mCurrentComponentManager + " " +
                            "you should activiting by joinRoom or use activatingThunderHandle method")
            return ThunderHandle()
        }
        return componentManager.getHandleProvider().getThunderHandle()
    }
}
