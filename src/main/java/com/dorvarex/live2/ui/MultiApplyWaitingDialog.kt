/*
 * Shows a bottom-anchored dialog whose ViewPager holds ApplyWaitingListFragment pages, built in
 * one of two ways. In guest mode there is a single page with a hidden tab strip, and a clicked
 * member is passed to the stored callback. Otherwise there are four tabs when the host context
 * reports admin and two when it does not, and the first page comes from the "key_tab_index"
 * argument. The header shows a title and an optional coin balance that is fed by a WalletApi
 * listener, which is unregistered in onDestroy. The guest flag and callback must be set before the
 * view is created, as showGuestRequest does before show.
 */
package com.dorvarex.live2.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.CoinsChangedListener
import com.dorvarex.callme.framework.platform.BaseDialogFragment
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.ScreenUtil
import com.dorvarex.callme.framework.widget.flycotablayout.SlidingTabLayout
import com.dorvarex.live2.adatper.MultiApplyWaitingViewPagerAdapter
import com.dorvarex.live2.adatper.TabTittleBean
import com.dorvarex.live2.api.IMultiLiveRoomInfoMgr
import com.dorvarex.live2.api.bean.MemberzVO
import com.dorvarex.live2.R
import tv.athena.core.axis.ServiceAxis

class MultiApplyWaitingDialog : BaseDialogFragment() {


