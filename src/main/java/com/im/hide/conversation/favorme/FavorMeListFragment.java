/*
 * Shows the paged list of users who favored the current user, with a blur overlay and a buy-VIP
 * dialog whose display depends on vipLocked. onViewCreated subscribes to bus events, builds the
 * views and adapter, obtains FavorMeViewModel, then bindListeners observes the ViewModel's list
 * LiveData and calls loadVipStatus, which starts the first load either directly or through the VIP
 * listener. Every list result ends in renderList, which uses the shared page counter to choose
 * between replacing and appending, advances the counter, and picks the loading, empty, error or
 * content state. vipLocked, set by the VIP listener, gift events or the disabled-flag path, drives
 * updateBlurView, maybeShowBuyDialog and updateUnreadNum.
 */
package com.im.hide.conversation.favorme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnovel.live.gift.WalletApi;
import com.selnovel.live.gift.bean.VipChangedListener;
import com.selnovel.live.gift.event.EmptyGiftMessage;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorvarex.callme.commonresource.event.LongIdEvent;
import com.dorvarex.callme.commonresource.event.LongPayloadEvent;
import com.dorvarex.callme.framework.log.LogHelper;
import com.dorvarex.callme.framework.platform.BaseFragment;
import com.dorvarex.callme.framework.rxbus.RxBus;
import com.dorvarex.callme.framework.util.BasicConfig;
import com.dorvarex.callme.framework.util.NetTypeUtils;
import com.dorvarex.callme.framework.widget.EmptyDataView;
import com.dorvarex.callme.framework.widget.datingstatelayout.DatingStateLayout;
import com.dorvarex.callme.personal.api.IPersonalPageService;
import com.dorvarex.callme.statistic.IEventReporter;
import com.dorvarex.guestclient.IGuestClientService;
import com.im.api.IFavorMeNum;
import com.im.hide.AppResources;
import com.im.hide.conversation.model.FavorMeUser;
import com.im.hide.impl.FavorMeInviteHandler;
import com.im.hide.ui.ChatActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.yy.blur.BlurHelper;
import com.yy.blur.drawable.BlurDrawable;
import com.yy.blur.drawable.RectDrawable;
import com.yy.blur.drawable.ViewBlurDrawable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.api.event.ServiceMessageEvent;

/**
 * Fragment displaying the list of users who favored the current user.
 */
public class FavorMeListFragment extends BaseFragment {

    private View rootLayout;
    private View blurView;
    private DatingStateLayout datingStateLayout;
    private RecyclerView recyclerView;
    private FavorMeListAdapter adapter;

    private FavorMeViewModel viewModel;
    /**
     * The next page to request. While it is 1, the next non-empty result replaces the list; after
     * each non-empty result it goes up by one.
     */
    private int page = 1;
    /**
     * Stays true until the first non-empty replacing result. While it is true, onVisible neither
     * syncs unread counts nor reloads.
     */
    private boolean firstLoad = true;
    /**
     * Keeps the unread-count sync triggered by list loading or becoming visible to a single call
     * per fragment instance.
     */
    private boolean unreadSynced;
    /**
     * Lets maybeShowBuyDialog open the dialog on its own at most once.
     */
    private boolean showBuyDialog = true;
    private boolean vipLocked;
    /**
     * Created lazily the first time the overlay becomes visible, and destroyed in onDestroy.
     */
    private BlurDrawable blurDrawable = null;
    /**
     * Created once on first use and reused; its click listener is replaced on each show.
     */
    private BuyVipForFavorMeDialog buyVipDialog;

    public static FavorMeListFragment newInstance() {
        return new FavorMeListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogHelper.logError("FavorMeListFragment", "onCreateView");
        return inflater.inflate(AppResources.LayoutRes2.fragment_favor_me_list, container, false);
    }

    private void initViewModel() {
        // Scoped to this fragment, so the same ViewModel and its loading flag survive
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(FavorMeViewModel.class);
    }

