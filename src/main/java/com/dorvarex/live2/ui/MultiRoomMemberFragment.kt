/*
 * Shows the members of a multi-person live room as a bottom sheet dialog, with pull-to-refresh,
 * load-more and retry. Paging requests go through the activity-scoped MultiLiveViewModel, and its
 * member list live data fills the RecyclerView adapter. Both paths end in updateStateLayout, which
 * picks the loading, error, empty or content view and stops the refresh and load-more indicators.
 * Tapping another user's row closes this dialog and opens that user's info popup. Each row shows
 * the avatar, pendant, nickname, age and gender badge, flag and region text.
 */
package com.dorvarex.live2.ui

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.commonresource.entity.Privilege
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.commonresource.widget.AvatarMedalView
import com.dorvarex.callme.framework.commonadapter.CommonAdapter
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.util.QuicUrlUtils
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.framework.widget.datingstatelayout.DatingStateLayout
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live2.MultiLiveViewModel
import com.dorvarex.live2.R
import com.dorvarex.live2.api.bean.RoomMemberBean
import com.dorvarex.live2.ui.dialog.UserInfoPopupDialog
import com.dorvarex.live2.utils.ResourceNameResolver
import tv.athena.core.axis.Axis

class MultiRoomMemberFragment : BaseDialog() {
    private var viewModel: MultiLiveViewModel? = null
    /**
     * Page last requested: a refresh or retry resets it to 0, and each load-more adds one.
     */
    private var pageIndex = 0
    /**
     * Stays null until initView runs, so calls on it use safe calls.
     */
    private var adapter: RoomMemberListAdapter? = null

    override fun getDialogName(): String {
        return "MultiRoomMemberFragment"
    }

    companion object {
        fun newInstance() = MultiRoomMemberFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Frameless full-screen style; onViewCreated then sizes the window as a bottom sheet.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.commonresource_DialogFullScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.room_member_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(true)
        // The window spans the full width, is 420 dp tall, sits at the bottom and dims whatever is
        // behind it to 0.6.
        dialog?.window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            val lp = it.attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = DisplayUtils.dpToPx(420f)
            lp.gravity = Gravity.BOTTOM
            it.attributes = lp
            it.setDimAmount(0.6f)
        }

