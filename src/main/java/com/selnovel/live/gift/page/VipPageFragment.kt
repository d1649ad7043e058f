/*
 * Displays one VIP recharge page whose title, description and picture URL travel in the fragment's
 * arguments Bundle; newInstance packs them and bindData reads them back into the views once the
 * view exists.
 */
package com.selnovel.live.gift.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dorvarex.callme.framework.glide.GlideUtils

//充值VIP tab页面
internal class VipPageFragment : Fragment() {

    companion object {
        /**
         * Passing the values through arguments rather than fields lets them survive the system
         * recreating the fragment.
         */
        fun newInstance(title: String, desc: String, pic:String): VipPageFragment {
            val vipPageFragment = VipPageFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("desc", desc)
            bundle.putString("pic", pic)
            vipPageFragment.arguments = bundle
            return vipPageFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.selnovel.live.gift.R.layout.vip_view_pager_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindData()
    }

    private fun bindData() {
        // These keys must match the ones written in newInstance; a missing key yields null, which
        // leaves the TextView empty.
        val title = arguments?.getString("title")
        val desc = arguments?.getString("desc")
        val pic = arguments?.getString("pic")
        GlideUtils.load(requireView().findViewById<ImageView>(com.selnovel.live.gift.R.id.vip_pic), pic)
        requireView().findViewById<TextView>(com.selnovel.live.gift.R.id.tv_title).text = title
        requireView().findViewById<TextView>(com.selnovel.live.gift.R.id.tv_desc).text = desc
    }
}