    @Override
    public void onViewCreated(@NotNull View view, @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subscribeBusEvents();
        // This order is required: bindListeners uses the views and adapter built by initViews, and
        // the viewModel from initViewModel.
        initViews(view);
        initViewModel();
        bindListeners();

    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing service skips the unread refresh without error.
        IFavorMeNum iFavorMeNum = ServiceAxis.INSTANCE.getService(IFavorMeNum.class);
        if (iFavorMeNum == null) {
            return;
        }
        iFavorMeNum.updateFavorMeUnreadNum();
    }

    private void subscribeBusEvents() {
        // Gift messages are moved to the main thread because refreshOnGift changes views. The
        // service-event subscription below has no observeOn, so onLikeMeEvent runs on the thread
        // that emitted the event.
        addDisposable(RxBus.getDefault().observe(EmptyGiftMessage.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(giftMessage -> {
                    onGiftEvent(giftMessage);
                })
        );

        addDisposable(RxBus.getDefault().observe(ServiceMessageEvent.class)
                .subscribe(likeMeEvent -> {
                    onLikeMeEvent(likeMeEvent);
                })
        );

    }

    private void onGiftEvent(EmptyGiftMessage giftMessage) throws Exception {
        refreshOnGift(giftMessage);
    }

    private void onLikeMeEvent(ServiceMessageEvent likeMeEvent) throws Exception {
        // Only the likeMe function of this service triggers a reload from page 1.
        if ("svc_callme_cast".equals(likeMeEvent.getServiceName()) && "likeMe".equals(likeMeEvent.getFunctionName())) {
            page = 1;
            viewModel.loadFavorMeUsers(page);
            if (!vipLocked) {
            }
        }
    }

    private void bindListeners() {
        datingStateLayout.setEnableLoadMore(true);
        datingStateLayout.setOnRefreshListener(this::onRefresh);
        datingStateLayout.setOnLoadMoreListener(this::onLoadMore);
        datingStateLayout.setRetryListener(this::onRetry);

        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        updateBlurView();
        blurView.setOnClickListener(this::onBlurViewClick);

        // Observing with the fragment as lifecycle owner stops delivery once the fragment is
        // destroyed.
        viewModel.getUserLiveData().observe(this, this::onFavorMeListChanged);
        // Nothing loads the list before this point; loadVipStatus triggers the first request.
        loadVipStatus();
    }

    /**
     * Load more is re-enabled because renderList turns it off after an empty continuation page.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        datingStateLayout.setEnableLoadMore(true);
        page = 1;
        viewModel.loadFavorMeUsers(page);
    }

    /**
     * Requests the current page value, which renderList has already advanced past the last page
     * shown.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        viewModel.loadFavorMeUsers(page);
    }

    /**
     * Returns Unit to satisfy the retry callback's signature. Reloading the VIP status leads to a
     * page-1 load on both of its paths.
     */
    private Unit onRetry() {
        showEmptyState(EmptyDataView.Model.LOADING);
        loadVipStatus();
        return Unit.INSTANCE;
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter == null || adapter.getItem(position) == null) {
            return;
        }
        openChat((FavorMeUser) adapter.getItem(position));
    }

    /**
     * The row is read through the field adapter rather than the parameter. The avatar and nickname
     * open the personal page and report an event, while the invite icon is handed to
     * FavorMeInviteHandler.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int viewId = view.getId();
        FavorMeUser user = this.adapter.getItem(position);
        if (user == null) {
            return;
        }
        if (viewId == AppResources.IdRes2.avatar || viewId == AppResources.IdRes2.favor_me_nickname) {
            IPersonalPageService iPersonalPageService = ServiceAxis.INSTANCE.getService(IPersonalPageService.class);
            iPersonalPageService.toPersonalPage(getContext(), user.uid);
            ServiceAxis.INSTANCE.getService(IEventReporter.class).reportEvent("10702", "0001", null);
        } else if (viewId == AppResources.IdRes2.iconInviteCall) {
            FavorMeInviteHandler.INSTANCE.clickIconInvite(this, user);
        }
    }

    /**
     * The blur overlay opens the buy dialog only when the flag is on and vipLocked is false.
     */
    private void onBlurViewClick(View v) {
        if (BasicConfig.AppConfig2.isLoggingEnabled() && !vipLocked) {
            showBuyVipDialog();
        }
    }

