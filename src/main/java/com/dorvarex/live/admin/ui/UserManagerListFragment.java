/*
 * Shows the managers of one top channel in a bottom dialog and lets a listed manager be removed.
 * onCreate reads the channel id from the arguments, and onCreateView inflates the layout and wires
 * the RecyclerView, adapter and PageStatusLayout. onViewCreated then starts loadManagers, so the
 * status layout must exist before any load. Service callbacks for loading and removal update the
 * managers list and the adapter, and showStatus picks the empty layout or the list from the
 * adapter's item count.
 */
package com.dorvarex.live.admin.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvarex.callme.framework.widget.dialog.BaseDialog;
import com.dorvarex.live.AppResourceIds;
import com.dorvarex.live.admin.adapter.ManagerListAdapter;
import com.yy.liveplatform.proto.nano.LpfChannel;
import com.yy.liveplatform.proto.nano.LpfUser;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.athena.live.component.business.channel.api.PayListenerHolder;
import tv.athena.live.utils.LiveLogger;
import tv.athena.live.utils.ServiceUtils;
import tv.athena.service.api.ServiceFailResult;
import tv.athena.service.api.ServiceMessage;
import tv.athena.util.NetworkUtils;
import tv.athena.util.ToastUtils;
import tv.athena.util.common.ScreenUtils;

/**
 * 管理员列表
 */
public class UserManagerListFragment extends BaseDialog {
    private static String logTag = "UserManagerListFragment";
    private RecyclerView recyclerView;
    private ManagerListAdapter managerAdapter;
    /**
     * Latest manager list from a successful load; null until then, and replaced rather than merged
     * by each later load.
     */
    private List<LpfUser.UserInfo> managers;
    /**
     * Top channel id; zero or below makes loadManagers do nothing.
     */
    private long topSid = 0;

    public static UserManagerListFragment newInstance(Long sid) {
        UserManagerListFragment userManagerListFragment = new UserManagerListFragment();
        // sid is unboxed here, so a null argument throws. The id is also kept in the arguments.
        userManagerListFragment.topSid = sid;
        Bundle args = new Bundle();
        // The key "top_sid" must match the one onCreate reads back.
        args.putLong("top_sid", sid);
        userManagerListFragment.setArguments(args);
        return userManagerListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Reading from the arguments restores the id when the system recreates the fragment
            // without newInstance; if it is missing, the default 0 makes loadManagers skip.
            topSid = getArguments().getLong("top_sid", 0);
        }
        setStyle(STYLE_NORMAL, AppResourceIds.StyleRes.dialog_fragment_up_down);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container. initView runs before returning because
        // onViewCreated loads at once and needs statusLayout.
        View view = inflater.inflate(AppResourceIds.LayoutRes2.live_admin_user_manager_list, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        loadManagers();
    }

    /**
     * Set in initView; loadManagers and showStatus use it to switch between loading, error, empty
     * and content states.
     */
    PageStatusLayout statusLayout;

