/*
 * Shows the user's contact list with an index sidebar, an unread "like me" counter, a row of
 * recommended avatars and buttons that lead to other features. On view creation it binds the click
 * listeners, sets up the refresh layout and builds the adapter before it observes
 * ContactsViewModel, whose live data feeds showContacts and the avatar row. showEmptyStateView
 * switches the refresh layout between loading, empty and error views, but only while the adapter
 * holds no rows. selectedPosition ties an opened contact to a later refresh of that single row: a
 * click sets it, onResume asks the view model for an update, and the update observer replaces the
 * row. A reset event from the bus and the retry button both reload the list.
 */
package com.dorvarex.callme.contacts.fragments

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.commonresource.entity.ContactBean
import com.dorvarex.callme.commonresource.event.ResetEvent
import com.dorvarex.callme.contacts.R
import com.dorvarex.callme.contacts.adapter.ContactListAdapter
import com.dorvarex.callme.contacts.viewmodel.ContactsViewModel
import com.dorvarex.callme.contacts.widget.AddFriendsDialog
import com.dorvarex.callme.framework.FrameworkLog
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.callme.framework.platform.WrapFragmentActivity
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.widget.EmptyDataView.Model
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.IGuestClientService
import com.gyf.immersionbar.ImmersionBar
import com.im.api.IFavorMeNum
import com.im.api.IIMUI
import com.im.api.callback.FavorMeNumChangedListener
import com.dralavio.ypermission.PermissionManager
import kotlinx.android.synthetic.main.fragment_contacts.*
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.NetworkUtils

class ContactsFragment : BaseImmersionFragment() {

    private lateinit var viewModel: ContactsViewModel
    private var adapter: ContactListAdapter? = null
    // Position of the contact that was opened last; its data is refreshed when the page resumes.
    private var selectedPosition = -1
    /**
     * Closure that disposes the ResetEvent subscription; initViewModel sets it, and onDestroyView
     * calls it and clears it so each new view gets its own subscription.
     */
    private var disposeReset: (() -> Unit)? = null

    /**
     * Hides the counter when num is 0 and otherwise shows the number, so 3 shows "3".
     */
    private val likeNumListener = object : FavorMeNumChangedListener {
        override fun onChanged(num: Int) {
            tv_like_me_count.visibility = if (num == 0) View.GONE else View.VISIBLE
            tv_like_me_count.text = num.toString()
        }
    }

    /**
     * Status and navigation bars both take the theme color, and the config decides whether the
     * status bar uses a dark font.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
                .navigationBarColor(R.color.color_theme)
                .statusBarColor(R.color.color_theme)
                .fitsSystemWindows(true)
                .statusBarDarkFont(BasicConfig.AppConfig2.immersionBarOption())
                .init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_contacts, container, false)
    }

    /**
     * initViewModel runs last because it starts the first load, and its observers write into the
     * adapter that initRecyclerView creates.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        initRefreshLayout()
        initRecyclerView()
        initViewModel()
    }

    /**
     * Runs only after a contact was opened. It passes that row's bean to the view model and leaves
     * selectedPosition set, because the update observer needs it and resets it.
     */
    override fun onResume() {
        super.onResume()
        if (selectedPosition >= 0) {
            viewModel.onContactUpdated(adapter?.data?.get(selectedPosition))
        }
    }

