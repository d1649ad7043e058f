// Stand-in for the maker's tv.athena.widget photo viewer (not served by any registry).
package tv.athena.widget.photoview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

/** Listener types of the photo viewer. */
class PhotoViewAttacher private constructor() {
    interface OnPhotoTapListener {
        /** x and y are the tap's position as fractions of the view's width and height. */
        fun onPhotoTap(view: View, x: Float, y: Float)
    }
}

/** An image view that reports single taps (and passes long presses on). */
open class PhotoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {
    private var tapListener: PhotoViewAttacher.OnPhotoTapListener? = null
    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val l = tapListener ?: return false
            l.onPhotoTap(this@PhotoView, e.x / width.coerceAtLeast(1), e.y / height.coerceAtLeast(1))
            return true
        }
        override fun onLongPress(e: MotionEvent) {
            performLongClick()
        }
    })

    fun setOnPhotoTapListener(listener: PhotoViewAttacher.OnPhotoTapListener?) {
        tapListener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean = detector.onTouchEvent(event) || super.onTouchEvent(event)
}