    private void onFavorMeListChanged(List<FavorMeUser> favorMeUsers) {
        renderList(favorMeUsers);
    }

    private void openChat(FavorMeUser item) {
        if (item != null) {
            ChatActivity.ChatLaunchBuilder conversationParams = new ChatActivity.ChatLaunchBuilder(getContext(), item.uid);
            conversationParams.setAvatar(item.avatar);
            conversationParams.setNickname(item.nickname);
            conversationParams.launch();
        }
    }

    /**
     * LongIdEvent marks the matching user as followed and LongPayloadEvent as not followed; both
     * are skipped while the fragment is inactive.
     */
    public void subscribeFollowEvents() {
        addDisposable(RxBus.getDefault().observe(LongIdEvent.class).subscribe(this::onFollowStateEvent));
        addDisposable(RxBus.getDefault().observe(LongPayloadEvent.class).subscribe(this::onFollowChangedEvent));
    }

    private void onFollowStateEvent(LongIdEvent longIdEvent) throws Exception {
        if (isFragmentActive()) {
            updateFollowState(longIdEvent.value, true);
        }
    }

    private void onFollowChangedEvent(LongPayloadEvent longPayOutEvent) throws Exception {
        if (isFragmentActive()) {
            updateFollowState(longPayOutEvent.value, false);
        }
    }

