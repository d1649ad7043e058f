/*
 * Shows the conversation list with search, pull-to-refresh, paged loading, a call-record view and
 * an optional notification-settings header. Pages of 50 are requested from a ConversationViewModel
 * scoped to the host activity. Results come back through resultLiveData into the adapter, while
 * loadCompleteEvent drives the paging steps in loadConversations and onLoadMoreFinished, which
 * share pageIndex, loadingMore and refreshPending. The first load starts when the view is created,
 * but only if a bus login exists and EnabledHolder is enabled; UnbindGoogleEvent and IMLoginEvent
 * trigger it again. Row clicks open chats, fixed system entries or a profile, and long clicks
 * offer to delete user conversations.
 */
package com.im.hide.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorvarex.callme.commonresource.entity.UserInfo;
import com.dorvarex.callme.framework.log.LogHelper;
import com.dorvarex.callme.framework.platform.BaseFragment;
import com.dorvarex.callme.framework.rxbus.RxBus;
import com.dorvarex.callme.framework.widget.datingstatelayout.DatingStateLayout;
import com.dorvarex.callme.framework.widget.dialog.CommonDialog;
import com.dorvarex.callme.login.ILoginService;
import com.dorvarex.callme.login.message.UnbindGoogleEvent;
import com.dorvarex.callme.personal.api.IPersonalPageService;
import com.dorvarex.callme.statistic.IEventReporter;
import com.dorvarex.guestclient.live.adapter.CallRecordEntity;
import com.dorvarex.guestclient.viewmodel.CallRecordModel;
import com.im.api.IIMUI;
import com.im.api.chatentry.ChatEntry;
import com.im.hide.AppResources;
import com.im.hide.conversation.favorme.FavorMeListActivity;
import com.im.hide.conversation.model.ConversationItem;
import com.im.hide.conversation.model.ConversationListResult;
import com.im.hide.conversation.myfavor.MyFavorListActivity;
import com.im.hide.conversation.widget.VideoChatRecordLayout;
import com.im.hide.event.EnabledHolder;
import com.im.hide.event.IMLoginEvent;
import com.im.hide.impl.DiscoveryHandler;
import com.im.hide.ui.ChatActivity;
import com.im.hide.widget.ConversationListAdapter;
import com.im.hide.widget.SearchView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.core.sly.ComponentRegistry;

public class ConversationFragment extends BaseFragment {
    private static final String TAG = "ConversationFragment";

    private SearchView searchView;
    private DatingStateLayout stateLayout;
    private VideoChatRecordLayout recordLayout;
    private RecyclerView recyclerView;

    private ConversationViewModel viewModel;
    private CallRecordModel callRecordModel;

    private ConversationListAdapter adapter;
    private View headerView;

    /**
     * Starts true and is cleared the first time a result leaves the adapter with items.
     */
    private boolean hasLoaded = true;
    /**
     * True from the moment a page request is sent until loadCompleteEvent reports back; while it
     * is true, loadConversations sends no request.
     */
    private boolean loadingMore = false;
    /**
     * 1-based page number sent to the view model; reset to 1 on every refresh and raised by one
     * each time a page reports that more data exists.
     */
    private int pageIndex = 1;
    /**
     * Set when a refresh arrives while a page request is in flight.
     */
    private boolean refreshPending = false;

