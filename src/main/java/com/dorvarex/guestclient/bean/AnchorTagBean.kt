/*
 * A tag id and name that can travel in a Parcel. writeToParcel writes id and then name, and the
 * Parcel constructor reads them back in that same order, so the two must change together.
 */
package com.dorvarex.guestclient.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class AnchorTagBean(
        var id: Int,
        var name: String
    ) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString() ?: ""
    ) {
    }

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        // When parcel is null, nothing is written.
        parcel?.writeInt(id)
        parcel?.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnchorTagBean> {
        override fun createFromParcel(parcel: Parcel): AnchorTagBean {
            return AnchorTagBean(parcel)
        }

        override fun newArray(size: Int): Array<AnchorTagBean?> {
            return arrayOfNulls(size)
        }
    }

}
