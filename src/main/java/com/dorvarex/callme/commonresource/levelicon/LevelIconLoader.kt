/*
 * Builds level icon URLs from a base stored in multi-process shared preferences, then either binds
 * them straight into an ImageView or loads them as bitmaps. Bitmap loads first check a
 * soft-reference cache keyed by level. On a miss, a Glide request is submitted whose
 * LevelIconLoadListener scales and caches the result, so the caller gets null now and its callback
 * later.
 */
package com.dorvarex.callme.commonresource.levelicon

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.collection.SparseArrayCompat

import com.dorvarex.callme.framework.glide.GlideHelper
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.MultiProcessSharedPref

import java.lang.ref.SoftReference

object LevelIconLoader {

    internal val cache = SparseArrayCompat<SoftReference<Bitmap>>()

    private const val TAG = "LevelUiHelper"

    /**直接绑定levelIcon*/
    fun bindLevelIcon(levelIconView: ImageView?, level: Int) {
        val levelIconUrl = buildIconUrl(level)
        // An empty URL, from level 0 or a missing base, hides the view instead of loading.
        if (!TextUtils.isEmpty(levelIconUrl)) {
            levelIconView?.let {
                it.visibility = View.VISIBLE
            }
            GlideUtils.load(levelIconView, levelIconUrl)
        } else {
            levelIconView?.let {
                it.visibility = View.GONE
            }
        }
    }

    private fun buildIconUrl(level: Int): String {
        var iconUrl = ""
        if (level != 0) {
            val urlConfig = MultiProcessSharedPref.getInstance().getString("rich_level_icon_url", "")
            LogHelper.logWarning(LevelIconLoader.TAG, "urlConfig:$urlConfig")
            if(!TextUtils.isEmpty(urlConfig)) {
                // For example, base "<base>" and level 3 give "<base>/rich3.png".
                iconUrl = "$urlConfig/rich${level}.png"
                LogHelper.logWarning(TAG, "getLevelIcon levelUrl:$iconUrl")
            }
        }

        return iconUrl
    }

    fun loadLevelIcon(context: Context, level: Int, callback: ()-> Unit): Bitmap? {
        // SoftReference.get() returns null once the bitmap has been collected, which counts as a
        // miss and triggers a reload.
        val iconBitmap = cache.get(level)?.get()
        if (iconBitmap != null) {
            return iconBitmap
        }

        val iconUrl = buildIconUrl(level)
        GlideHelper.with(context)
            .asBitmap()
            .load(iconUrl)
            .listener(LevelIconLoadListener(level, callback))
            .submit()

        return null
    }

    /**
     * Scales both dimensions by ratio. Bitmap.createBitmap may return origin itself when nothing
     * changes, such as at ratio 1, so the result is not always a copy.
     */
    internal fun scaleBitmap(origin: Bitmap, ratio: Float): Bitmap {
        val width = origin.width
        val height = origin.height
        val matrix = Matrix()
        matrix.preScale(ratio, ratio)
        val newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false)
        if (newBM == origin) {
            return newBM
        }
        return newBM
    }
}
