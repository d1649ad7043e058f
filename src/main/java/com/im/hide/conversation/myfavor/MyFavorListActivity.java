/*
 * Shows a paged list of the users the current user favors, with pull-to-refresh, load-more and
 * retry. onCreate builds the views, then the view model, then the listeners, and then requests the
 * first page. Each result comes back through the view model's LiveData to onListLoaded.
 * onListLoaded appends or replaces the adapter data, advances pageIndex and picks the content,
 * empty or error state. Tapping a row opens a chat with that user.
 */
package com.im.hide.conversation.myfavor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorvarex.callme.framework.log.LogHelper;
import com.dorvarex.callme.framework.platform.BaseActivity;
import com.dorvarex.callme.framework.util.NetTypeUtils;
import com.dorvarex.callme.framework.widget.EmptyDataView;
import com.dorvarex.callme.framework.widget.datingstatelayout.DatingStateLayout;
import com.im.hide.R;
import com.im.hide.conversation.model.MyFavorUser;
import com.im.hide.ui.ChatActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import kotlin.Unit;

public class MyFavorListActivity extends BaseActivity {
    /**
     * The next page to request, starting at 1. It advances only after a non-empty page arrives, so
     * a failed load asks for the same page again.
     */
    private int pageIndex = 1;
    private RecyclerView recyclerView;
    private DatingStateLayout stateLayout;
    private MyFavorViewModel viewModel;
    private MyFavorListAdapter adapter;

    public static void start(Context context) {
        final Intent intent = new Intent(context, MyFavorListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.logError("MyFavorListActivity", "onCreate");
        // The order matters: findViews creates the adapter and stateLayout that initViewModel and
        // bindListeners use.
        setupContent(savedInstanceState);
        initViewModel(savedInstanceState);
        bindListeners();
    }

    private void setupContent(Bundle savedInstanceState) {
        setContentView(R.layout.my_favor_list_activity);
        findViews();
    }

    private void initViewModel(Bundle savedInstanceState) {
        viewModel = ViewModelProviders.of(this).get(MyFavorViewModel.class);
        showEmptyState(EmptyDataView.Model.LOADING);
    }

    private void bindListeners() {
        stateLayout.setEnableLoadMore(true);
        stateLayout.setOnRefreshListener(this::onRefresh);
        stateLayout.setOnLoadMoreListener(this::onLoadMore);
        stateLayout.setRetryListener(this::onRetry);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        // Delivers each loaded page to onListLoaded while the activity is at least started, as
        // LiveData observers do.
        viewModel.getFavorUsers().observe(this, new Observer<List<MyFavorUser>>() {
            public void onChanged(@Nullable List<MyFavorUser> value) {
                MyFavorListActivity.this.onListLoaded(value);
            }
        });

        viewModel.loadPage(pageIndex);
    }

    private void onRefresh(@NonNull RefreshLayout refreshLayout) {
        stateLayout.setEnableLoadMore(true);
        // Goes back to page 1 and re-enables load-more, which onListLoaded turns off once a later
        // page comes back empty.
        viewModel.loadPage(pageIndex = 1);
    }

    private void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Requests pageIndex as it stands, which is already one past the last page shown.
        viewModel.loadPage(pageIndex);
    }

    /**
     * Returns Unit because the retry listener takes a Kotlin function. The loading view appears
     * only if the adapter is empty.
     */
    private Unit onRetry() {
        showEmptyState(EmptyDataView.Model.LOADING);
        viewModel.loadPage(pageIndex = 1);
        return Unit.INSTANCE;
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MyFavorUser item = this.adapter.getItem(position);
        if (item != null) {
            ChatActivity.ChatLaunchBuilder chatBuilder = new ChatActivity.ChatLaunchBuilder(this, item.uid);
            chatBuilder.setAvatar(item.avatar);
            chatBuilder.setNickname(item.nickname);
            chatBuilder.launch();
        }
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        MyFavorUser item = this.adapter.getItem(position);
        if (item != null) {
            if (view.getId() == R.id.avatar) {
                // the avatar click has no handler
            }
        }
    }

    private void findViews() {
        recyclerView = findViewById(R.id.recyclerView);
        stateLayout = findViewById(R.id.xrefreshview);
        adapter = new MyFavorListAdapter();
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }


    private boolean isNotFirstPage() {
        // True once at least one page has loaded, since pageIndex starts at 1 and grows only after
        // data arrives.
        return pageIndex > 1;
    }

    private boolean hasAdapterData() {
        return adapter != null && adapter.getItemCount() > 0;
    }


    private void onListLoaded(@Nullable List<MyFavorUser> dataList) {
        // Non-null data has three outcomes. A non-empty page is appended (later pages) or replaces
        // the list (page 1), and pageIndex advances. An empty later page ends load-more. An empty
        // first page clears the list and shows the empty view. For example, after pages 1 and 2
        // load, pageIndex is 3, and an empty page 3 disables load-more.
        if (dataList != null) {
            if (!dataList.isEmpty()) {
                if (isNotFirstPage()) {
                    adapter.addData(dataList);
                    stateLayout.finishLoadMore();
                } else {
                    adapter.setNewData(dataList);
                }
                pageIndex++;

                stateLayout.showContentView();
            } else if (isNotFirstPage()) {
                stateLayout.finishLoadMore();
                stateLayout.setEnableLoadMore(false);
            } else {
                adapter.setNewData(null);
                showEmptyState(EmptyDataView.Model.NO_DATA);
            }
        } else {
            // Null data counts as a failed load. Existing rows stay and only the load-more spinner
            // stops. With no rows, a network error shows when offline and the empty view shows
            // otherwise.
            if (hasAdapterData()) {
                stateLayout.finishLoadMore();
            } else if (!NetTypeUtils.isNetworkAvailable(this)) {
                showEmptyState(EmptyDataView.Model.NETWORK_ERROR);
            } else {
                showEmptyState(EmptyDataView.Model.NO_DATA);
            }
        }
        // Runs for every outcome, so a pull-to-refresh spinner always stops.
        stateLayout.finishRefresh();
    }

    private void showEmptyState(EmptyDataView.Model theModel) {
        // Rows already in the adapter win over the requested state, so a failed reload never hides
        // data that is already shown.
        if (!hasAdapterData()) {
            if (theModel == EmptyDataView.Model.LOADING) {
                stateLayout.showLoadingView(1000);
            } else if (theModel == EmptyDataView.Model.NO_DATA) {
                stateLayout.showMemberEmptyView();
            } else {
                stateLayout.showErrorView();
            }
        } else {
            stateLayout.showContentView();
        }
    }
}