    private void initView(View root) {
        LiveLogger.info(logTag, "mTopSid = " + topSid);
        recyclerView = (RecyclerView) root.findViewById(AppResourceIds.IdRes2.manager_list_rv);
        statusLayout = root.findViewById(AppResourceIds.IdRes2.status_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        managerAdapter = new ManagerListAdapter(getContext());
        // Row clicks do nothing; the cancel action sends the row's user to cancelManager2.
        managerAdapter.setOnManagerListener(new ManagerListAdapter.OnManagerListener() {
            @Override
            public void clickItem(@NotNull LpfUser.UserInfo userInfo) {

            }

            @Override
            public void cancelManager(@NotNull LpfUser.UserInfo userInfo) {
                cancelManager2(userInfo);
            }
        });
        recyclerView.setAdapter(managerAdapter);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        statusLayout.setEmptyImage(AppResourceIds.DrawableRes.img_no_one);
        statusLayout.setEmptyText(AppResourceIds.StringRes2.live_adminlist_null);

        // The empty-state text is found in this root by the id the status layout reports, then
        // recolored light grey.
        TextView emptyTv = root.findViewById(statusLayout.getEmptyTextView());
        emptyTv.setTextColor(Color.parseColor("#bbbbbb"));

        // Makes the RecyclerView the view shown in the content state.
        statusLayout.setContentLayout(recyclerView);
        // The refresh control reloads the list, for example after the offline error layout.
        statusLayout.setRefreshListner(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadManagers();
            }
        });
    }


    /**
     * 删除控制
     */
    private void removeManagerAt(int pos) {
        // pos must be a valid index of managers. managers stays null until a load succeeds.
        if (managers != null) {
            managers.remove(pos);
        }
        // notifyDataSetChanged redraws every row instead of animating a single removal.
        managerAdapter.notifyDataSetChanged();
        // Re-checks the count, so removing the last manager switches to the empty layout while any
        // remaining rows keep the list visible.
        showStatus(managerAdapter.getItemCount());
    }

    /**
     * 删除管理员
     */
    private void cancelManager2(LpfUser.UserInfo userInfo) {
        // Sends the edit for this user's uid in channel topSid; the list changes only once
        // onMessageSuccess confirms it.
        PayListenerHolder.editChannelManager(topSid, userInfo.uid, false, 2, new ServiceUtils.CallBack<LpfChannel.EditChannelManagerResp>() {
            @NotNull
            @Override
            public LpfChannel.EditChannelManagerResp get() {
                return new LpfChannel.EditChannelManagerResp();

            }

            @Override
            public void onMessageSuccess(@NotNull ServiceMessage<LpfChannel.EditChannelManagerResp> message) {
                LpfChannel.EditChannelManagerResp editChannelManagerResp = message.getData();
                // Success needs a response with code 0. A null response or any other code counts
                // as failure and leaves the list as it was.
                if (editChannelManagerResp != null && editChannelManagerResp.code == 0) {
                    LiveLogger.info(logTag, "cancelManager success");
                    ToastUtils.ToastUtil.show(AppResourceIds.StringRes2.live_operate_success);
                    // Removes the confirmed user at the index indexOf reports in the current
                    // managers list, then refreshes the adapter and status.
                    removeManagerAt(managers.indexOf(userInfo));
                } else {
                    // Logs "null" when no response came, otherwise the code and the server
                    // message.
                    LiveLogger.info(logTag, "cancelManager fail,code:" + (editChannelManagerResp == null ? "null" : editChannelManagerResp.code + ",reason:" + editChannelManagerResp.message));
                    ToastUtils.ToastUtil.show(AppResourceIds.StringRes2.live_operate_failed);

                }
            }

            @Override
            public void onMessageFail(@NotNull ServiceFailResult serviceFailResult, @org.jetbrains.annotations.Nullable Exception e) {
                // Service-level failure: the code and reason are logged, a failure toast is shown,
                // and the list stays unchanged.
                LiveLogger.info(logTag, "cancelManager fail,code:" + serviceFailResult.getCode() + ",reason:" + serviceFailResult.getReason());
                ToastUtils.ToastUtil.show(AppResourceIds.StringRes2.live_operate_failed);
            }
        });
    }


    private void loadManagers() {
        // With no positive id or no attached context there is nothing to request, and the status
        // layout keeps whatever it shows.
        if (topSid <= 0 || getContext() == null) {
            return;
        }
        // Offline: the error layout shows the network message and no request is sent; its refresh
        // control retries.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            statusLayout.showErrorLayout(getString(AppResourceIds.StringRes2.network_error));
            return;
        }
        // Loading stays on screen until one of the callbacks below calls showStatus.
        statusLayout.showLoadingayout();
        PayListenerHolder.getChannelManagers(topSid, new ServiceUtils.CallBack<LpfChannel.GetChannelManagersResp>() {
            @Override
            public LpfChannel.GetChannelManagersResp get() {
                return new LpfChannel.GetChannelManagersResp();
            }

            @Override
            public void onMessageSuccess(ServiceMessage<LpfChannel.GetChannelManagersResp> message) {
                LpfChannel.GetChannelManagersResp getChannelManagersResp;
                // A null message, missing data or a non-zero code shows the status for the current
                // adapter count and returns.
                if (message == null || (getChannelManagersResp = message.getData()) == null
                        || getChannelManagersResp.code != 0) {
                    showStatus(managerAdapter.getItemCount());
                    return;
                }
                // Each ChannelManager adds its userInfo in server order. A null array gives an
                // empty list, which leads to the empty layout; three entries give three rows and
                // the content layout.
                LpfChannel.ChannelManager[] channelManagers = getChannelManagersResp.channelManagers;
                List<LpfUser.UserInfo> userInfoList = new ArrayList<LpfUser.UserInfo>();
                if (channelManagers != null) {
                    for (int i = 0; i < channelManagers.length; i++) {
                        userInfoList.add(channelManagers[i].userInfo);
                    }
                }

                // Every result, empty or not, replaces the managers and adapter contents.
                // showStatus below then follows this response.
                managers = userInfoList;
                LiveLogger.info(logTag, "userInfoList.size=" + userInfoList.size());
                managerAdapter.setManagers(managers);
                LiveLogger.info(logTag, "requestManagerList success userInfoLis=" + userInfoList.size());
                showStatus(managerAdapter.getItemCount());
            }

            @Override
            public void onMessageFail(ServiceFailResult serviceFailResult, Exception e) {
                LiveLogger.info(logTag, "query onMessageFail");
                // A failed load keeps the rows already in the adapter: any remaining rows stay
                // visible, none shows the empty layout, and the error layout is never used here.
                showStatus(managerAdapter.getItemCount());
            }
        });
    }

    /**
     * A count of zero shows the empty layout; any positive count shows the list.
     */
    private void showStatus(int count) {
        if (count == 0) {
            statusLayout.showEmptyLayout();
            LiveLogger.info(logTag, "updateView itemCount is null");
        } else {
            LiveLogger.info(logTag, "updateView showContentLayout");
            statusLayout.showContentLayout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bottom-aligned, full width and half the screen height, e.g. 960 px on a 1920 px screen;
        // integer division drops an odd pixel.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
         ScreenUtils.getScreenHeight() / 2);
        // A touch outside the window dismisses the dialog.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    protected String getDialogTag() {
        return "UserManagerListFragment";
    }
}
