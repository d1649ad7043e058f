/*
 * Builds and starts the intent for picking media. Method 2 opens the system capture action, for
 * video when containVideo is set. Any other value opens AlbumPickActivity, passing style,
 * preselected paths, amount, max size and the video flag as extras. The result is requested
 * through the fragment when one is given, otherwise through the activity.
 */
package com.dorvarex.callme.photopick.utils

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import com.dorvarex.callme.photopick.AlbumPickActivity

/**
 * Starts the album picker (method 1) or the camera (method 2) for a result.
 */
object PhotoPickUtils {
    const val METHOD_ALBUM = 1
    const val METHOD_CAMERA = 2

    const val EXTRA_STYLE = "params_style"
    const val EXTRA_SELECTED = "params_selected_photos"
    const val EXTRA_AMOUNT = "params_amount"
    const val EXTRA_MAX_SIZE = "params_max_size"
    const val EXTRA_CONTAIN_VIDEO = "params_contain_video"

    /** The picked files come back under this extra as a string list of paths. */
    const val RESULT_PHOTOS = "params_result_photos"

    @JvmStatic
    fun takePhoto(
        act: Activity?, fragment: Fragment?, requestCode: Int, method: Int, style: Int,
        selectedPhotos: ArrayList<String>, amount: Int, maxSize: Int, containVideo: Boolean
    ) {
        // With neither an activity nor a fragment attached to one, nothing starts and no result
        // will arrive.
        val activity = act ?: fragment?.activity ?: return
        val intent = if (method == METHOD_CAMERA) {
            Intent(if (containVideo) MediaStore.ACTION_VIDEO_CAPTURE else MediaStore.ACTION_IMAGE_CAPTURE)
        } else {
            Intent(activity, AlbumPickActivity::class.java)
                .putExtra(EXTRA_STYLE, style)
                .putStringArrayListExtra(EXTRA_SELECTED, selectedPhotos)
                .putExtra(EXTRA_AMOUNT, amount)
                .putExtra(EXTRA_MAX_SIZE, maxSize)
                .putExtra(EXTRA_CONTAIN_VIDEO, containVideo)
        }
        // Only camera intents are checked. If no installed app handles the capture action, the
        // call returns without any result.
        if (method == METHOD_CAMERA && intent.resolveActivity(activity.packageManager) == null) {
            return
        }
        // Starting from the fragment delivers onActivityResult to that fragment rather than only
        // to its host activity.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode)
        } else {
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
