/*
 * Shows a centered dialog with a title and a privilege picture, drawn either as a static rounded
 * image or as an SVGA animation. newInstance stores the url and name in plain fields.
 * onViewCreated then hands them to initViews, which sets the title, loads the picture and wires
 * the dismiss button. onStart styles the window once the dialog exists. The animation path parses
 * through a callback and touches the view only if both it and the host activity are still usable.
 */
package com.dorvarex.callme.personal.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.platform.ActivityUtils
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.personal.R
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.URL
import kotlinx.android.synthetic.main.rich_privileges_dialog_layout.*
import tv.athena.util.common.SizeUtils

class LevelPrivilegesDialogFragment : BaseDialog() {

    /**
     * Set only by newInstance; read when the views are bound in initViews.
     */
    private var picUrl = ""

    private var title = ""

    companion object Factory {
        fun newInstance(url: String, name: String): LevelPrivilegesDialogFragment {
            val fragment = LevelPrivilegesDialogFragment()
            fragment.picUrl = url
            fragment.title = name
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.rich_privileges_dialog_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setGravity(Gravity.CENTER)
        // Falls back to fresh params when there is no window; the 300dp width and wrap-content
        // height then go nowhere, because the write-back below is also null-safe.
        val params = dialog?.window?.attributes ?: WindowManager.LayoutParams()
        params.width = DisplayUtils.dpToPx(300f)
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = params
    }

    private fun initViews() {

        tv_title.text = title
        loadPrivilegePic(picUrl)

        get_it.setOnClickListener {
            dismiss()
        }
    }

    private fun loadPrivilegePic(url: String) {
        // Any URL containing ".svga", e.g. "x.svga?v=2", takes the animation path; every other URL
        // goes to Glide with the item background drawable and a 12dp value.
        if (!url.contains(".svga")) {
            GlideUtils.loadRounded(privileges_pic, picUrl, R.drawable.rich_level_item_bg, SizeUtils.dp2px(12f), 0)
        } else {
            // Without an attached context no parser can be built, so nothing is loaded.
            val context = this.context ?: return
            val parser = SVGAParser(context)
            parser.parse(URL(url), object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    // The synthetic view lookup yields null once the fragment's view is gone, so
                    // the parsed result is dropped.
                    if (privileges_pic == null) {
                        return
                    }
                    val fragmentActivity = activity ?: return
                    // only touch the view while the host activity is still usable
                    if (!ActivityUtils.isActivityValid(fragmentActivity)) {
                        return
                    }
                    val drawable = SVGADrawable(videoItem)
                    privileges_pic.setImageDrawable(drawable)
                    privileges_pic.startAnimation()
                }

                // Parse errors are ignored, leaving the picture empty.
                override fun onError() {
                }
            })
        }
    }

    override fun getTagName(): String {
        return "LevelPrivilegesDialogFragment"
    }
}
