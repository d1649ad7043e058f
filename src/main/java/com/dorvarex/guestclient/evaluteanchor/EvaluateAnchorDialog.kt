/*
 * Shows a full-screen, transparent dialog whose tabs come from the JSON returned by
 * SceneDataHolder.getSceneData(). Each scene option whose key is present in that JSON becomes a
 * tab, holding an EvaluateAnchorFragment built from the parsed AnchorEvaluateVo and the anchor uid
 * taken from the arguments. The window is styled in onActivityCreated and the tabs are built in
 * onViewCreated. A companion flag shared by all instances tracks whether one of them is resumed.
 */
package com.dorvarex.guestclient.evaluteanchor

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.dorvarex.callme.framework.widget.flycotablayout.SlidingTabLayout
import com.dorvarex.callme.framework.widget.viewpager.CommonViewPagerAdapter
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.bean.AnchorEvaluateVo
import com.google.gson.Gson

class EvaluateAnchorDialog : DialogFragment() {

    companion object {
        /**
         * This flag is shared by every instance. It is true between onResume and onPause, so it
         * says that some instance is showing but not which one.
         */
        private var VISIBLE = false

        fun isDialogVisible(): Boolean = VISIBLE

        /**
         * The uid goes into arguments so it survives fragment recreation; setupViews reads it
         * back.
         */
        fun newInstance(anchorUid: Long): EvaluateAnchorDialog {
            return EvaluateAnchorDialog().apply {
                this.arguments = Bundle().apply {
                    putLong("KEY_ANCHOR_UID", anchorUid)
                }
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_evaluate_anchor, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A transparent, match-parent window lets the inflated layout supply its own backdrop
        // across the whole screen.
        dialog?.let {
            val window = it.window
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.setLayout(MATCH_PARENT, MATCH_PARENT)
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
    }

    override fun onResume() {
        super.onResume()
        VISIBLE = true
    }

    override fun onPause() {
        super.onPause()
        VISIBLE = false
    }

    private fun setupViews() {

        // The close button is wired before the data check, so the dialog can still be closed when
        // setupViews returns early.
        view?.findViewById<ImageView>(R.id.close_icon)?.setOnClickListener {
            dismiss()
        }

        // With no scene data the method returns before any adapter is set, which leaves the pager
        // and tabs empty.
        val data = SceneDataHolder.getSceneData() ?: return
        // Bundle.getLong yields 0 for a missing key; the result is null only when arguments is
        // null, and the elvis below turns that into 0.
        val anchorUid = arguments?.getLong("KEY_ANCHOR_UID")
        val adapter = CommonViewPagerAdapter(context!!, childFragmentManager)
        // One tab per scene option whose key has evaluate data
        if (data.has("scene")) {
            val scene = data.get("scene").asJsonObject
            if (scene.has("options")) {
                val options = scene.get("options").asJsonArray
                val gson = Gson()
                options.forEach {
                    // For example, options [{key:"a",text:"A"},{key:"b",text:"B"}] with only "a"
                    // present in data give one tab titled "A". An option that lacks a string "key"
                    // or "text" throws.
                    val key = it.asJsonObject.get("key").asString
                    if (data.has(key)) {
                        // The JSON stored under the option's key is parsed here and handed to the
                        // tab's fragment through its arguments.
                        val evaluateVo = gson.fromJson(data.get(key), AnchorEvaluateVo::class.java)
                        val fragment = EvaluateAnchorFragment.newInstance(key, evaluateVo, anchorUid
                                ?: 0L)
                        adapter.addFragment(fragment, it.asJsonObject.get("text").asString)
                    }
                }
            }
        }

        // The adapter is set before setViewPager, which reads the pages and titles from it; tab
        // order follows the options array.
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(requireView().findViewById(R.id.viewPager))

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
