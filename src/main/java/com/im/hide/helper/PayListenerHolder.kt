package com.im.hide.helper

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide transformation of the full-screen chat image: keeps the picture as it is, scaled down to fit the view.
 */
class PayListenerHolder : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        if (toTransform.width <= outWidth && toTransform.height <= outHeight) return toTransform
        val scale = minOf(outWidth.toFloat() / toTransform.width, outHeight.toFloat() / toTransform.height)
        return Bitmap.createScaledBitmap(toTransform, maxOf(1, (toTransform.width * scale).toInt()), maxOf(1, (toTransform.height * scale).toInt()), true)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray())
    }

    override fun equals(other: Any?) = other is PayListenerHolder

    override fun hashCode() = ID.hashCode()

    private companion object {
        const val ID = "com.im.hide.helper.PayListenerHolder"
    }
}
