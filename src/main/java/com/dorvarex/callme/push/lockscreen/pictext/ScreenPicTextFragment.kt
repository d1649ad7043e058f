/*
 * Shows a picture-and-text push message on a lock-screen page and turns taps into actions.
 * newInstance stores the push id and message in the fragment arguments. Once the view exists,
 * onViewCreated sets click listeners on the cover and close images, then reads the arguments back
 * to fill in the cover picture, title and subtitle. A tap on the cover starts the app's own launch
 * intent, carrying the payload and push id, and finishes the host activity; a tap on close only
 * finishes it.
 */
package com.dorvarex.callme.push.lockscreen.pictext

import android.app.NotificationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.push.R
import com.dorvarex.callme.push.ScreenPushMsg

import io.reactivex.disposables.Disposable

class ScreenPicTextFragment : BaseFragment(), View.OnClickListener {
    private var disposable: Disposable? = null
    private var pushId: Long = 0
    private var pushMsg: ScreenPushMsg? = null

    companion object {
        fun newInstance(
            pushId: Long,
            pushMsg: ScreenPushMsg
        ): ScreenPicTextFragment {
            // The keys "pushid" and "push_msg" must match the ones read in bindPushData; arguments
            // are kept when Android recreates the fragment.
            val fragment = ScreenPicTextFragment()
            val bundle = Bundle()
            bundle.putLong("pushid", pushId)
            bundle.putSerializable("push_msg", pushMsg)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_screen_push_pictext,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both calls use requireView, which only works once the view exists, as it does here.
        lazyLoad()
        bindPushData()
    }

    private fun lazyLoad() {
        requireView().findViewById<ImageView>(R.id.coverIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.closeIv).setOnClickListener(this)
    }

    private fun bindPushData() {
        // Without arguments, pushId falls back to 0 and pushMsg to null, so the views keep their
        // inflated defaults.
        pushId = arguments?.getLong("pushid") ?: 0
        pushMsg = arguments?.getSerializable("push_msg") as ScreenPushMsg?
        pushMsg?.picTextPushMsg?.run {
            GlideUtils.loadImage(requireView().findViewById<ImageView>(R.id.coverIv), coverPic)
            requireView().findViewById<TextView>(R.id.titleTv).text = title
            requireView().findViewById<TextView>(R.id.subTitleTv).text = subTitle
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            // Views are looked up again on each click and compared by instance; a click on any
            // other view does nothing.
            requireView().findViewById<ImageView>(R.id.coverIv) -> {
                context?.packageManager?.run {
                    // If the package has no launch intent, nothing starts and the page stays open.
                    val launchIntent = getLaunchIntentForPackage(context?.packageName ?: "")
                    launchIntent?.run {
                        putExtra("importance", NotificationManager.IMPORTANCE_MAX)
                        // The payload is null when the message or its pic-text part is missing.
                        putExtra("payload", pushMsg?.picTextPushMsg?.action)
                        putExtra("pushid", pushId)
                        context?.startActivity(this)
                        // Finishing after the start closes the lock-screen page behind the
                        // launched app.
                        activity?.finish()
                    }
                }
            }
            requireView().findViewById<ImageView>(R.id.closeIv) -> {
                activity?.finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The disposable is disposed only if it is not already disposed.
        disposable?.run {
            if(!isDisposed) dispose()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
