/*
 * Holds the settings for opening a link-mic live room and flattens them into an Android Parcel.
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them. CREATOR
 * rebuilds instances from that stream.
 */
package com.dorvarex.live2.api

import android.os.Parcel
import android.os.Parcelable
import tv.athena.annotation.ProguardKeepClass

/**
 * 拉起连麦房间的参数
 */
@ProguardKeepClass
class LiveRoomParams() : Parcelable {


    /**
     * 直播间的sid
     */
    var sid: Long = 0

    /**
     * 是否需要是否上麦 会在进入房间之后显示
     */
    var forceOnMic: Boolean = false

    /**
     * 房间token
     */
    var roomToken: String = ""

    /**
     * 被邀请原始透传信息
     */
    var receivedMessage: ByteArray? = null

    /**
     * 连麦扣费
     */
    var interconnectPayCount: Int = 0

    /**
     * 是否自动接受
     */
    var autoAccept = true

    /**
     * 直播的业务类型
     */
    var liveBzType = 5

    /**
     * 申请上麦的类型
     */
    var uiType = 0

    /**
     * 打开多人直播房
     */
    var isStartLiveEnterRoom = false


    /**
     *  额外信息
     */
    var extendInfo: String? = ""

    /**
     * The reads must follow writeToParcel field by field. Adding or reordering a field on only one
     * side misaligns every later read.
     */
    constructor(parcel: Parcel) : this() {
        sid = parcel.readLong()
        // Booleans travel as one byte, 1 for true and 0 for false. On reading, any nonzero byte
        // counts as true.
        forceOnMic = parcel.readByte() != 0.toByte()
        // A null string read back becomes empty, so roomToken stays non-null.
        roomToken = parcel.readString() ?: ""
        // A null array written by writeByteArray comes back as null here.
        receivedMessage = parcel.createByteArray()
        interconnectPayCount = parcel.readInt()
        autoAccept = parcel.readByte() != 0.toByte()
        liveBzType = parcel.readInt()
        uiType = parcel.readInt()
        isStartLiveEnterRoom = parcel.readByte() != 0.toByte()
        extendInfo = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(sid)
        parcel.writeByte(if (forceOnMic) 1 else 0)
        parcel.writeString(roomToken)
        parcel.writeByteArray(receivedMessage)
        parcel.writeInt(interconnectPayCount)
        parcel.writeByte(if (autoAccept) 1 else 0)
        parcel.writeInt(liveBzType)
        parcel.writeInt(uiType)
        parcel.writeByte(if (isStartLiveEnterRoom) 1 else 0)
        parcel.writeString(extendInfo)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }


    /**
     * Android finds the creator through the static field named CREATOR, so the companion's name
     * matters.
     */
    companion object CREATOR : Parcelable.Creator<LiveRoomParams> {
        override fun createFromParcel(parcel: Parcel): LiveRoomParams {
            return LiveRoomParams(parcel)
        }

        override fun newArray(size: Int): Array<LiveRoomParams?> {
            return arrayOfNulls(size)
        }
    }
}
