/*
 * Shows the signed-in user's own profile page on top of the shared personal page base. It hides
 * the controls meant for viewing another user, shows the edit button and the user's gallery strip,
 * and fills the header from user data. Data comes from a PersonalViewModel scoped to the host
 * activity. Its LiveData observers copy resource lists into the base's collections and call the
 * base's refresh hooks. The gallery adapter is built in onPrepareLayout, and its item clicks open
 * the gallery browser. Each time the page becomes visible it requests user info again.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.widget.LinearLayoutSpacesItemDecoration
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.activity.AnchorGalleryListActivity
import com.dorvarex.callme.personal.activity.ClientGalleryBrowserActivity
import com.dorvarex.callme.personal.activity.PersonalPageActivity
import com.dorvarex.callme.personal.adapter.ViewPrivateGalleryAdapter
import com.dorvarex.callme.statistic.IEventReporter
import kotlinx.android.synthetic.main.fragment_personal_page.*
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.common.SizeUtils

class SelfHomePageFragment : PersonalBasePageFragment() {

    override fun initViews() {
        super.initViews()

        // On the user's own page, the other-user controls, the report button and the video-call
        // group are hidden, while the edit icon and the own gallery block are shown. onPrepareList
        // may hide the gallery block again when there are no private resources.
        group_other?.visibility = View.GONE
        personal_edit_iv?.visibility = View.VISIBLE
        anchor_report_iv?.visibility = View.GONE
        clientViewPrivateGralleryCl?.visibility = View.GONE
        anchorPrivateGralleryCl?.visibility = View.VISIBLE

        group_anchor_video_call?.visibility = View.GONE

        group_anchor?.visibility = View.GONE
        // INVISIBLE rather than GONE keeps this view's space in the layout.
        group_anchor_love?.visibility = View.INVISIBLE
    }

    override fun onPrepareLayout() {
        // The adapter gets the base's privateResourceList, which is also the list
        // GalleryItemClickListener checks before opening the browser.
        privateGalleryAdapter = ViewPrivateGalleryAdapter(privateResourceList, 0).also { adapter ->
            adapter.onItemClickListener = GalleryItemClickListener(adapter, this)
        }

        anchorGarlleryRv_slef.adapter = privateGalleryAdapter
        anchorGarlleryRv_slef.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false)
        // This makes a horizontal strip with an 8dp gap between items, converted to pixels by
        // SizeUtils.dp2px.
        anchorGarlleryRv_slef.addItemDecoration(LinearLayoutSpacesItemDecoration(SizeUtils.dp2px(8f), 0, true))
    }

    override fun onPrepareData() {
        activity?.let {
            // Scoping the view model to the activity gives every fragment of that activity that
            // calls of(activity) the same instance, so their observers see the same LiveData.
            viewModel = ViewModelProviders
                    .of(it)
                    .get(PersonalViewModel::class.java).also { model ->

                        model.userInfo.observe(this, Observer {
                            // A new user triggers header binding, the gift UI and a skills fetch.
                            // The fetch result lands in model.skills, whose observer below calls
                            // updateSkills.
                            loadGiftsUi(it)
                            loadGifts(it)
                            viewModel?.fetchSupportSkills()
                        })
                        // Updated info re-renders the header and the skills but does not fetch the
                        // skills again.
                        model.updatedUserInfo.observe(this, Observer {
                            loadGifts(it)
                            updateSkills()
                        })

                        model.publicResources.observe(this, Observer {
                            hideLoading()
                            // A null list is only logged: the previous photoResources entries are
                            // kept, and updatePhotoList still runs over them.
                            if (it == null) LogHelper.logInfo("PersonalBasePageFragment", "ResourceList is null")
                            it?.let {
                                photoResources.clear()
                                photoResources.addAll(it)
                            }
                            updatePhotoList()
                        })
                        model.privateResources.observe(this, Observer {
                            hideLoading()
                            if (it == null) LogHelper.logInfo("PersonalBasePageFragment", "ResourceList is null")
                            if (it != null) LogHelper.logInfo("PersonalBasePageFragment", "it.size:${it.size}")
                            it?.let {
                                // clear followed by addAll keeps the same list object and swaps
                                // its contents.
                                privateResources.clear()
                                privateResources.addAll(it)
                            }
                            updatePrivateList()
                        })

                        model.skills.observe(this, Observer {
                            updateSkills()
                        })
                    }
        }
    }

    private fun loadGifts(userInfo: UserInfo?) {
        bindUserInfo(userInfo)
        // bindUserInfo runs even for null; everything after it needs a user.
        val info = userInfo ?: return

        // An empty or null region hides the label with INVISIBLE, which keeps its space.
        if (TextUtils.isEmpty(info.region)) {
            personal_page_local_tv.visibility = View.INVISIBLE
        } else {
            personal_page_local_tv.visibility = View.VISIBLE
            personal_page_local_tv.text = info.region
        }

        // A sex of 2 selects personal_page_sex_femail, and any other number, such as 1, selects
        // personal_page_sex_mail. A null sex leaves the current drawable untouched.
        info.sex?.toInt()?.let {
            val resId = if (it == 2) {
                R.drawable.personal_page_sex_femail
            } else {
                R.drawable.personal_page_sex_mail
            }

            personal_birthday.setCompoundDrawablesWithIntrinsicBounds(context?.resources?.getDrawable(resId), null, null, null)
        }

        // When a birthday is present, the label shows whatever calculateAge returns for it; when
        // it is absent, the label is hidden.
        if (info.birthday == null) {
            personal_birthday.visibility = View.INVISIBLE
        } else {
            personal_birthday.visibility = View.VISIBLE
            info.birthday?.let {
                personal_birthday.text = "${calculateAge(it)}"
            } ?: run {
                personal_birthday.visibility = View.INVISIBLE
            }
        }
        updateRichLevel(info)

    }

    override fun bindListeners() {
        super.bindListeners()

        // The event is reported only when BasicConfig.isLoggingEnabled is set and an
        // IEventReporter is registered. The edit page opens either way, and activity!! requires
        // the fragment to be attached.
        personal_edit_iv.setOnClickListener {
            LogHelper.logInfo("SelfHomePageFragment", "personal_edit_iv")
            if (BasicConfig.isLoggingEnabled) {
                ServiceAxis.getService(IEventReporter::class.java)?.let {
                    it.reportEvent("10806",
                            "0001")
                }
            }
            PersonalPageActivity.startEditPage(activity!!)
        }
        anchorGalleryMoreLl.setOnClickListener {
            // Both activity and uid2 must be non-null here, or the !! throws.
            AnchorGalleryListActivity.start(activity!!, uid2!!, false)
        }
    }

    /**
     * Holds the adapter so it can pass the adapter's image width and height to the browser.
     */
    private inner class GalleryItemClickListener(private val galleryAdapter: ViewPrivateGalleryAdapter,
                                                 private val fragment: SelfHomePageFragment) : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
            if (BasicConfig.isLoggingEnabled) {
                // A null uid2 skips only the report; the browser still opens below.
                fragment.uid2?.toLong()?.let { uid ->
                    ServiceAxis.getService(IEventReporter::class.java)?.let {
                        it.reportEvent("10428", "0001",
                                mapOf("key1" to uid))
                    }
                }
            }
            // Taps are ignored while the adapter's list is empty, and position is the tapped index
            // within that list.
            if (fragment.privateResourceList.size > 0) {
                ClientGalleryBrowserActivity.start(fragment.activity!!, fragment.uid2, position,
                        2, galleryAdapter.imageWidth, galleryAdapter.imageHeight)
            }
        }
    }

    override fun onPrepareList() {
        // The gallery block is shown or hidden from privateResources, the list filled by the
        // privateResources observer, after initViews has made it visible.
        if (privateResources.size == 0) {
            anchorPrivateGralleryCl.visibility = View.GONE
        } else {
            anchorPrivateGralleryCl.visibility = View.VISIBLE
        }
    }

    override fun onVisible() {
        super.onVisible()
        LogHelper.logWarning("SelfHomePageFragment", "visible----refresh")

        // This runs on every onVisible, not only the first, so user info is requested each time
        // the page is shown.
        requestUserInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The uid goes into the arguments Bundle under key_uid, and the framework restores that
         * Bundle when it recreates the fragment.
         */
        fun newInstance(uid: Long): SelfHomePageFragment {
            val args = Bundle()
            args.putLong("key_uid", uid)
            return SelfHomePageFragment().apply {
                arguments = args
            }
        }
    }
}
