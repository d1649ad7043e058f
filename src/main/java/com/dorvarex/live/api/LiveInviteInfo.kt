/*
 * Holds the data used to enter a live room and implements Parcelable so it can be written to and
 * rebuilt from a Parcel. The Parcel constructor reads the thirteen fields in exactly the order
 * writeToParcel writes them. Adding, removing or reordering a field means changing both methods
 * and the primary constructor's parameter order together.
 */
package com.dorvarex.live.api

import android.os.Parcel
import android.os.Parcelable
import com.dorvarex.callme.commonresource.entity.MatchInfoBean

class LiveInviteInfo(
        var sid: Long = 0,
        var inviteUid: Long = 0, // 邀请用户的uid
        var receivedMessage: ByteArray? = null,
        var roomType: Int = -1,
        var video_url: String? = null,
        var matchId: Long = 0, // 匹配号
        var forceLinkMic: Boolean = false, // 是否是强制启动的连麦
        var inviteToRoomType: Int = 1,
        var startForResult: Boolean = false, // 是否通过startActivityForResult来跳转到直播间
        var matchInfoBean: MatchInfoBean? = null,
        var inviteFrom: Int = 1, // 从哪里来
        var backgroundUrl: String? = null,
        var multiSid: Long = 0,
) : Parcelable {
        /**
         * Positional arguments map to the primary constructor's parameters, so the read order must
         * also follow the declaration order.
         */
        constructor(parcel: Parcel) : this(
                parcel.readLong(),
                parcel.readLong(),
                parcel.createByteArray(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readByte() != 0.toByte(),
                parcel.readInt(),
                parcel.readByte() != 0.toByte(),
                parcel.readParcelable(MatchInfoBean::class.java.classLoader),
                parcel.readInt(),
                parcel.readString()
                ,parcel.readLong()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeLong(sid)
                parcel.writeLong(inviteUid)
                parcel.writeByteArray(receivedMessage)
                parcel.writeInt(roomType)
                parcel.writeString(video_url)
                parcel.writeLong(matchId)
                // Booleans travel as one byte: true writes 1 and false writes 0, and the reader
                // treats any nonzero byte as true.
                parcel.writeByte(if (forceLinkMic) 1 else 0)
                parcel.writeInt(inviteToRoomType)
                parcel.writeByte(if (startForResult) 1 else 0)
                // matchInfoBean may be null. On the reading side, readParcelable rebuilds it with
                // MatchInfoBean's class loader.
                parcel.writeParcelable(matchInfoBean, flags)
                parcel.writeInt(inviteFrom)
                parcel.writeString(backgroundUrl)
                parcel.writeLong(multiSid)
        }

        /**
         * Returns 0, so no file descriptors are flagged in the contents.
         */
        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<LiveInviteInfo> {
                override fun createFromParcel(parcel: Parcel): LiveInviteInfo {
                        return LiveInviteInfo(parcel)
                }

                override fun newArray(size: Int): Array<LiveInviteInfo?> {
                        return arrayOfNulls(size)
                }
        }
}
