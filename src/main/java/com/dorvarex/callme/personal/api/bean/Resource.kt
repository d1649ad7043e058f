package com.dorvarex.callme.personal.api.bean

import android.os.Parcel
import android.os.Parcelable
import tv.athena.annotation.ProguardKeepClass

/**
 * One photo or video of a user's album, as the album reply lists it (filled by Gson) and as the
 * gallery screens pass it on in intents. type 1 is a photo, anything else a video; category 1 is the
 * public album; opStatus is the review state (1 passed, 2 rejected, else under review).
 */
@ProguardKeepClass
class Resource() : Parcelable {
    var id: String = ""
    var url: String = ""
    var thumbnailUrl: String = ""
    var type: Int = 0
    var num: Int = 0
    var location: Int = 0
    var category: Int = 0
    var opStatus: Int = 0
    var isCanView: Boolean = false

    constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        url = parcel.readString() ?: ""
        thumbnailUrl = parcel.readString() ?: ""
        type = parcel.readInt()
        num = parcel.readInt()
        location = parcel.readInt()
        category = parcel.readInt()
        opStatus = parcel.readInt()
        isCanView = parcel.readInt() != 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(url)
        parcel.writeString(thumbnailUrl)
        parcel.writeInt(type)
        parcel.writeInt(num)
        parcel.writeInt(location)
        parcel.writeInt(category)
        parcel.writeInt(opStatus)
        parcel.writeInt(if (isCanView) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Resource> {
        override fun createFromParcel(parcel: Parcel) = Resource(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Resource>(size)
    }
}