        // initView must run first, because the observer set up in initViewModel writes into the
        // adapter created there.
        initView()
        initViewModel()
    }

    private fun initViewModel() {
        val activity = activity!!
        // The view model is taken from the activity, so this dialog shares its member list and
        // paging with the activity's other users of MultiLiveViewModel.
        viewModel = ViewModelProviders.of(activity).get(MultiLiveViewModel::class.java).apply {
            // The fragment itself is the lifecycle owner, so updates arrive only while the
            // fragment is at least started.
            roomMemberListLiveData.observe(this@MultiRoomMemberFragment, Observer<List<RoomMemberBean>> { members ->
                adapter?.updateList(members)
                // Points at the first row of the current page: with pageIndex 2 that is position 2
                // × MEMBER_PAGE_SIZE.
                adapter?.notifyItemChanged(pageIndex * MultiLiveViewModel.MEMBER_PAGE_SIZE)
                // A null or empty emission shows the empty view, and any other list shows the
                // content.
                updateStateLayout(true, members.isNullOrEmpty())
            })
        }
        // The first load always asks for page 0.
        loadData(false)
    }

    private fun loadData(loadMore: Boolean) {
        pageIndex = if (loadMore) pageIndex + 1 else 0
        // Whenever the view model calls this two-argument callback, the error view is shown and
        // both indicators stop.
        viewModel?.getChannelUsersPage(pageIndex, true) { _, _ ->
            updateStateLayout(false, true)
        }
    }

    private fun initView() {
        // Shows the loading view until the first emission or callback replaces it.
        requireView().findViewById<DatingStateLayout>(R.id.refresh_member)?.showLoadingView()
        adapter = RoomMemberListAdapter(context!!, R.layout.live_room_member_item, mutableListOf())
        adapter?.setUidClickListener({ _ ->
        })
        requireView().findViewById<RecyclerView>(R.id.rv_member)?.let {
            it.adapter = adapter

            it.layoutManager = LinearLayoutManager(it.context)
        }
        initEvent()
    }

    private fun initEvent() {
        // dismissAllowingStateLoss lets the close button work even after the state has been saved.
        requireView().findViewById<AppCompatImageView>(R.id.close)?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        requireView().findViewById<DatingStateLayout>(R.id.refresh_member)?.let {
            it.setOnRefreshListener {
                loadData(false)
            }
            // A retry starts again from page 0 and shows the loading view again until the result
            // comes back.
            it.setRetryListener {
                loadData(false)
                requireView().findViewById<DatingStateLayout>(R.id.refresh_member)?.showLoadingView()
            }
            it.setOnLoadMoreListener {
                loadData(true)
            }
        }

        adapter?.let { memberAdapter ->
            memberAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                    // getItem returns null for an out-of-range position, so such a tap does
                    // nothing.
                    val bean = memberAdapter.getItem(position) as? RoomMemberBean ?: return
                    // The manager is taken before dismiss(), so the popup is still shown through
                    // it after this dialog goes away.
                    fragmentManager?.let {
                        // Tapping your own row is ignored and keeps the list open.
                        if (bean.uid != UserIdUtils.getUserId()) {
                            dismiss()
                            UserInfoPopupDialog.show(it, bean.uid)
                        }
                    }
                }

                override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                    return false
                }
            })
        }
    }

    /**
     * Every load path ends here: success chooses between the empty view and the content view,
     * failure shows the error view, and both always stop the refresh and load-more indicators.
     */
    private fun updateStateLayout(success: Boolean, isEmpty: Boolean) {
        if (!success) {
            view?.findViewById<DatingStateLayout>(R.id.refresh_member)?.showErrorView()
        } else {
            if (isEmpty == true) {
                view?.findViewById<DatingStateLayout>(R.id.refresh_member)?.showMemberEmptyView()
            } else {
                view?.findViewById<DatingStateLayout>(R.id.refresh_member)?.showContentView()
            }
        }
        view?.findViewById<DatingStateLayout>(R.id.refresh_member)?.finishRefresh()
        view?.findViewById<DatingStateLayout>(R.id.refresh_member)?.finishLoadMore()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Reports a fixed event pair on every dismissal, whether it came from the close button, an
        // outside touch or a row tap.
        Axis.getService(IEventReporter::class.java)?.reportEvent("16013", "0001")
    }

    /**
     * Binds each RoomMemberBean to the row layout passed in, keeping rows in a mutable list that
     * updateList replaces as a whole.
     */
    class RoomMemberListAdapter(context: Context, layoutResId: Int, data: MutableList<RoomMemberBean>) : CommonAdapter<RoomMemberBean>(context, layoutResId, data) {
        private var uidClickListener: ((Long) -> Unit)? = null
        private val context = context


        fun updateList(members: List<RoomMemberBean>) {
            mDatas.clear()
            mDatas.addAll(members)
            notifyDataSetChanged()
        }

        /**
         * getOrNull gives null for any index outside the list.
         */
        fun getItem(position: Int): RoomMemberBean? = mDatas.getOrNull(position)

        fun setUidClickListener(listener: ((Long) -> Unit)?) {
            uidClickListener = listener
        }

        override fun convert(holder: CommonViewHolder?, data: RoomMemberBean?, position: Int) {
            data ?: return
            holder ?: return
            // Rows are reused, so every view below is set on both branches, or its old state is
            // cleared in onViewRecycled.
            val roomMemberHeaderView = holder.getView<AvatarMedalView>(R.id.civ_head_img)
            val nick = holder.getView<TextView>(R.id.tv_user_name)
            // 加载头像
            GlideUtils.loadWithPlaceholder(
                    roomMemberHeaderView.avatarView,
                    QuicUrlUtils.appendQuicParam(data.avatar_url),
                    if (data.sex == 1) R.drawable.live_room_male_seat_icon else R.drawable.live_room_female_seat_icon
            )

            // 加载头像挂件
            data.privileges?.let { p ->
                roomMemberHeaderView.loadDecoration(Privilege(data.uid, p).getAvatarDecoration())
            } ?: GlideUtils.load(roomMemberHeaderView.medalView, "")

            // 设置用户昵称
            nick.text = data.nickName
            // 隐藏金币数
            val price = holder.getView<TextView>(R.id.tv_user_coins)
            // INVISIBLE keeps the coin view's space in the row while hiding it.
            price.visibility = View.INVISIBLE

            // For an age of 0 or more, the badge shows the age; a negative age hides it.
            val genderTv = holder.getView<TextView>(R.id.gender_age_tv)
            //设置性别和年龄，注意，年龄可能为0
            if (data.age >= 0) {
                genderTv.visibility = View.VISIBLE
                genderTv.text = data.age.toString()
                //然后根据性别更改icon和backgroud
                var drawable: Drawable? = null
                // sex 1 gives the male icon and background and sex 2 the female ones; for any
                // other value the icon is cleared.
                if (data.sex == 1) {
                    drawable = mContext.resources.getDrawable(R.drawable.ic_male_white)
                    genderTv.setBackgroundResource(R.drawable.bg_rect3_ff95c3fa)
                } else if (data.sex == 2) {
                    drawable = mContext.resources.getDrawable(R.drawable.ic_female_white)
                    genderTv.setBackgroundResource(R.drawable.bg_rect3_fffa95e5)
                }
                genderTv.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
            } else {
                genderTv.visibility = View.GONE
            }
            // 设置国旗
            val countryFlag = holder.getView<ImageView>(R.id.national_flag_iv)
            // The flag is hidden for a null or empty regionIcon.
            if (!TextUtils.isEmpty(data.regionIcon)) {
                countryFlag.visibility = View.VISIBLE
                com.dorvarex.callme.framework.glide.GlideUtils.load(countryFlag, data.regionIcon)
            } else {
                countryFlag.visibility = View.GONE
            }
            // 设置国家文本
            val countryTv = holder.getView<TextView>(R.id.country_tv)
            val region = data.region
            // The region text is hidden for a null or empty region; otherwise ResourceNameResolver
            // turns the region into display text.
            if (region.isNullOrEmpty()) {
                countryTv.visibility = View.GONE
            } else {
                countryTv.visibility = View.VISIBLE
                countryTv.text = ResourceNameResolver.resolveString(context, data.region)
            }
        }

        override fun onViewRecycled(holder: CommonViewHolder) {
            super.onViewRecycled(holder)
            // Clears the pendant when a row is recycled, so a reused row never shows the previous
            // member's decoration.
            holder.getView<AvatarMedalView>(R.id.civ_head_img)?.clearDecoration()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
