/*
 * Starts or refocuses LiveActivity through one internal path shared by all three public entry
 * points. A single timestamp in this object limits starts to one per 1500 ms across every entry
 * point. A fresh start first finishes any existing live room and multi-live activity. A move only
 * reorders an existing instance to the front and needs an Activity context.
 */
package com.dorvarex.live

import com.dorvarex.callme.framework.log.LogHelper
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.dorvarex.callme.commonresource.entity.MatchInfoBean
import com.dorvarex.live.api.ILiveRoomExposed
import com.dorvarex.live.api.LiveInviteInfo
import com.dorvarex.live2.api.IMultiLiveService
import tv.athena.core.axis.ServiceAxis

object LiveRoomStarter {

    private var lastStartTime = 0L

    fun startLiveRoom(context: Context, builder: LiveInviteInfo) {
        startLiveRoomInternal(context, builder, false)
    }

    fun moveLiveRoomToFront(activity: Activity, builder: LiveInviteInfo? = null) {
        startLiveRoomInternal(activity, builder ?: LiveInviteInfo(), true)
    }

    fun startLiveRoomForMatch(context: Context, matchInfoBean: MatchInfoBean) {
        startLiveRoomInternal(
            context,
            LiveInviteInfo(roomType = 2, matchInfoBean = matchInfoBean),
            false
        )
    }


    private fun startLiveRoomInternal(context: Context, builder: LiveInviteInfo, isMoving: Boolean) {
        LogHelper.logWarning("LiveRoomStarter", "startLiveRoomInternal call")
        if (isStartThrottled(1500)) {
            return
        }
        val intent = Intent(context, LiveActivity::class.java)
        val isActivity = context is Activity
        if (!isActivity) {
            // Starting an activity from a non-Activity context requires a new task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        intent.putExtra("live_room_builder_arg", builder as Parcelable)
        if (isMoving) {
            if (!isActivity) {
                // The throttle timestamp has already been updated when this throws.
                throw IllegalArgumentException("cannot move live room activity to foreground with context !!")
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        } else {
            ServiceAxis.getService(ILiveRoomExposed::class.java)?.finishLiveRoom(true)
            ServiceAxis.getService(IMultiLiveService::class.java)?.finishMultiLiveActivity()
        }
        // Request code 5821 is used only with an Activity context; otherwise startForResult is
        // ignored and a plain start is made.
        if (isActivity && builder.startForResult) {
            LogHelper.logWarning("LiveRoomStarter", "startLiveRoomInternal 1")

            (context as Activity).startActivityForResult(intent, 5821)
        } else {
            LogHelper.logWarning("LiveRoomStarter", "startLiveRoomInternal 2")

            context.startActivity(intent)
        }
    }

    private fun isStartThrottled(throttleInterval: Long): Boolean {
        val curTime = System.currentTimeMillis()
        // The first call passes because lastStartTime is 0. If a start was accepted at 10000, a
        // call at 11000 gives 1000 < 1500 and is dropped without moving the timestamp. A call at
        // 11600 passes and becomes the new base.
        val throttled = curTime - lastStartTime < throttleInterval
        if (!throttled) {
            lastStartTime = curTime
        }
        return throttled
    }
}
