/*
 * Shows the paged list of MyFavorUser entries that MyFavorViewModel publishes, and reacts to taps
 * and bus events. onViewCreated must run initViews, initViewModel, setupListeners and the event
 * subscription in that order, because the listeners use the adapter, the state layout and the view
 * model, and setupListeners issues the first load. The page field is shared by every load path:
 * refresh, retry, onVisible and the refresh event reset it to 1, while onDataLoaded advances it
 * after each non-empty page so that load-more asks for the next one. Every result, good or failed,
 * comes back through onDataLoaded, which appends or replaces rows and picks the content, empty or
 * error state.
 */
package com.im.hide.conversation.myfavor;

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
import com.dorvarex.callme.commonresource.event.LongIdEvent;
import com.dorvarex.callme.commonresource.event.LongPayloadEvent;
import com.dorvarex.callme.framework.log.LogHelper;
import com.dorvarex.callme.framework.platform.BaseFragment;
import com.dorvarex.callme.framework.rxbus.RxBus;
import com.dorvarex.callme.framework.util.NetTypeUtils;
import com.dorvarex.callme.framework.widget.EmptyDataView;
import com.dorvarex.callme.framework.widget.datingstatelayout.DatingStateLayout;
import com.dorvarex.callme.personal.api.IPersonalPageService;
import com.dorvarex.callme.statistic.IEventReporter;
import com.dorvarex.guestclient.IGuestClientService;
import com.im.hide.AppResources;
import com.im.hide.conversation.model.MyFavorUser;
import com.im.hide.impl.MyFavorInviteHandler;
import com.im.hide.ui.ChatActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import tv.athena.core.axis.ServiceAxis;

public class MyFavorListFragment extends BaseFragment {

    private static final String TAG = "MyFavorListFragment";

    private RecyclerView recyclerView;

    private DatingStateLayout stateLayout;

    private MyFavorListAdapter adapter;

    private MyFavorViewModel viewModel;

    /**
     * Next page to request; 1 means the next result replaces the list. After page 1 loads with
     * rows it holds 2, so load-more asks for page 2.
     */
    private int page = 1;

    /**
     * Cleared only when a non-empty first page arrives. Until then onVisible does not reload, so
     * the initial load from setupListeners runs alone.
     */
    private boolean isFirstLoad = true;

    public static MyFavorListFragment newInstance() {
        return new MyFavorListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogHelper.logError(TAG, "onCreateView");
        return inflater.inflate(AppResources.LayoutRes2.my_favor_list_activity, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initViewModel();
        setupListeners();
        subscribeRefreshEvent();
    }

    private void subscribeRefreshEvent() {

        // Any LongIdEvent on the bus reloads page 1, and its value is not read. Delivery is moved
        // to the main thread, where every other path also changes page.
        addDisposable(RxBus.getDefault().observe(LongIdEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LongIdEvent>() {
                    @Override
                    public void accept(LongIdEvent longIdEvent) throws Exception {
                        onRefreshEvent(longIdEvent);
                    }
                })
        );

    }

    private void onRefreshEvent(LongIdEvent longIdEvent) throws Exception{
        reloadFirstPage();
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(MyFavorViewModel.class);
        // The loading view appears only while the adapter is empty; see showEmptyState.
        showEmptyState(EmptyDataView.Model.LOADING);
    }

    private void setupListeners() {

        stateLayout.setEnableLoadMore(true);

        //下拉刷新
        stateLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        //加载更多
        stateLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
        //重试
        stateLayout.setRetryListener(this::onRetry);

        //chat item
        adapter.setOnItemClickListener((parent, view, position) -> onItemClick(parent, view, position));
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));

        //数据加载出来
        viewModel.getFavorUsers().observe(this, new Observer<List<MyFavorUser>>() {
            @Override
            public void onChanged(@Nullable List<MyFavorUser> myFavorUsers) {
                dispatch(myFavorUsers);
            }

            public void dispatch(@Nullable List<MyFavorUser> myFavorUsers) {
                MyFavorListFragment.this.onDataLoaded(myFavorUsers);
            }
        });

