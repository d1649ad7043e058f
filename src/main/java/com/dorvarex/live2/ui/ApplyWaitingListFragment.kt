/*
 * Shows one category's list of room applicants or members, picked by the "tableId" argument, with
 * optional search, invite, kick-out and cancel-apply actions. onViewCreated reads the category,
 * builds the views and adapters in setupViews, then creates the fragment-scoped ApplyListViewModel
 * and starts the first load. List and search data come back through LiveData observers into
 * renderApplyList and showSearchResult, which fill ApplyListAdapter instances. Invites,
 * cancel-apply and admin checks go to the host through IMultiLiveRoomInfoMgr; kick-outs go through
 * the activity-scoped MultiLiveViewModel. Whether the search-result container is visible decides
 * which adapter's selection drives the invite button.
 */
package com.dorvarex.live2.ui

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.ViewExtUtil
import com.dorvarex.callme.framework.widget.datingstatelayout.DatingStateLayout
import com.dorvarex.callme.framework.widget.dialog.CommonDialog
import com.dorvarex.live.R as AppResourceIds
import com.dorvarex.live2.R
import com.dorvarex.live2.adatper.ApplyListAdapter
import com.dorvarex.live2.api.IMultiLiveRoomInfoMgr
import com.dorvarex.live2.api.bean.MemberzVO
import com.dorvarex.live2.api.bean.RoomMemberForAdminVO
import com.dorvarex.live2.MultiLiveViewModel
import com.dorvarex.live2.viewmodel.ApplyListViewModel
import tv.athena.util.ToastUtils

