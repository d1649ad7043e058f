/*
 * Carries a match's three ids and its video URL between Android components by writing them into a
 * Parcel and rebuilding them through CREATOR.
 */
package com.dorvarex.callme.commonresource.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class MatchInfoBean constructor(
        var matchId: Long = 0L,
        var sid: Long = 0L,
        var inviteUid: Long = 0,
        var video_url: String? = ""
) : Parcelable {
    /**
     * Reads the four values in the same order that writeToParcel writes them; any change to that
     * order would misread every later field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(matchId)
        parcel.writeLong(sid)
        parcel.writeLong(inviteUid)
        parcel.writeString(video_url)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up CREATOR to rebuild parcelled objects; newArray returns an array of the
     * given size filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<MatchInfoBean> {
        override fun createFromParcel(parcel: Parcel): MatchInfoBean {
            return MatchInfoBean(parcel)
        }

        override fun newArray(size: Int): Array<MatchInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