        // Initial request for page 1; its response arrives through the observer above.
        viewModel.loadPage(page);
    }

    /**
     * Pull-to-refresh turns load-more back on, since an earlier empty page may have switched it
     * off, and reloads from page 1.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        stateLayout.setEnableLoadMore(true);
        page = 1;
        viewModel.loadPage(page);
    }

    /**
     * Requests the current page, which onDataLoaded has already moved past the last loaded page.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        viewModel.loadPage(page);
    }

    /**
     * Returns Unit.INSTANCE so the method fits the state layout's Kotlin function-typed retry
     * listener. It shows loading only when no rows exist, then restarts at page 1.
     */
    private Unit onRetry() {
        showEmptyState(EmptyDataView.Model.LOADING);
        page = 1;
        viewModel.loadPage(page);
        return Unit.INSTANCE;
    }

    private void onItemClick(BaseQuickAdapter parent, View view, int position) {
        // Taps with no adapter, or with no item at that position, are ignored.
        if (parent == null || parent.getItem(position) == null) {
            return;
        }

        openChat((MyFavorUser) (parent.getItem(position)));
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final int id = view.getId();
        // this.adapter is written out because the parameter named adapter hides the field.
        MyFavorUser user = this.adapter.getItem(position);
        if (user == null) {
            return;
        }
        // Avatar and nickname both open the user's personal page and send a report event. The
        // invite icon is handed to MyFavorInviteHandler together with this fragment. Other child
        // views do nothing.
        if (id == AppResources.IdRes2.avatar || id == AppResources.IdRes2.my_favor_nickname) {
            ServiceAxis.INSTANCE.getService(IPersonalPageService.class).toPersonalPage(getContext(), user.uid);
            ServiceAxis.INSTANCE.getService(IEventReporter.class).reportEvent("10702", "0001", null);
        } else if (id == AppResources.IdRes2.iconInviteCall) {
            MyFavorInviteHandler.INSTANCE.clickIconInvite(this, user);
        }
    }

    @Override
    public void onVisible() {
        // Reloads page 1 each time the fragment becomes visible again, but only after a first
        // non-empty page has been shown.
        if (!isFirstLoad) {
            page = 1;
            viewModel.loadPage(page);
        }
    }

    private void openChat(MyFavorUser user) {

        if (user == null) {
            return;
        }

        // Chat is opened by uid, and the row's avatar and nickname are passed along.
        ChatActivity.ChatLaunchBuilder builder = new ChatActivity.ChatLaunchBuilder(getContext(), user.uid);
        builder.setAvatar(user.avatar);
        builder.setNickname(user.nickname);

        builder.start();
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(AppResources.IdRes2.recyclerView);

        stateLayout = view.findViewById(AppResources.IdRes2.xrefreshview);

        // Text and image shown when the list has no rows.
        stateLayout.setCustomEmptyView(getString(AppResources.StringRes2.empty_i_like), AppResources.DrawableRes2.ic_state_layout_common_lack_content);

        adapter = new MyFavorListAdapter();

        recyclerView.setAdapter(adapter);

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

    }

    /**
     * True once at least one page has loaded, because page only rises above 1 in onDataLoaded.
     */
    private boolean isNotFirstPage() {
        return page > 1;
    }

    private boolean hasData() {
        return adapter != null && adapter.getItemCount() > 0;
    }

    /**
     * 数据加载完成
     */
    private void onDataLoaded(List<MyFavorUser> list) {
        // A null list means the request failed; an empty list means the page had no rows.
        if (list != null) {

            if (!list.isEmpty()) {

                // A page above 1 means a load-more result, which is appended. Page 1 replaces the
                // whole list, which is how refresh and retry drop old rows.
                if (isNotFirstPage()) {
                    adapter.addData(list);
                    stateLayout.finishLoadMore();
                } else {
                    adapter.setNewData(list);
                    isFirstLoad = false;
                }

                // Advanced only for non-empty pages. For example, after page 1 has rows, page is
                // 2; if page 2 then comes back empty, page stays 2 and load-more is switched off.
                page++;

                stateLayout.showContentView();
            } else if (isNotFirstPage()) {
                stateLayout.finishLoadMore();
                stateLayout.setEnableLoadMore(false);
            } else { //第一页无数据
                // Clears the old rows so that hasData is false and showEmptyState really shows the
                // empty view.
                adapter.setNewData(null);
                showEmptyState(EmptyDataView.Model.NO_DATA);
            }
        } else if (hasData()) {
            // 加载失败但已有数据，保留已显示的数据
            stateLayout.finishLoadMore();
        } else {
            // 首次加载失败：无网络时显示网络错误，否则显示空页面
            if (!NetTypeUtils.isNetworkAvailable(getContext())) {
                showEmptyState(EmptyDataView.Model.NETWORK_ERROR);
            } else {
                showEmptyState(EmptyDataView.Model.NO_DATA);
            }
        }

        // Runs on every path so the pull-to-refresh indicator always stops.
        stateLayout.finishRefresh();
    }

    /**
     * The requested state applies only while the adapter is empty; with rows present, the content
     * view is shown whatever was asked. Any state other than LOADING and NO_DATA, such as
     * NETWORK_ERROR, shows the error view.
     */
    private void showEmptyState(EmptyDataView.Model emptyDataViewStatus) {

        if (!hasData()) {
            if (emptyDataViewStatus == EmptyDataView.Model.LOADING) {
                stateLayout.showLoadingView(1000L);
            } else if (emptyDataViewStatus == EmptyDataView.Model.NO_DATA) {
                stateLayout.showMemberEmptyView();
            } else {
                stateLayout.showErrorView();
            }
        } else {
            stateLayout.showContentView();
        }
    }

    //收到取消喜欢事件，从列表中删除
    public void subscribeLikeCancelEvent() {
        // Each LongPayloadEvent removes the row whose uid equals the event's value.
        addDisposable(RxBus.getDefault().observe(LongPayloadEvent.class)

                .subscribe(new Consumer<LongPayloadEvent>() {
                    @Override
                    public void accept(LongPayloadEvent longPayLoadEvent) throws Exception {
                        handleLikeCancelEvent( longPayLoadEvent);
                    }
                }));
    }

    private void handleLikeCancelEvent(LongPayloadEvent longPayLoadEvent) throws Exception {
        // Events that arrive while the fragment is not active are dropped, and the row stays.
        if (isFragmentActive()) {
            removeItemByUid(longPayLoadEvent.value);
        }
    }

    private void removeItemByUid(long uid) {
        if (adapter == null) {
            return;
        }
        List<MyFavorUser> list = adapter.getData();
        if (list == null) {
            return;
        }
        Iterator iterator = list.iterator();
        // i counts the non-null entries passed so far and is the index given to notifyItemRemoved;
        // a match at the third entry gives i = 2.
        int i = -1;
        while (iterator.hasNext()) {
            MyFavorUser user = (MyFavorUser) iterator.next();
            if (user != null) {
                i++;
                if (user.uid == uid) {
                    LogHelper.logError(TAG, "removeLikeItem index " + i);

                    // Removes through the iterator, which is allowed during iteration, unlike
                    // list.remove.
                    iterator.remove();

                    // If rows remain, only the removed row is animated out. If the list is now
                    // empty, the whole view refreshes and the empty state is shown. Only the first
                    // matching uid is removed, because of the break.
                    if (list.size() > 0) {
                        adapter.notifyItemRemoved(i);
                    } else {
                        adapter.notifyDataSetChanged();
                        showEmptyState(EmptyDataView.Model.NO_DATA);
                    }

                    break;
                }
            }
        }
    }

    public void inviteToLiveRoom(MyFavorUser user) {

        // Opens the live-room invite screen for this user's uid and nickname; the remaining
        // arguments are fixed values passed as given.
        ServiceAxis.INSTANCE.getService(IGuestClientService.class).startInviteLiveRoomActivity(getActivity(), user.uid, user.nickname, 3, true, 0L);
    }

    /**
     * Restarts at page 1 like refresh, but without turning load-more back on or touching the state
     * layout.
     */
    private void reloadFirstPage(){

        page = 1;
        viewModel.loadPage(page);
    }
}
