/*
 * Carries an anchor's profile (ids, display strings, age, price, status, skills and privilege) as
 * an Android Parcelable. It is built either by copying an AnchorBean or by reading a Parcel
 * through CREATOR. The Parcel constructor and writeToParcel must handle the fields in the same
 * sequence, because Parcel values are positional and carry no names.
 */
package com.dorvarex.guestclient.live.adapter

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.dorvarex.callme.commonresource.entity.Privilege
import java.io.Serializable

/**
 * Keeps the class and its CREATOR field from being stripped or renamed by code shrinking, since
 * Android finds CREATOR by reflection when unparcelling.
 */
@Keep
class ParcelableAnchor : Parcelable {
    var uid = 0L
    var nickname: String? = ""
    var avatarUrl: String? = ""
    var smallVideoUrl: String? = ""
    var sid = 0L
    var age = 0
    var signature: String? = ""
    var region: String? = ""
    var languages: String? = ""
    var price = 0L
    var status = 0
    var statusTime = 0L
    var skills: String? = ""
    var privilege: Privilege? = null

    /**
     * Reads in exactly the order writeToParcel writes. Note that price, statusTime and status come
     * in that order here and there, so any reorder must change both methods together.
     */
    constructor(parcel: Parcel) {
        uid = parcel.readLong()
        nickname = parcel.readString()
        avatarUrl = parcel.readString()
        smallVideoUrl = parcel.readString()
        sid = parcel.readLong()
        age = parcel.readInt()
        signature = parcel.readString()
        region = parcel.readString()
        languages = parcel.readString()
        price = parcel.readLong()
        statusTime = parcel.readLong()
        status = parcel.readInt()
        skills = parcel.readString()
        // The safe cast yields null when the stored object is null or is not a Privilege, instead
        // of throwing.
        privilege = parcel.readSerializable() as? Privilege
    }

    /**
     * Copies every field from the bean. Assignment order here does not matter, unlike in the
     * Parcel paths.
     */
    constructor(anchor: AnchorBean) {
        uid = anchor.uid
        nickname = anchor.nickname
        avatarUrl = anchor.avatarUrl
        smallVideoUrl = anchor.smallVideoUrl
        sid = anchor.sid
        age = anchor.age
        signature = anchor.signature
        region = anchor.region
        languages = anchor.languages
        price = anchor.price
        status = anchor.status
        skills = anchor.skills
        privilege = anchor.privilege
        statusTime = anchor.statusTime
    }

    /**
     * If dest is null, each ?. call is skipped and nothing is written.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeLong(uid)
        dest?.writeString(nickname)
        dest?.writeString(avatarUrl)
        dest?.writeString(smallVideoUrl)
        dest?.writeLong(sid)
        dest?.writeInt(age)
        dest?.writeString(signature)
        dest?.writeString(region)
        dest?.writeString(languages)
        dest?.writeLong(price)
        dest?.writeLong(statusTime)
        dest?.writeInt(status)
        dest?.writeString(skills)
        // The privilege is written last. A null privilege is written as null and reads back as
        // null.
        dest?.writeSerializable(privilege as Serializable?)
    }

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion must be named CREATOR for the platform to unparcel this type. newArray
     * supplies arrays for typed-array reads.
     */
    companion object CREATOR : Parcelable.Creator<ParcelableAnchor> {
        override fun createFromParcel(parcel: Parcel): ParcelableAnchor {
            return ParcelableAnchor(parcel)
        }

        override fun newArray(size: Int): Array<ParcelableAnchor?> {
            return arrayOfNulls(size)
        }
    }
}
