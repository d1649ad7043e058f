/*
 * Renders one material card of a lock-screen push, filling the cover image, title, subtitle and
 * button text from the message in its arguments. A button tap launches the app's own launch
 * activity with the message action and push id, then closes the host activity. State comes only
 * from the arguments set by newInstance, and onViewCreated attaches the click listener before
 * binding content.
 */
package com.dorvarex.callme.push.lockscreen.material

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.push.MaterialPushMsg
import com.dorvarex.callme.push.R
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_screen_push_material_pager.*

class ScreenMaterialPagerFragment : BaseFragment(), View.OnClickListener {

    companion object{

        fun newInstance(pushId: Long, msg: MaterialPushMsg?): ScreenMaterialPagerFragment {
            var fragment = ScreenMaterialPagerFragment()
            var bundle = Bundle()
            bundle.putLong("pushid", pushId)
            // msg may be null, in which case bindContent leaves the views as inflated.
            bundle.putSerializable("push_material_msg", msg)
            fragment.arguments = bundle
            return fragment
        }

    }

    private var pushId: Long = 0
    private var materialPushMsg: MaterialPushMsg? = null
    private var disposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_screen_push_material_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupArguments(savedInstanceState)
        lazyLoad()
        bindContent()
    }

    private fun setupArguments(savedInstanceState: Bundle?) {

    }

    private fun lazyLoad() {
        makeBtn.setOnClickListener(this)
    }

    private fun bindContent() {
        // Missing arguments give id 0 and a null message, and then no image or text is set.
        pushId = arguments?.getLong("pushid") ?: 0L
        materialPushMsg = arguments?.getSerializable("push_material_msg") as MaterialPushMsg?
        materialPushMsg?.let {
            GlideUtils.load(coverIv, it.coverPic)
            titleTv.text = it.title
            subTitleTv.text = it.subTitle
            makeBtn.text = it.btnText
        }

    }

    override fun onClick(view: View?) {
        if (view == makeBtn) {
            // Launch the app's main entry with the push payload, then close the lock screen page
            var intent = context?.packageManager?.getLaunchIntentForPackage(context?.packageName ?: "") ?: return
            intent.putExtra("importance", 5)
            // The action is null when no message was bound, so the payload extra is then null.
            intent.putExtra("payload", materialPushMsg?.action)
            intent.putExtra("pushid", pushId)
            context?.startActivity(intent)
            // Finishing the host activity also tears down this fragment and the parent pager.
            activity?.finish()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
