package com.dorvarex.callme.photopick

import android.app.Activity
import androidx.fragment.app.Fragment

/**
 * Picks photos or videos from the album (method 1) or takes one with the camera (method 2); the
 * result comes back to the caller's onActivityResult with [requestCode].
 */
interface IPhotoPickService {
    fun takePhoto(
        act: Activity?, fragment: Fragment?, requestCode: Int, method: Int, style: Int,
        selectedPhotos: ArrayList<String>, amount: Int, maxSize: Int, containVideo: Boolean
    )
}