    /**
     * Linear search by uid that updates only the first match and redraws just that row.
     */
    private void updateFollowState(long anchorId, boolean follow) {
        if (adapter != null) {
            List<FavorMeUser> list = adapter.getData();
            if (list != null) {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    if (list.get(i).uid == anchorId) {
                        list.get(i).isFollow = follow;
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Releases the blur drawable, closes the dialog and unregisters the same listener instance
     * that loadVipStatus registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (blurDrawable != null) {
            blurDrawable.destroy();
        }
        dismissBuyDialog();
        ServiceAxis.INSTANCE.getService(WalletApi.class).unRegisterVipChangedListener(vipChangedListener);

    }

    /**
     * With the flag on, the list loads only when vipChangedListener.onChanged responds. With the
     * flag off, the overlay is hidden and page 1 loads immediately.
     */
    private void loadVipStatus() {
        if (BasicConfig.AppConfig2.isLoggingEnabled()) {
            ServiceAxis.INSTANCE.getService(WalletApi.class).registerVipChangedListener(vipChangedListener);
            ServiceAxis.INSTANCE.getService(WalletApi.class).updateVipStatus();
        } else {
            vipLocked = true;
            updateBlurView();
            page = 1;
            viewModel.loadFavorMeUsers(page);
        }
    }

    private void initViews(View view) {
        rootLayout = view.findViewById(AppResources.IdRes2.root_ll);
        blurView = view.findViewById(AppResources.IdRes2.blur_view);
        recyclerView = view.findViewById(AppResources.IdRes2.recyclerView);
        datingStateLayout = view.findViewById(AppResources.IdRes2.xrefreshview);
        adapter = new FavorMeListAdapter();
        recyclerView.setAdapter(adapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);


        // Any layout change of the list redraws the blur while the overlay is visible and has rows
        // beneath it.
        recyclerView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
    }

    private void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (blurDrawable != null && blurView.getVisibility() == View.VISIBLE && recyclerView.getChildCount() > 0) {
            ((ViewBlurDrawable) blurDrawable).invalidateBlur();
        }
    }

    /**
     * The overlay shows only when vipLocked is false and the flag is on. The visibility checks
     * make the drawable setup and the report event run only on a change to visible. The drawable
     * is attached once, blurring rootLayout with radius 10 and refreshing every 200 ms.
     */
    private void updateBlurView() {
        if (vipLocked || !BasicConfig.AppConfig2.isLoggingEnabled()) {
            if (blurView.getVisibility() != View.GONE) {
                blurView.setVisibility(View.GONE);
                if (blurDrawable != null)
                    blurDrawable.setEnabled(false);
            }
        } else {
            if (blurView.getVisibility() != View.VISIBLE) {
                blurView.setVisibility(View.VISIBLE);
                if (blurDrawable == null) {
                    blurDrawable = BlurHelper.attach(blurView, rootLayout);
                    blurDrawable.setMode(1);
                    ((ViewBlurDrawable) blurDrawable).setBlurRadius(10);
                    blurDrawable.setRefreshInterval(200L);
                    blurDrawable.setTheme(RectDrawable.Theme.NORMAL);
                    blurDrawable.setEnabled(true);
                }
                ServiceAxis.INSTANCE.getService(IEventReporter.class).reportEvent("10705", "0002", null);
            }
        }
    }

    /**
     * True once a non-empty page has been rendered since the last reset. For example, after a
     * reset page is 1, a 20-item result replaces the list and sets page to 2, and the next result
     * is then appended.
     */
    private boolean hasNextPage() {
        return page > 1;
    }

    /**
     * After the first load, becoming visible syncs unread counts once if rows exist, may open the
     * buy dialog, and reloads from page 1. On the first visit the reload is skipped because
     * bindListeners already started one.
     */
    @Override
    public void onVisible() {
        if (!firstLoad && !unreadSynced && adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
            updateUnreadNum();
            unreadSynced = true;
        }
        maybeShowBuyDialog();
        if (!firstLoad) {
            page = 1;
            viewModel.loadFavorMeUsers(page);
        }
    }

    private boolean hasData() {
        return adapter != null && adapter.getItemCount() > 0;
    }

    /**
     * A null result means the request failed, an empty list means no more rows, and a non-empty
     * list is content.
     */
    private void renderList(List<FavorMeUser> favorMeUsers) {
        if (favorMeUsers != null) {
            if (!favorMeUsers.isEmpty()) {
                if (hasNextPage()) {
                    adapter.addData(favorMeUsers);
                    datingStateLayout.finishLoadMore();
                } else {
                    adapter.setNewData(favorMeUsers);
                    datingStateLayout.showContentView();
                    if (firstLoad) {
                        if (hasData()&&!unreadSynced) {
                            updateUnreadNum();
                            unreadSynced=true;
                        }
                        firstLoad = false;
                    }
                }
                // page advances only for non-empty results, so an empty or failed page is
                // requested again with the same number.
                page++;
            } else {
                // An empty continuation marks the end of the list; load more stays off until
                // onRefresh enables it again.
                if (hasNextPage()) {
                    datingStateLayout.finishLoadMore();
                    datingStateLayout.setEnableLoadMore(false);
                } else {
                    // An empty first page clears the rows, hides the overlay and shows the member
                    // empty view.
                    adapter.setNewData(null);
                    blurView.setVisibility(View.GONE);
                    showEmptyState(EmptyDataView.Model.NO_DATA);
                }
            }
        } else {
            // On failure, existing rows are kept. With no rows, the connection check chooses
            // between the network-error view and the no-data view.
            if (hasData()) {
                datingStateLayout.finishLoadMore();
            } else {
                blurView.setVisibility(View.GONE);
                if (!NetTypeUtils.isNetworkAvailable(getContext())) {
                    showEmptyState(EmptyDataView.Model.NETWORK_ERROR);
                } else {
                    showEmptyState(EmptyDataView.Model.NO_DATA);
                }
            }
        }
        // Refresh always finishes here. The overlay is re-evaluated only when rows exist, since
        // the empty branches hide it.
        datingStateLayout.finishRefresh();
        if (hasData()) {
            updateBlurView();
        }
    }

    /**
     * When rows exist, the requested state is ignored and the content view is shown. LOADING shows
     * the loading view, NO_DATA the member empty view, and any other state the error view.
     */
    private void showEmptyState(EmptyDataView.Model state) {
        if (!hasData()) {
            if (state == EmptyDataView.Model.LOADING) {
                datingStateLayout.showLoadingView(1000L);
            } else if (state == EmptyDataView.Model.NO_DATA) {
                datingStateLayout.showMemberEmptyView();
            } else {
                datingStateLayout.showErrorView();
            }
        } else {
            datingStateLayout.showContentView();
        }
    }

    private void dismissBuyDialog() {
        if (buyVipDialog != null && buyVipDialog.isShowing()) {
            buyVipDialog.dismiss();
        }
    }

    /**
     * Does nothing when vipLocked is true or the dialog is already showing. Both buttons report
     * their event and then dismiss the dialog.
     */
    private void showBuyVipDialog() {
        if (!vipLocked) {
            if (buyVipDialog == null) {
                buyVipDialog = new BuyVipForFavorMeDialog(getActivity());
            }
            if (buyVipDialog.isShowing()) {
                return;
            }
            buyVipDialog.setOnClickEventListener(new BuyVipForFavorMeDialog.OnClickEventListener() {
                @Override
                public void onConfirm() {
                    ServiceAxis.INSTANCE.getService(WalletApi.class).toVipPage(getContext(), 5);
                    ServiceAxis.INSTANCE.getService(IEventReporter.class).reportEvent("10707", "0001", null);
                    buyVipDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    ServiceAxis.INSTANCE.getService(IEventReporter.class).reportEvent("10708", "0001", null);
                    buyVipDialog.dismiss();
                }
            });
            buyVipDialog.show();
            ServiceAxis.INSTANCE.getService(IEventReporter.class).reportEvent("10706", "0002", null);

        }
    }

    /**
     * Shows the dialog automatically once, and only after rows exist. If vipLocked is true, any
     * open dialog is closed instead.
     */
    private void maybeShowBuyDialog() {
        if (showBuyDialog && !vipLocked && hasData()) {
            showBuyVipDialog();
            showBuyDialog = false;
        } else if (vipLocked) {
            dismissBuyDialog();
        }
    }

    /**
     * The unread count is refreshed only while vipLocked is true.
     */
    private void updateUnreadNum() {
        if (vipLocked) {
            ServiceAxis.INSTANCE.getService(IFavorMeNum.class).updateFavorMeUnreadNum();
        }
    }

    /**
     * Held in a field so registering and unregistering use the same instance. Changes are ignored
     * when the flag is off or the fragment is inactive; otherwise the new lock state is applied
     * and page 1 is reloaded.
     */
    private VipChangedListener vipChangedListener = new VipChangedListener() {
        @Override
        public void onChanged(boolean vipLockState) {
            if (BasicConfig.AppConfig2.isLoggingEnabled()) {
                if (isFragmentActive()) {
                    vipLocked = vipLockState;
                    updateBlurView();
                    page = 1;
                    viewModel.loadFavorMeUsers(page);
                    maybeShowBuyDialog();
                }
            }

        }
    };

    /**
     * The dialog flow passes uid and nickname with fixed arguments 4, true and 0L.
     */
    public void startInviteCall(FavorMeUser item) {
        ServiceAxis.INSTANCE.getService(IGuestClientService.class).startInviteLiveRoomActivity(getActivity(), item.uid, item.nickname, 4, true, 0L);
    }

    /**
     * Any gift message sets vipLocked, which hides the overlay and refreshes the unread count. A
     * null blurView means the views are not built yet, so the event is ignored.
     */
    private void refreshOnGift(EmptyGiftMessage message) {
        if (blurView != null) {
            vipLocked = true;
            updateBlurView();
            updateUnreadNum();

        }
    }
}