class ApplyWaitingListFragment : BaseFragment(){
    /**
     * Invoked with the tapped member in the "guestMembers" category, and with null after
     * cancel-apply or after an invite is sent.
     */
    var memberClickListener : ((MemberzVO?) -> Unit)? = null
    /**
     * Defaults to "men" when no argument is given; compared as a plain string to choose search UI,
     * buttons, invite rules and item clicks.
     */
    private var category: String = "men"
    /**
     * Holds at most one remove-confirmation dialog; showRemoveDialog replaces it and a successful
     * kick dismisses it.
     */
    private var dialog: CommonDialog? = null
    private var viewModel: ApplyListViewModel? = null
    private var adapter: ApplyListAdapter? = null
    /**
     * Only created for "anchor" and "ordinary"; stays null in every other category.
     */
    private var searchAdapter: ApplyListAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_apply_waiting_list,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read before setupViews because nearly every setup step branches on the category.
        category = arguments?.getString("tableId") ?: "men"
        // With no context nothing is set up and viewModel stays null, so later viewModel?. calls
        // do nothing.
        context?.let {
            setupViews(it)
            observeViewModel()
        }
    }

    private fun observeViewModel() {
        // Scoped to this fragment, so each category tab has its own list state; sid falls back to
        // 0 when the host does not implement IMultiLiveRoomInfoMgr.
        viewModel = ViewModelProviders.of(this)[ApplyListViewModel::class.java].apply {
            sid = (activity as? IMultiLiveRoomInfoMgr)?.sid ?: 0
            membersLiveData.observe(this@ApplyWaitingListFragment, Observer {
                // Deliveries are skipped when isFragmentActive() is false, since rendering calls
                // requireView().
                if (isFragmentActive()) {
                    renderApplyList(it)
                }
            })

            errorLiveData.observe(this@ApplyWaitingListFragment, Observer {
                if (isFragmentActive()) {
                    // Show the error view only when no rows are on screen; existing rows are kept
                    // and only the refresh and load-more spinners are stopped.
                    adapter?.dataList?.let {
                        if (it.isEmpty()) {
                            requireView().findViewById<DatingStateLayout>(R.id.apply_list_refresh_layout).showErrorView()
                        }
                    }
                    requireView().findViewById<DatingStateLayout>(R.id.apply_list_refresh_layout).finishLoadMore()
                    requireView().findViewById<DatingStateLayout>(R.id.apply_list_refresh_layout).finishRefresh()
                }
            })

            // Unlike the other two observers, this one has no isFragmentActive() check.
            searchResultLiveData.observe(this@ApplyWaitingListFragment, Observer {
                showSearchResult(it)
            })
        }

        (activity as? IMultiLiveRoomInfoMgr)?.observeSid(this, Observer{
            viewModel?.sid = it
        })

        // The first load clears the list and shows the loading view.
        reloadList()
    }

    /**
     * When hasExtend(category) is true, a non-empty result replaces the rows through setMembers,
     * and an empty result shows the empty view only if no rows exist yet. Otherwise the result is
     * appended with addMembers and the content view is shown even for an empty result, so nothing
     * is removed on an empty page.
     */
    private fun renderApplyList(members: List<MemberzVO>?) {
        requireView().findViewById<DatingStateLayout>(R.id.apply_list_refresh_layout).finishLoadMore()
        requireView().findViewById<DatingStateLayout>(R.id.apply_list_refresh_layout).finishRefresh()

        if (viewModel?.hasExtend(category) == true) {
            if (members.isNullOrEmpty()) {
                adapter?.dataList?.let {
                    if (it.isEmpty()) {
                        requireView().findViewById<DatingStateLayout>(R.id.apply_list_refresh_layout).showCommonEmptyView()
                    }
                }
            } else {
                requireView().findViewById<DatingStateLayout>(R.id.apply_list_refresh_layout).showContentView()
                adapter?.setMembers(members)
            }
        } else {
            requireView().findViewById<DatingStateLayout>(R.id.apply_list_refresh_layout).showContentView()
            if (!members.isNullOrEmpty()) {
                adapter?.addMembers(members)
            }
        }

        // For example, "like" with 3 rows shows the invite button, while "like" with no rows or
        // "men" with any rows hides it.
        val needShow = listOf("all", "anchor", "ordinary", "like").contains(category) && !adapter?.dataList.isNullOrEmpty()
        ViewExtUtil.setVisible(requireView().findViewById<TextView>(R.id.apply_list_tv_invite), needShow)
    }

    /**
     * The positive button only starts the kick-out; the dialog is closed later by kickOutMember
     * and only if the kick succeeds. The negative button just dismisses.
     */
    class DialogClickListener(
        private val dialog: CommonDialog,
        private val fragment: ApplyWaitingListFragment,
        private val member: RoomMemberForAdminVO
    ): CommonDialog.OnClickBottomListener {
        override fun onPositiveClick() {
            fragment.kickOutMember(member)
        }

        override fun onNegativeClick() {
            dialog.dismiss()
        }
    }

    private fun setupViews(context: Context) {
        // Adapters must exist first, since setupButtons reads adapter.dataList and
        // updateInviteButton reads selectedUids.
        initAdapters(context)
        initRefreshLayout()
        setupButtons()

        // Search UI is set up only for the same two categories that get a searchAdapter.
        if (category == "anchor" || category == "ordinary") {
            requireView().findViewById<ConstraintLayout>(R.id.search_view).visibility = View.VISIBLE

            requireView().findViewById<ImageView>(R.id.clear_text_iv).setOnClickListener {
                // Clearing the text returns to the main list but leaves the old search results in
                // searchAdapter.
                requireView().findViewById<EditText>(R.id.search_edit_text).setText("")
                showApplyListLayoutOnly()
            }

            // Throttled to 500 ms so rapid taps do not start duplicate searches.
            ViewExtUtil.setThrottleFirstClickListener(requireView().findViewById<TextView>(R.id.search_btn), 500) {
                performSearch()
            }
            // Returning true consumes the keyboard's search action; other actions fall through to
            // default handling.
            requireView().findViewById<EditText>(R.id.search_edit_text).setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch()
                    true
                } else {
                    false
                }
            }
            requireView().findViewById<EditText>(R.id.search_edit_text).addTextChangedListener(object: TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                // The clear button group is visible exactly while the field holds text.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    ViewExtUtil.setVisible(
                        requireView().findViewById<Group>(R.id.search_clear_group),
                        s?.isNotEmpty() ?: false
                    )
                }
            })
            // Sets the initial clear-button state for any text already in the field, since the
            // watcher only reacts to later changes.
            ViewExtUtil.setVisible(
                requireView().findViewById<Group>(R.id.search_clear_group),
                requireView().findViewById<EditText>(R.id.search_edit_text).text?.isNotEmpty() ?: false
            )
        } else if (category == "like") {
            requireView().findViewById<TextView>(R.id.top_tip_tv).visibility = View.VISIBLE
        }

        // Sets the invite button's enabled state once before any selection is made.
        updateInviteButton()
    }

    private fun setupButtons() {
        // For admins, cancel-apply is hidden. At this point the adapter still holds its empty
        // initial list, so the invite button starts hidden even in the four candidate categories
        // until renderApplyList shows it.
        if (isAdmin()) {
            requireView().findViewById<Group>(R.id.apply_list_tv_cancel_apply_group).visibility = View.GONE
            if (category != "all" && category != "anchor" && category != "ordinary" && category != "like") {
                requireView().findViewById<TextView>(R.id.apply_list_tv_invite).visibility = View.GONE
            } else {
                ViewExtUtil.setVisible(requireView().findViewById<TextView>(R.id.apply_list_tv_invite), !adapter?.dataList.isNullOrEmpty())
            }
        } else {
            requireView().findViewById<TextView>(R.id.apply_list_tv_invite).visibility = View.GONE
            // Non-admins see the cancel-apply group only when the flag is true with "men", or
            // false with "goddess"; every other combination hides it.
            if (BasicConfig.isLoggingEnabled && category == "men") {
                requireView().findViewById<Group>(R.id.apply_list_tv_cancel_apply_group).setVisibility(View.VISIBLE)
            } else if (!BasicConfig.isLoggingEnabled && category == "goddess") {
                requireView().findViewById<Group>(R.id.apply_list_tv_cancel_apply_group).setVisibility(View.VISIBLE)
            } else {
                requireView().findViewById<Group>(R.id.apply_list_tv_cancel_apply_group).setVisibility(View.GONE)
            }
        }

        // The host call is skipped if the context does not implement IMultiLiveRoomInfoMgr, but
        // the listener is still invoked with null.
        requireView().findViewById<TextView>(R.id.apply_list_tv_cancel_apply).setOnClickListener {
            (context as? IMultiLiveRoomInfoMgr)?.cancelApply()
            memberClickListener?.invoke(null)
        }
        requireView().findViewById<TextView>(R.id.apply_list_tv_invite).setOnClickListener {
            inviteSelected()
        }
    }

    private fun initRefreshLayout() {
        requireView().findViewById<DatingStateLayout>(R.id.apply_list_refresh_layout).apply {
            // Pull-to-refresh reloads without clearing, so old rows stay until new data arrives;
            // retry clears and shows the loading view.
            setEnableLoadMore(true)
            setOnRefreshListener {
                reloadList(false)
            }
            setOnLoadMoreListener {
                loadMore()
            }
            setRetryListener {
                reloadList()
            }
        }
    }

    private fun initAdapters(context: Context) {
        adapter = ApplyListAdapter(context, arrayListOf(), category).apply {
            // A single-row invite sends one uid and shows the toast at once, without waiting for
            // any result.
            onInviteUid = {
                inviteToRoom(mutableListOf(it))
                ToastUtils.showToast(R.string.live_room_manager_invite_hint)
            }
            // The business object and the selection and remove callbacks are set only while an
            // activity is attached; MultiLiveViewModel is activity-scoped, so its business object
            // is shared with the activity.
            activity?.let {
                business = ViewModelProviders.of(it).get(MultiLiveViewModel::class.java).adminWaitingListBusiness
                onSelectionChanged = {
                    updateInviteButton()
                }
                onRemoveCallback = {
                    showRemoveDialog(it)
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.apply_list_recycler_view).apply {
            adapter = this@ApplyWaitingListFragment.adapter
            layoutManager = LinearLayoutManager(context)
        }

        // Only "guestMembers" forwards row taps, looking up the member by adapter position in
        // dataList.
        if (category == "guestMembers") {
            adapter?.setOnItemClickListener(object:MultiItemTypeAdapter.OnItemClickListener{
                override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                    adapter?.dataList?.get(position)?.let {
                        memberClickListener?.invoke(it)
                    }
                }

                override fun onItemLongClick(
                    view: View?,
                    holder: RecyclerView.ViewHolder?,
                    position: Int
                ): Boolean {
                    // Returning false leaves long presses unconsumed.
                    return false
                }
            })
        }

        if (category == "anchor" || category == "ordinary") {
            if (context == null) return
            // The search adapter gets only the selection callback; no invite, remove or business
            // hooks are set on it.
            searchAdapter = ApplyListAdapter(context, arrayListOf(), category).apply {
                onSelectionChanged = {
                    updateInviteButton()
                }
            }
            requireView().findViewById<RecyclerView>(R.id.search_result_recycler_view).apply {
                adapter = this@ApplyWaitingListFragment.searchAdapter
                layoutManager = LinearLayoutManager(context)
            }

            requireView().findViewById<DatingStateLayout>(R.id.search_result_refresh_view).apply {
                // Retry reruns the search with whatever text is currently in the field.
                setRetryListener {
                    performSearch()
                }
            }
        }
    }

    private fun inviteToRoom(uids: List<Long>) {
        (context as? IMultiLiveRoomInfoMgr)?.inviteToRoom(uids, category)
    }

    private fun isAdmin(): Boolean {
        return (context as? IMultiLiveRoomInfoMgr)?.isAdmin() ?: false
    }

    /**
     * The member is removed from the list only when kickOutUser reports success; on failure the
     * row and the open dialog both stay.
     */
    private fun kickOutMember(member: RoomMemberForAdminVO) {
        activity?.let {
            ViewModelProviders.of(it)[MultiLiveViewModel::class.java].adminWaitingListBusiness.kickOutUser(member.uid!!) { result ->
                if (result) {
                    FrameworkLog.logWarning(
                        "ApplyWaitingListFragment",
                        "kickOutUser ${member.uid!!} result = $result"
                    )
                    adapter?.let { adapter ->
                        val index = adapter.dataList?.indexOf(member) ?: -1
                        // indexOf matches by equality; with 3 rows a match at 1 removes row 1 and
                        // notifies position 1, while a miss gives -1, which is outside 0..2 and is
                        // skipped.
                        if (index in (adapter.dataList?.indices ?: emptyList<Int>())) {
                            adapter.dataList?.removeAt(index)
                            adapter.notifyItemRemoved(index)
                        }

                        // After removing the last row the empty view replaces the list.
                        if (adapter.dataList?.isEmpty() == true) {
                            requireView().findViewById<DatingStateLayout>(R.id.apply_list_refresh_layout).showCommonEmptyView()
                        } else {
                            requireView().findViewById<DatingStateLayout>(R.id.apply_list_refresh_layout).showContentView()
                        }

                        dialog?.dismiss()
                    }
                }
            }
        }
    }

    private fun showRemoveDialog(member: RoomMemberForAdminVO) {
        // Any earlier dialog is dismissed first, so only one confirmation is open at a time.
        dialog?.let {
            it.dismiss()
            dialog = null
        }
        context?.let {
            dialog = CommonDialog(it).apply {
                setMessage(getString(R.string.confirm_remove_member_tip))
                setPositiveText(getString(AppResourceIds.string.confirm))
                setNegativeText(getString(AppResourceIds.string.cancel))
                // The listener keeps this dialog and this member, so confirming kicks out exactly
                // the member that was tapped.
                setBottomListener(DialogClickListener(this, this@ApplyWaitingListFragment, member))
            }
            dialog?.show()
        }
    }

    /**
     * With resetData true the rows are dropped and the loading view is shown; with false the
     * current rows stay visible during the reload.
     */
    private fun reloadList(resetData: Boolean = true) {
        if (resetData) {
            adapter?.dataList?.clear()
            requireView().findViewById<DatingStateLayout>(R.id.apply_list_refresh_layout).showLoadingView()
        }
        viewModel?.reload(category)
    }

    private fun showSearchResult(members: List<MemberzVO>?) {
        // A null result shows the empty view, but an empty list goes through setMembers and shows
        // the content view with no rows.
        if (members == null) {
            requireView().findViewById<DatingStateLayout>(R.id.search_result_refresh_view).showCommonEmptyView()
        } else {
            FrameworkLog.logWarning(
                "ApplyWaitingListFragment",
                "showSearchResult"
            )
            searchAdapter?.setMembers(members)
            requireView().findViewById<DatingStateLayout>(R.id.search_result_refresh_view).showContentView()
        }
    }

    /**
     * The visibility of search_result_refresh_view set here is what inviteSelected and
     * updateInviteButton check to choose an adapter.
     */
    private fun showSearchResultLayout() {
        ViewExtUtil.setVisible(requireView().findViewById<DatingStateLayout>(R.id.search_result_refresh_view), true)
        ViewExtUtil.setVisible(requireView().findViewById<DatingStateLayout>(R.id.apply_list_refresh_layout), false)
    }

    /**
     * Makes the main list the only visible container again, so invites use the main adapter's
     * selection.
     */
    private fun showApplyListLayoutOnly() {
        ViewExtUtil.setVisible(requireView().findViewById<DatingStateLayout>(R.id.search_result_refresh_view), false)
        ViewExtUtil.setVisible(requireView().findViewById<DatingStateLayout>(R.id.apply_list_refresh_layout), true)
    }

    private fun performSearch() {
        val searchKey = requireView().findViewById<EditText>(R.id.search_edit_text).text.toString()
        // Only a truly empty key is rejected with a toast and no request; a key made only of
        // spaces is still searched.
        if (searchKey.isEmpty()) {
            ToastUtils.showToast(R.string.preform_search_empty_key_tip)
            return
        }
        FrameworkLog.logWarning(
            "ApplyWaitingListFragment",
            "performSearch ${requireView().findViewById<EditText>(R.id.search_edit_text).text}"
        )
        // The keyboard is hidden before switching to the result container.
        hideKeyboard()

        viewModel?.searchOnlineUsers(category, searchKey)
        showSearchResultLayout()
        // The loading view stays until searchResultLiveData delivers a result.
        requireView().findViewById<DatingStateLayout>(R.id.search_result_refresh_view).showLoadingView()
    }

    private fun hideKeyboard() {
        (view?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
            requireView().findViewById<EditText>(R.id.search_edit_text).windowToken, 0
        )
    }

    /**
     * Only admins in the four candidate categories can invite. Anchor and ordinary use the search
     * adapter's selection while its container is visible; if that adapter or its selection is null
     * the method returns without inviting. Otherwise the main adapter's selection is used.
     */
    private fun inviteSelected() {
        val isInCandidateScope = listOf("all", "anchor", "ordinary", "like").contains(category)
        val isSearchScope = listOf("anchor", "ordinary").contains(category)
        if (isAdmin() && isInCandidateScope) {
            val uids = if (!isSearchScope || requireView().findViewById<DatingStateLayout>(R.id.search_result_refresh_view).visibility != View.VISIBLE)
                adapter?.selectedUids!!
                else searchAdapter?.selectedUids
                ?: return
            inviteToRoom(uids)

            // After an invite is sent, listeners are notified with null.
            memberClickListener?.invoke(null)
        }
    }

    /**
     * For example, "anchor" with search results visible and 2 rows selected there enables the
     * button, whatever the main list's selection; "men" always disables it.
     */
    private fun updateInviteButton() {
        val isInCandidateScope = listOf("all", "anchor", "ordinary", "like").contains(category)
        val isSearchScope = listOf("anchor", "ordinary").contains(category)

        if (!isInCandidateScope) {
            requireView().findViewById<TextView>(R.id.apply_list_tv_invite).isEnabled = false
        } else if (isSearchScope && requireView().findViewById<DatingStateLayout>(
                R.id.search_result_refresh_view
            ).visibility == View.VISIBLE
        ) {
            requireView().findViewById<TextView>(R.id.apply_list_tv_invite).isEnabled =
                    searchAdapter?.selectedUids?.isNotEmpty() ?: false
        } else {
            requireView().findViewById<TextView>(R.id.apply_list_tv_invite).isEnabled =
                    adapter?.selectedUids?.isNotEmpty() ?: false
        }
    }

    /**
     * Asks the ViewModel for more rows for this category; the result arrives through
     * membersLiveData and renderApplyList.
     */
    private fun loadMore() {
        viewModel?.loadTableData(category)
    }

    companion object Factory {
        /**
         * Stores the id under "tableId", the key onViewCreated reads back as the category.
         */
        fun newInstance(tableId: String): ApplyWaitingListFragment {
            return ApplyWaitingListFragment().apply {
                arguments = Bundle().apply {
                    putString("tableId", tableId)
                }
            }
        }
    }
}
