/*
 * Hosts a material-style push as a card pager. It reads the message from its arguments, builds a
 * pager adapter over the message's material list, and finishes the host activity when the message
 * or list is missing or the close button is tapped. onViewCreated sets the page transformer and
 * the click listener before initContent fills the pager.
 */
package com.dorvarex.callme.push.lockscreen.material

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.push.R
import com.dorvarex.callme.push.ScreenPushMsg
import com.dorvarex.callme.push.lockscreen.CardTransformer
import kotlinx.android.synthetic.main.fragment_screen_push_material.*

class ScreenMaterialFragment: BaseFragment(), View.OnClickListener{

    private var pushId: Long = 0
    private var pushMsg: ScreenPushMsg? = null

    companion object{
        /**
         * The argument keys must match those read in initContent.
         */
        fun newInstance(pushId: Long, pushMsg: ScreenPushMsg): ScreenMaterialFragment{
            var fragment = ScreenMaterialFragment()
            var bundle = Bundle()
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
        return inflater.inflate(R.layout.fragment_screen_push_material, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPager(savedInstanceState)
        lazyLoad()
        initContent()
    }

    private fun setupPager(savedInstanceState: Bundle?){
        contentVp.setPageTransformer(true, CardTransformer())
    }

    private fun lazyLoad(){
        closeIv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if(v == closeIv){
            activity?.finish()
        }
    }

    private fun initContent(){
        // Missing arguments give id 0 and a null message, which finishes the activity at the end
        // of this method.
        pushId = arguments?.getLong("pushid") ?: 0L
        pushMsg = arguments?.getSerializable("push_msg") as ScreenPushMsg?
        pushMsg?.let {
            if(it.materialPushMsgList == null){
                activity?.finish()
                return
            }
            // The child fragment manager is used because the page fragments live inside this
            // fragment.
            childFragmentManager.let {
                contentVp.adapter = ScreenMaterialPagerAdapter(it, pushId, pushMsg!!)
                // This keeps every page's fragment alive, so with 3 items all 3 stay created and
                // none is rebuilt while swiping.
                contentVp.offscreenPageLimit = pushMsg!!.materialPushMsgList!!.size
                if(pushMsg!!.materialPushMsgList!!.size > 1){
                    // With two or more cards the pager opens on the second one, so the first sits
                    // to its left, and false skips the scroll animation.
                    contentVp.setCurrentItem(1, false)
                }
            }
            return
        }
        activity?.finish()
        return
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