    /**
     * Shared by both header buttons: the settings text opens the notification settings, and the
     * close icon detaches the header. updateHeaderView can attach it again later, because
     * headerView is set back to null.
     */
    private View.OnClickListener notificationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogHelper.logInfo(TAG, "mNotificationClickListener");
            if (v.getId() == AppResources.IdRes2.notification_setting_tv) {
                viewModel.openNotificationSettings(ConversationFragment.this);
            } else if (v.getId() == AppResources.IdRes2.notification_close_iv && headerView != null) {
                adapter.removeHeaderView(headerView);
                headerView = null;
            }
        }
    };
    private Observer<ConversationListResult> conversationObserver = result -> onConversationListChanged(result);

    /**
     * The Boolean is true when the view model reports the last page and false when more pages
     * remain.
     */
    private Observer<Boolean> loadingObserver = isLoadComplete -> onLoadMoreFinished(isLoadComplete);

    private SearchView.SearchListener searchListener = searchKey -> onSearch(searchKey);
    /**
     * Pull-to-refresh always restarts from page 1 but, unlike the retry and login paths, does not
     * call showLoadingView.
     */
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            LogHelper.logInfo(TAG, "mOnRefreshListener");
            loadConversations(true);
        }
    };
    /**
     * Retry from the error state reloads page 1 and passes 500 to showLoadingView, where the event
     * paths pass 0.
     */
    private Function0<Unit> retryListener = new Function0<Unit>() {
        @Override
        public Unit invoke() {
            LogHelper.logInfo(TAG, "mOnRetryListener");
            stateLayout.showLoadingView(500);
            loadConversations(true);
            return Unit.INSTANCE;
        }
    };

    private BaseQuickAdapter.OnItemLongClickListener itemLongClickListener = (adapter, view, position) -> onItemLongClick(adapter, view, position);

    private BaseQuickAdapter.OnItemClickListener itemClickListener = (adapter, view, position) -> onItemClick(adapter, view, position);

    private BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = (adapter, view, position) -> onItemChildClick(adapter, view, position);

    public static ConversationFragment newInstance() {
        return new ConversationFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutRes2.fragment_conversation2, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        searchView = view.findViewById(AppResources.IdRes2.searView);
        stateLayout = view.findViewById(AppResources.IdRes2.content_xrv);
        recordLayout = view.findViewById(AppResources.IdRes2.videoChatRecordLayout);
        recyclerView = view.findViewById(AppResources.IdRes2.content_rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new ConversationListAdapter();
        // Both view models are scoped to the activity, so fragments of the same activity share
        // these instances and their data outlives this fragment's view.
        viewModel = ViewModelProviders.of(getActivity()).get(ConversationViewModel.class);
        callRecordModel = ViewModelProviders.of(getActivity()).get(CallRecordModel.class);
        recyclerView.setAdapter(adapter);
        updateHeaderView();
        // bindListeners reads viewModel, callRecordModel, adapter and the found views, so it must
        // run after all of them are assigned.
        bindListeners();

        ILoginService loginService = ServiceAxis.INSTANCE.get(ILoginService.class);
        // If the login service is missing, there is no bus login or IM is disabled, the list stays
        // unloaded until one of the RxBus events subscribed in bindListeners arrives.
        if (loginService != null && loginService.isBusLogin() && EnabledHolder.INSTANCE.getEnabled()) {
            LogHelper.logError(TAG, "onViewCreated loadConversationData 1");
            stateLayout.showLoadingView(0);
            loadConversations(true);
        }
        // Paired with the unregister call in onDestroyView, so registration lasts exactly as long
        // as the view.
        ComponentRegistry.INSTANCE.register(this);
    }

    private void bindListeners() {
        // These two observers use the fragment as lifecycle owner, whereas the call-record
        // observer below uses the view's lifecycle owner.
        viewModel.resultLiveData.observe(this, conversationObserver);
        viewModel.loadCompleteEvent.observe(this, loadingObserver);
        searchView.setSearchListener(searchListener);
        stateLayout.setOnRefreshListener(refreshListener);
        // Load-more asks for the current pageIndex without resetting it; refreshData ignores the
        // RefreshLayout it is given.
        stateLayout.setOnLoadMoreListener(refreshLayout -> refreshData(refreshLayout));
        stateLayout.setRetryListener(retryListener);
        stateLayout.setCustomEmptyView(getString(AppResources.StringRes2.im_conversation_list_empty), AppResources.DrawableRes2.ic_state_layout_common_empty);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemChildClickListener(itemChildClickListener);
        adapter.setOnItemLongClickListener(itemLongClickListener);

        // Each emitted entity simply replaces the data in the record layout.
        callRecordModel.getCallRecordLiveData().observe(getViewLifecycleOwner(), callRecordEntity -> {
            showCallRecord(callRecordEntity);
        });
        // Call records are requested once here, when listeners are bound; the observer above
        // receives the result.
        callRecordModel.refresh(3);

        // Both bus subscriptions switch to the main thread because their handlers touch views, and
        // each is passed to addDisposable.
        addDisposable(RxBus.getDefault().observe(UnbindGoogleEvent.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<UnbindGoogleEvent>) (unbindGoogleEvent) -> onLoginSuccessBus(unbindGoogleEvent)));

        addDisposable(RxBus.getDefault().observe(IMLoginEvent.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<IMLoginEvent>) (imLoginEvent) -> onImLoginEvent(imLoginEvent)));
    }

    private void refreshData(RefreshLayout refreshLayout) {
        loadConversations(false);
    }

    private void showCallRecord(CallRecordEntity callRecordEntity) {
        recordLayout.setRecordData(callRecordEntity);
    }

    /**
     * Despite its name, this handles UnbindGoogleEvent: it reloads page 1 with the loading view
     * when IM is enabled, and otherwise only logs.
     */
    private void onLoginSuccessBus(UnbindGoogleEvent unbindGoogleEvent) throws Exception {
        LogHelper.logError(TAG, "receive LoginSuccess Bus"
                + "loadConversationData 2");
        if (EnabledHolder.INSTANCE.getEnabled()) {
            stateLayout.showLoadingView(0);
            loadConversations(true);
        } else {
            LogHelper.logError(TAG, "LoginSuccessBus IMLoginStatus false");
        }
    }

    /**
     * Ignores the event's contents and decides from the current EnabledHolder flag whether to
     * reload page 1.
     */
    private void onImLoginEvent(IMLoginEvent imLoginEvent) throws Exception {
        boolean imLoginStatus = EnabledHolder.INSTANCE.getEnabled();
        LogHelper.logError(TAG, "receive IMLoginStatus.loginSuccess " + imLoginStatus);
        if (imLoginStatus) {
            stateLayout.showLoadingView(0);
            loadConversations(true);
        }
    }

    public void onLazyLoad() {
        boolean loaded = hasLoaded;
    }

    /**
     * Applies a new list: without a diffResult the whole data set is replaced, otherwise the
     * precomputed diff is dispatched against the new items. A null item list counts as empty.
     */
    private void onConversationListChanged(ConversationListResult conversationListResult) {
        LogHelper.logInfo(TAG, "mConversationListObserver");
        List<ConversationItem> diffList = conversationListResult.items;
        if (diffList == null) {
            diffList = Collections.emptyList();
        }
        if (conversationListResult.diffResult == null) {
            adapter.setNewData(diffList);
        } else {
            adapter.setNewDiffData(conversationListResult.diffResult, diffList);
        }
        boolean isNotificationEnabled = viewModel.isNotificationEnabled();
        // DiscoveryHandler runs after the data is set, so the count checked below is the count
        // after it has acted on the adapter.
        DiscoveryHandler.INSTANCE.handleDiscoveryItem(this, adapter, isNotificationEnabled);
        // The choice of content or empty view uses the count the adapter reports after the update,
        // not the size of the incoming list.
        if (adapter.getItemCount() > 0) {
            stateLayout.showContentView();
            hasLoaded = false;
        } else {
            stateLayout.showMemberEmptyView();
        }

    }

    /**
     * Clears loadingMore before anything else; otherwise the loadConversations calls below would
     * be dropped by its in-flight check.
     */
    private void onLoadMoreFinished(Boolean isLoadComplete) {
        loadingMore = false;
        // A refresh queued during the finished request wins: page 1 is requested at once, and the
        // finished page neither advances pageIndex nor stops the refresh indicators.
        if (refreshPending) {
            refreshPending = false;
            loadConversations(true);
            return;
        }
        // Both indicators are ended because the caller cannot tell whether a refresh or a
        // load-more started the request.
        stateLayout.finishRefresh(true);
        stateLayout.finishLoadMore(true);
        // Pages chain automatically. For example, page 1 returns false, so pageIndex becomes 2 and
        // page 2 is requested; page 2 returns true, so load-more is turned off on the state
        // layout.
        if (!isLoadComplete) {
            pageIndex++;
            loadConversations(false);
        } else {
            // 没有更多
            stateLayout.setEnableLoadMore(false);
            LogHelper.logError(TAG, "mLoadingEventObserver isLoadComplete true");
        }
    }

    /**
     * Only hands the keyword to the view model; no page request is made here.
     */
    private void onSearch(CharSequence search) {
        LogHelper.logInfo(TAG, "mSearchListener");
        viewModel.setKeyword(search);
    }

    /**
     * 加载会话列表数据
     *
     * @param refresh true为刷新获取第一页,false为获取加载更多的下一页数据
     */
    private void loadConversations(boolean refresh) {
        // pageIndex is reset before the in-flight check. A refresh during a load is remembered and
        // sent from page 1 once the running load completes.
        if (refresh) {
            pageIndex = 1;
        }
        // Example: page 2 is in flight when the user pulls to refresh. pageIndex becomes 1,
        // refreshPending becomes true and nothing is sent; when page 2 completes,
        // onLoadMoreFinished requests page 1. A non-refresh call during a load is dropped, not
        // queued.
        if (loadingMore) {
            if (refresh) {
                refreshPending = true;
            }
            return;
        }
        adapter.setEnableLoadMore(true);
        loadingMore = true;
        // Page size is fixed at 50 and pageIndex is 1-based.
        viewModel.loadConversationPage(pageIndex, 50);
    }

    /**
     * Always consumes the long click. Items whose getItemType() is 3 return at once without
     * reporting; all others report the event, and only items whose type field is 0 get a delete
     * confirmation.
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        LogHelper.logInfo(TAG, "mOnItemLongClickListener");
        ConversationItem item = this.adapter.getItem(position);

        int itemType = item.getItemType();
        if (itemType == 3) {
            return true;
        }
        ServiceAxis.INSTANCE.get(IEventReporter.class).reportEvent("10703", "0001", null);
        if (item.type == 0) {
            final CommonDialog dialog = new CommonDialog(getActivity());
            dialog.setTitle(getString(AppResources.StringRes2.ask_delete)).setMessage(getString(AppResources.StringRes2.delete_desc));
            dialog.setPositiveText(getString(AppResources.StringRes2.delete)).setNegativeText(getString(AppResources.StringRes2.cancel));
            dialog.setBottomListener(new CommonDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    // Deletion is handed to the view model; any list change is expected to come
                    // back through resultLiveData rather than being applied to the adapter here.
                    viewModel.deleteConversation(item);
                    dialog.dismiss();
                }

                @Override
                public void onNegativeClick() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        return true;

    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LogHelper.logInfo(TAG, "mOnItemClickListener");
        ConversationItem item = this.adapter.getItem(position);
        openConversation(item);
    }

    /**
     * Avatar taps open the personal page for type 0 and behave like a row click for type 1; other
     * types do nothing. The discovery check is separate, not an else branch.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        LogHelper.logInfo(TAG, "mOnItemChildClickListener");
        if (view.getId() == AppResources.IdRes2.conversation_icon_iv) {
            ConversationItem item = this.adapter.getItem(position);
            if (item.type == 0) {
                ServiceAxis.INSTANCE.get(IPersonalPageService.class).toPersonalPage(getContext(), item.id);
                ServiceAxis.INSTANCE.get(IEventReporter.class).reportEvent("10702", "0001", null);
            } else if (item.type == 1) {
                openConversation(item);
            }
        }
        if (view.getId() == AppResources.IdRes2.tv_discovery) {
            DiscoveryHandler.INSTANCE.onDiscoveryTvClick(this);
        }
    }

    /**
     * Type 0 starts a chat through the IIMUI service; type 1 is routed by fixed id. A type-1 id
     * matching no branch, or any other type, opens nothing but is still marked read and reported.
     */
    private void openConversation(ConversationItem item) {
        if (item.type == 0) {
            ChatEntry chatEntry = ServiceAxis.INSTANCE.get(IIMUI.class).applyChatActivityBuilder(getContext(), item.id);
            // The service may hand back no entry, in which case no chat starts, but the item is
            // still marked read below.
            if (chatEntry != null) {
                chatEntry.startChat();
            }
        } else if (item.type == 1) {
            // The 100001 entry opens ChatActivity directly with the item's identifiable flag and
            // title, not through the IIMUI service.
            if (item.id == 100001L) {
                ChatActivity.ChatLaunchBuilder builder = new ChatActivity.ChatLaunchBuilder(getActivity(), item.id);
                builder.setIdentifiable(item.identifiable);
                builder.setNickName(item.title);
                builder.start();
            } else if (item.id == 100004L) {
                MyFavorListActivity.start(getActivity());
            } else if (item.id == 100005L) {
                UserInfo currentUserInfo = viewModel.getCurrentUserInfo();
                // This early return also skips markRead and the event report. For example, with
                // user sex 2 and a view model that is not ready, canChat returns true and nothing
                // opens.
                if (canChat(currentUserInfo, 2)) return;
                // Reached with null info because canChat returns false for null, so users without
                // info see the certify dialog.
                if (currentUserInfo == null) {
                    showCertifyDialog();
                } else {
                    if (getActivity() != null) {
                        FavorMeListActivity.Companion.start(getActivity());
                    }
                }
            }
        }
        // Runs after every branch except the early return from canChat.
        viewModel.markRead(item);

        ServiceAxis.INSTANCE.get(IEventReporter.class).reportEvent("10701", "0001", null);
    }

    /**
     * 返回 true 时不打开赞我列表
     */
    private boolean canChat(UserInfo currentUserInfo, int sex) {
        // Null info returns false. A sex that differs from the argument returns false. A matching
        // sex returns true only while viewModel.isReady() is false.
        if (currentUserInfo != null && currentUserInfo.getSex() != sex) {
            return false;
        }
        return currentUserInfo != null && !viewModel.isReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            ConversationViewModel currentViewModel = viewModel;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ConversationViewModel currentViewModel = viewModel;
        }
    }

    // 认证弹窗提示
    private void showCertifyDialog() {
        // Both buttons only dismiss the dialog; neither choice leads anywhere else.
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setTitle(getString(AppResources.StringRes2.certify_title)).setMessage(getString(AppResources.StringRes2.certify_desc));
        dialog.setNegativeText(getString(AppResources.StringRes2.cancel)).setPositiveText(getString(AppResources.StringRes2.confirm));
        dialog.setBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Keeps the header opposite to the notification state: when notifications are off, the banner
     * is inflated and attached once, and when they are on it is removed. A null headerView always
     * means no header is attached.
     */
    private void updateHeaderView() {
        boolean notificationEnabled = viewModel.isNotificationEnabled();
        if (notificationEnabled) {
            if (headerView != null) {
                adapter.removeHeaderView(headerView);
                headerView = null;
            }
        } else {
            if (headerView == null) {
                // Inflated with a null parent because the adapter, not a container, holds the
                // header view.
                headerView = LayoutInflater.from(getActivity()).inflate(AppResources.LayoutRes2.conversation_list_header_view, null);
                headerView.findViewById(AppResources.IdRes2.notification_setting_tv).setOnClickListener(notificationClickListener);
                headerView.findViewById(AppResources.IdRes2.notification_close_iv).setOnClickListener(notificationClickListener);
                adapter.setHeaderView(headerView);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code re-checks the header, and resultCode and data are ignored, so the
        // check runs whatever the returning screen reported.
        if (requestCode == 10086) {
            updateHeaderView();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before super so the registration ends while the fragment's view is still in
        // place.
        ComponentRegistry.INSTANCE.unregister(this);
        super.onDestroyView();
    }
}
