/*
 * Immutable url and type pair that can be sent in a Parcel. It writes the string, then the int,
 * and reads them back in that same order.
 */
package com.dorvarex.callme.personal.model

import android.os.Parcel
import android.os.Parcelable
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class AnchorPrivateGalleryBean(
    val url: String,
    val type: Int
) : Parcelable {
    /**
     * If the parcel holds a null string, url is set to the empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        // If parcel is null, nothing is written.
        parcel?.writeString(url)
        parcel?.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnchorPrivateGalleryBean> {
        override fun createFromParcel(parcel: Parcel): AnchorPrivateGalleryBean {
            return AnchorPrivateGalleryBean(parcel)
        }

        override fun newArray(size: Int): Array<AnchorPrivateGalleryBean?> {
            return arrayOfNulls(size)
        }
    }
}