    /**
     * Read only in onViewCreated, through setupContent and updateHeaderViews, so changing it after
     * the view exists has no effect on the layout.
     */
    private var guestMode: Boolean = false
    /**
     * Invoked only from the guest-mode page's click listener, and only with a non-null member.
     */
    private var memberSelectedCallback: ((MemberzVO) -> Unit)? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Frameless full-screen style; onViewCreated then shrinks the window to a bottom sheet.
        setStyle(STYLE_NO_FRAME, R.style.commonresource_DialogFullScreen);
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.multi_apply_waiting_fragment, container, false)
    }

    fun setGuestMode(

        real: Boolean

    ) {

        guestMode = real

    }


    fun setMemberSelectedCallback(

        real: ((MemberzVO) -> Unit)?

    ) {

        memberSelectedCallback = real

    }


    fun getMemberSelectedCallback(): ((MemberzVO) -> Unit)? {

        return memberSelectedCallback

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The back key dismisses the dialog, but touches outside it do not.
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(false)

        val p = dialog?.window

        if (p != null) {
            p.setBackgroundDrawableResource(android.R.color.transparent)

            val lp = p.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            // The height is 72% of the screen's long side; for example, a long side of 2000 px
            // gives 1440 px.
            lp.height = (ScreenUtil.getLongSide() * .72f).toInt()
            lp.gravity = Gravity.BOTTOM

            p.attributes = lp
        }

        // Both calls look views up through requireView, so they can only run once the view has
        // been created.
        setupContent();
        updateHeaderViews();
    }


    private fun setupContent() {

        if (guestMode) {

            setupGuestTabs()

        } else {

            setupNormalTabs()

        }

        requireView().findViewById<ImageView>(R.id.multi_apply_waiting_iv_close).setOnClickListener {

            dismiss()

        }

    }


    private fun setupNormalTabs() {

        // Admins get four titles, others two; addFragment below must add pages in the same order,
        // because tabTitles[i] labels page i.
        val tabTitles = if (isRoomAdmin()) arrayOf(

            getString(R.string.multi_room_popup_dialog_tab_members),

            getString(R.string.multi_room_popup_dialog_tab_goddess),

            getString(R.string.multi_room_popup_dialog_tab_men),

            getString(R.string.multi_room_popup_dialog_tab_i_like)

        ) else arrayOf(

            getString(R.string.men),

            getString(R.string.goddess)

        )
        val viewPager = requireView().findViewById<ViewPager>(R.id.multi_apply_waiting_vp)

        val adapter = MultiApplyWaitingViewPagerAdapter(childFragmentManager)
        if (isRoomAdmin()) {
            // Every normal-mode page dismisses the dialog on any member click and ignores the
            // clicked item.
            val membersFragment = ApplyWaitingListFragment.newInstance("members")

            membersFragment.memberClickListener = { dismiss() }
            adapter.addFragment(
                membersFragment,
                TabTittleBean("members", tabTitles[0])
            )

            val goddessFragment = ApplyWaitingListFragment.newInstance("anchor")

            goddessFragment.memberClickListener = { dismiss() }
            adapter.addFragment(
                goddessFragment,
                TabTittleBean("anchor", tabTitles[1])
            )


            val menFragment = ApplyWaitingListFragment.newInstance("ordinary")

            menFragment.memberClickListener = { dismiss() }
            adapter.addFragment(menFragment, TabTittleBean("ordinary", tabTitles[2]))


            val likeFragment = ApplyWaitingListFragment.newInstance("like")

            likeFragment.memberClickListener = { dismiss() }

            adapter.addFragment(
                likeFragment,
                TabTittleBean("all", tabTitles[3])
            );
        } else {
            val menFragment = ApplyWaitingListFragment.newInstance("men")

            menFragment.memberClickListener = { dismiss() }
            adapter.addFragment(menFragment, TabTittleBean("men", tabTitles[0]))

            val goddessFragment = ApplyWaitingListFragment.newInstance("goddess")

            goddessFragment.memberClickListener = { dismiss() }
            adapter.addFragment(
                goddessFragment,
                TabTittleBean("goddess", tabTitles[1])
            )
        }

        // The adapter is filled completely before it is attached to the ViewPager.
        adapter.notifyDataSetChanged()

        viewPager.adapter = adapter

        // The tab strip is bound to the same title array, so the tab count matches the page count.
        requireView().findViewById<SlidingTabLayout>(R.id.multi_apply_waiting_tab_layout).setViewPager(
            requireView().findViewById<ViewPager>(R.id.multi_apply_waiting_vp), tabTitles
        )

        // Keeps up to three pages on each side of the current one alive, so all four admin pages
        // stay created while the user switches tabs.
        requireView().findViewById<ViewPager>(R.id.multi_apply_waiting_vp).offscreenPageLimit = 3;


        // An index outside the tab range falls back to page 0; for example, 5 with two tabs gives
        // 0, and so does -1. With no arguments the index is 0.
        val index = arguments?.getInt("key_tab_index") ?: 0
        val count = tabTitles.size
        if (index in 0 until count) {
            requireView().findViewById<ViewPager>(R.id.multi_apply_waiting_vp).setCurrentItem(index, false)
        } else {
            requireView().findViewById<ViewPager>(R.id.multi_apply_waiting_vp).setCurrentItem(0, false)
        }

        // Moves the tab strip's highlight whenever a page becomes selected, for both swipes and
        // programmatic changes.
        requireView().findViewById<ViewPager>(R.id.multi_apply_waiting_vp).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                requireView().findViewById<SlidingTabLayout>(R.id.multi_apply_waiting_tab_layout)
                    .setCurrentTab(position)
            }

        })
    }


    private fun setupGuestTabs() {

        // One empty title for the single guest page; the tab strip that would show it is hidden
        // below.
        val tabTitles = arrayOf("")

        val viewPager = requireView().findViewById<ViewPager>(R.id.multi_apply_waiting_vp)

        val adapter = MultiApplyWaitingViewPagerAdapter(childFragmentManager)

        val membersFragment = ApplyWaitingListFragment.newInstance("guestMembers")
        // The listener may receive null; the callback runs only for a non-null member, but the
        // dialog is dismissed either way.
        membersFragment.memberClickListener = {
            if (it != null) {
                memberSelectedCallback?.also { it1 -> it1.invoke(it) }
            }
            dismiss()
        }

        adapter.addFragment(
            membersFragment,
            TabTittleBean("guestMembers", tabTitles[0])
        )

        adapter.notifyDataSetChanged()

        viewPager.adapter = adapter



        (requireView().findViewById<SlidingTabLayout>(R.id.multi_apply_waiting_tab_layout)).also {

            it.visibility = View.GONE

        }



        // The hidden strip is still bound to the ViewPager with the one-entry title array.
        requireView().findViewById<SlidingTabLayout>(R.id.multi_apply_waiting_tab_layout).setViewPager(

            requireView().findViewById<ViewPager>(R.id.multi_apply_waiting_vp), tabTitles

        )

    }


    private fun updateHeaderViews() {

        // Guest header: title shown with the request text and balance hidden; the early return
        // skips the admin and wallet branches.
        if (guestMode) {

            (requireView().findViewById<TextView>(R.id.multi_apply_waiting_tv_title)).also {

                it.visibility = View.VISIBLE

            }

            (requireView().findViewById<TextView>(R.id.multi_apply_waiting_tv_gold)).also {

                it.visibility = View.GONE

            }

            (requireView().findViewById<TextView>(R.id.multi_apply_waiting_tv_title)).also {

                it.text = getString(R.string.request_gift_from)

            }

            return

        }

        // Admins see neither the title nor the balance.
        if (isRoomAdmin()) {

            (requireView().findViewById<TextView>(R.id.multi_apply_waiting_tv_title)).also {

                it.visibility = View.GONE

            }

            (requireView().findViewById<TextView>(R.id.multi_apply_waiting_tv_gold)).also {

                it.visibility = View.GONE

            }

        } else {

            (requireView().findViewById<TextView>(R.id.multi_apply_waiting_tv_title)).also {

                it.visibility = View.VISIBLE

            }

            // Only when BasicConfig.isLoggingEnabled is true does the balance view show and the
            // wallet listener get registered; otherwise the balance stays hidden. The text is
            // filled only by later listener callbacks.
            if (BasicConfig.isLoggingEnabled) {

                (requireView().findViewById<TextView>(R.id.multi_apply_waiting_tv_gold)).also {

                    it.visibility = View.VISIBLE

                }

                val walletApi = ServiceAxis.getService(WalletApi::class.java)

                // If the service lookup returns null, nothing is registered and the balance view
                // stays visible with its layout text.
                walletApi?.registerCoinsChangedListener(coinsListener)

                return

            }

            (requireView().findViewById<TextView>(R.id.multi_apply_waiting_tv_gold)).also {

                it.visibility = View.GONE

            }

        }

    }


    private val coinsListener = object : CoinsChangedListener {

        // Writes the balance as a plain decimal number; for example, 1500 becomes "1500".
        override fun onChanged(coinsBalance: Long) {

            (requireView().findViewById<TextView>(R.id.multi_apply_waiting_tv_gold)).also {

                it.text = coinsBalance.toString()

            }

        }

    }


    private fun isRoomAdmin(): Boolean {

        // Admin status requires the host context to implement IMultiLiveRoomInfoMgr and report
        // admin; any other context counts as non-admin.
        return (context as? IMultiLiveRoomInfoMgr)?.isAdmin() ?: false

    }


    override fun onDestroy() {

        super.onDestroy()

        val walletApi = ServiceAxis.getService(WalletApi::class.java)

        // Runs in every case, whether or not updateHeaderViews registered the listener.
        walletApi?.unRegisterCoinsChangedListener(coinsListener)

    }


    companion object {

        /**
         * Stores tabIndex under the key that setupNormalTabs reads to pick the opening page.
         */
        fun show(fragmentManager: FragmentManager, tabIndex: Int) {

            val dialog = MultiApplyWaitingDialog()

            val bundle = Bundle()

            bundle.putInt("key_tab_index", tabIndex)

            dialog.arguments = bundle

            dialog.show(fragmentManager, "MultiApplyWaitingDialog")

        }


        /**
         * Sets no arguments, so the tab index is not used; the setters run before show, so the
         * guest flag is set before the view is created.
         */
        fun showGuestRequest(fragmentManager: FragmentManager, callback: ((MemberzVO) -> Unit)?) {

            val dialog = MultiApplyWaitingDialog()

            dialog.setGuestMode(true)

            dialog.setMemberSelectedCallback(callback)

            dialog.show(fragmentManager, "MultiApplyWaitingDialog")

        }

    }


    override fun onDestroyView() {

        super.onDestroyView()

    }


}
