/*
 * Forwards every photo-pick request unchanged to PhotoPickUtils.takePhoto, so this stateless
 * object serves the IPhotoPickService contract alone; the activity or fragment, request code,
 * preselected paths and limits all pass straight through.
 */
package com.dorvarex.callme.photopick.impl

import android.app.Activity
import androidx.fragment.app.Fragment
import com.dorvarex.callme.photopick.IPhotoPickService
import com.dorvarex.callme.photopick.utils.PhotoPickUtils

/**
 *执行类，传参调用图片选择器 SDK
 */
object PhotoPickServiceImpl : IPhotoPickService {

    override fun takePhoto(
        act: Activity?, fragment: Fragment?, requestCode: Int, method: Int, style: Int,
        selectedPhotos: ArrayList<String>, amount: Int, maxSize: Int, containVideo: Boolean
    ) {
        PhotoPickUtils.takePhoto(
            act,
            fragment,
            requestCode,
            method,
            style,
            selectedPhotos,
            amount,
            maxSize,
            containVideo
        )
    }
}