    private fun initRecyclerView() {
        // Without a context nothing is built, so adapter stays null; every later adapter call in
        // this class is null-safe.
        context ?: return
        adapter = ContactListAdapter()
        // Only the avatar view is handled: it records the row and opens the personal page for that
        // contact's uid.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_contact_head -> {
                    val wrap = adapter.getItem(position) as ContactBean
                    selectedPosition = position
                    val service = ServiceAxis.axis(IPersonalPageService::class.java)
                    service?.toPersonalPage(context!!, wrap.uid)
                }
            }
        }

        // A click on the whole row records the position and opens a chat with the contact's uid,
        // avatar and nickname; if the IM service or its builder is null, the chain stops without
        // starting anything.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val wrap = adapter.getItem(position) as ContactBean
            selectedPosition = position
            val iimui = ServiceAxis.axis(IIMUI::class.java)
            iimui?.applyChatActivityBuilder(context, wrap.uid)
                    ?.setAvatarUrl(wrap.avatar)
                    ?.setNickName(wrap.nickname)
                    ?.startChat()
        }

        rv_contacts.layoutManager = LinearLayoutManager(context)
        rv_contacts.adapter = adapter
    }

    private fun initViewModel() {
        // The view model is scoped to the fragment, not the view, while the observers use
        // viewLifecycleOwner so they stop when the view is destroyed.
        viewModel = ViewModelProviders.of(this).get(ContactsViewModel::class.java)
        // Avatars are shown only for a non-null, non-empty list, which keeps showRecommendAvatars
        // safe from calling first() on an empty list; anything else is only logged.
        viewModel.recommendAvatarLiveData.observe(viewLifecycleOwner, Observer {
            if (!it.isNullOrEmpty()) {
                showRecommendAvatars(it)
            } else {
                FrameworkLog.logDebug("ContactsFragment", "illegal argument recommendAvatarList -> $it")
            }
        })

        // Any new list clears selectedPosition, because an old position may point at a different
        // contact in the new list.
        viewModel.contactsLiveData.observe(viewLifecycleOwner, Observer {
            selectedPosition = -1
            if (it != null) {
                showContacts(it)
            } else {
                showContacts(it)
            }
        })

        // Replaces the row by removing it and adding the new bean at the same index, so the list
        // length stays the same, then redraws only that row. An update that arrives after
        // selectedPosition was reset to -1 is dropped.
        viewModel.updateContactItemLiveData.observe(viewLifecycleOwner, Observer {
            if (selectedPosition >= 0) {
                adapter?.data?.removeAt(selectedPosition)
                adapter?.data?.add(selectedPosition, it)
                adapter?.notifyItemChanged(selectedPosition)
                selectedPosition = -1
            }
        })

        // Shows loading only while the adapter is empty, then starts both loads.
        showEmptyStateView(Model.LOADING)
        refreshContacts()
        viewModel.refreshRecommendAvatars()

        // The subscription goes to addDisposable and is also kept in disposeReset so it can be
        // ended when the view is destroyed.
        val disposable = RxBus.getDefault().observe(ResetEvent::class.java).subscribe {
            showEmptyStateView(Model.LOADING)
            refreshContacts()
        }
        addDisposable(disposable)
        disposeReset = { disposable.dispose() }
    }

    /**
     * Each button reports its event first; the like-me and nearby handlers return early when the
     * fragment has no context.
     */
    private fun bindClickListeners() {
        iv_add_friends.setOnClickListener {
            showAddFriendsDialog()
            ServiceAxis.axis(IEventReporter::class.java)?.reportEvent("11008", "0001")
        }

        layoutBtn_like_me.setOnClickListener {
            val context = context ?: return@setOnClickListener
            ServiceAxis.axis(IEventReporter::class.java)?.reportEvent("11005", "0001")
            val service = ServiceAxis.axis(IIMUI::class.java)
            service?.toOpenFavorMeList(context)
        }

        layoutBtn_nearby.setOnClickListener {
            val context = context ?: return@setOnClickListener
            ServiceAxis.axis(IEventReporter::class.java)?.reportEvent("11006", "0001")
            val service = ServiceAxis.axis(IGuestClientService::class.java)
            service?.toNearBy(context)
        }

        // Registered once the views exist and unregistered in onDestroyView, because the listener
        // writes to tv_like_me_count.
        ServiceAxis.axis(IFavorMeNum::class.java)?.registerFavorNumChangedListener(likeNumListener)
    }

    /**
     * Requests the unread count each time the fragment becomes visible; in this class only
     * likeNumListener writes the counter view.
     */
    override fun onVisible() {
        super.onVisible()
        ServiceAxis.axis(IFavorMeNum::class.java)?.getFavorMeUnreadNum()
    }

    /**
     * Pull-to-refresh and load-more are turned off, so the layout serves only as a holder for the
     * state views; retry from the error view shows loading and reloads.
     */
    private fun initRefreshLayout() {
        dating_refresh_layout.setEnableRefresh(false)
        dating_refresh_layout.setEnableLoadMore(false)
        dating_refresh_layout.setRetryListener {
            showEmptyStateView(Model.LOADING)
            refreshContacts()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ServiceAxis.axis(IFavorMeNum::class.java)?.unRegisterFavorNumChangedListener(likeNumListener)
    }

    /**
     * The listener gets this fragment so the contacts permission request can be made through it.
     */
    private fun showAddFriendsDialog() {
        val context = this.context ?: return
        AddFriendsDialog(context, AddFriendsActions(context, this)).show()
    }

    /**
     * Slots fill in order: with two URLs, avatars 1 and 2 load and avatar 3 is hidden. The
     * recommend button gets its click handler only here, so it does nothing until a non-empty list
     * arrives.
     */
    private fun showRecommendAvatars(list: List<String>) {
        recommendGroup.visibility = View.VISIBLE
        ServiceAxis.axis(IEventReporter::class.java)?.reportEvent("11012", "0002")
        GlideUtils.loadAvatar(recommendAvatar1, list.first())
        if (list.count() >= 2) {
            GlideUtils.loadAvatar(recommendAvatar2, list[1])
        } else {
            recommendAvatar2.visibility = View.GONE
        }

        if (list.count() >= 3) {
            GlideUtils.loadAvatar(recommendAvatar3, list[2])
        } else {
            recommendAvatar3.visibility = View.GONE
        }
        layoutBtn_recommend.setOnClickListener {
            ServiceAxis.axis(IEventReporter::class.java)?.reportEvent("11007", "0001")
            val service = ServiceAxis.axis(IGuestClientService::class.java)
            service?.startAnchorListActivity(activity ?: return@setOnClickListener)
        }
    }

    /**
     * Handles three cases: a non-empty list fills the view, an empty list clears the adapter, and
     * null chooses an error or empty state based on the network.
     */
    private fun showContacts(contacts: List<ContactBean>?) {
        if (contacts != null) {
            if (contacts.isNotEmpty()) {
                // Collects distinct indexStr values in order of first appearance, so A, A, B, C, C
                // gives [A, B, C].
                val cursors = mutableListOf<String>()
                for (friend in contacts) {
                    if (!cursors.contains(friend.indexStr)) cursors.add(friend.indexStr)
                }

                sidebar_contacts?.visibility = View.VISIBLE
                sidebar_contacts?.setStrIndexList(cursors.toTypedArray())
                // Scrolls so the first contact with the touched index sits at the top; an index
                // with no match leaves the scroll unchanged.
                sidebar_contacts?.setOnTouchingLetterChangedListener { str ->
                    for (i in 0 until contacts.size) {
                        if (contacts[i].indexStr == str) {
                            val manager = rv_contacts?.layoutManager as LinearLayoutManager
                            manager.scrollToPositionWithOffset(i, 0)
                            break
                        }
                    }
                }

                // Any scroll clears the sidebar's highlighted index by passing -1.
                rv_contacts?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        (sidebar_contacts)?.setChoose(-1)
                    }
                })
                adapter?.setNewData(contacts)
                dating_refresh_layout?.showContentView()
            } else {
                // Clearing the adapter first makes hasItems false, so the empty view actually
                // shows.
                adapter?.setNewData(contacts)
                showEmptyStateView(Model.NO_DATA)
            }
        } else if (!NetworkUtils.isNetworkAvailable(context)) {
            // Network failure maps to the error view in showEmptyStateView.
            showEmptyStateView(Model.NETWORK_ERROR)
        } else {
            showEmptyStateView(Model.NO_DATA)
        }
    }

    private fun refreshContacts() {
        viewModel.loadContacts()
    }

    /**
     * A null adapter counts as having no rows.
     */
    private fun hasItems() = (adapter?.itemCount ?: 0) > 0

    /**
     * While rows exist, this does nothing, so a reload or failure keeps the old list on screen.
     * Any model other than LOADING or NO_DATA shows the error view.
     */
    private fun showEmptyStateView(model: Model) {
        if (!hasItems()) {
            sidebar_contacts?.visibility = View.GONE
            if (model == Model.LOADING) {
                dating_refresh_layout.showLoadingView(1000L)
            } else if (model == Model.NO_DATA) {
                dating_refresh_layout.showMemberEmptyView()
            } else {
                dating_refresh_layout.showErrorView()
            }
        }
    }

    /**
     * Ends the reset subscription so a reset event no longer touches views that are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        ServiceAxis.axis(IFavorMeNum::class.java)?.unRegisterFavorNumChangedListener(likeNumListener)
        disposeReset?.invoke()
        disposeReset = null
    }

    /**
     * Carries out the dialog's choices; each action reports its own event.
     */
    private inner class AddFriendsActions(val context: Context, private val fragment: ContactsFragment) : AddFriendsDialog.OnAddFriendsListener {

        override fun addById() {
            WrapFragmentActivity.startFragmentByClass(context, AddFriendsFragment::class.java)
            ServiceAxis.axis(IEventReporter::class.java)?.reportEvent("11009", "0001")
        }

        override fun addByContacts() {
            ServiceAxis.axis(IEventReporter::class.java)?.reportEvent("11010", "0001")
            // The invite screen opens only from onPermissionGranted; no other callback is
            // overridden here, so a denial leaves the user on this page.
            PermissionManager.requestPermission(fragment, arrayOf(Manifest.permission.READ_CONTACTS), object : PermissionManager.PermissionCallback() {
                override fun onPermissionGranted() {
                    WrapFragmentActivity.startFragmentByClass(context, InviteContactsFriendsFragment::class.java)
                }
            })
        }

        /**
         * Dismissing the dialog needs no action here.
         */
        override fun cancel() {

        }
    }

    companion object
}
