package tv.athena.live.publicscreen.ui.widget;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnovel.live.publicscreen.viewholder.BaseViewHolder;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import tv.athena.klog.api.KLog;
import tv.athena.live.api.chatroom.IChatInfo;
import tv.athena.live.h.resources.ResourceIds;
import tv.athena.live.publicscreen.ui.adapter.LiveRoomChatAdapter;
import tv.athena.live.publicscreen.ui.listener.OnItemClickListener;
import tv.athena.live.publicscreen.ui.listener.OnItemLongClickListener;

/**
 * 公屏fragment
 */

public abstract class BasePublicScreenFragment extends Fragment {

    private static String TAG = "LiveRoomChatFragment";
    protected LiveRoomChatAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private TextView newMessageTips;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private boolean m_bottomAligned = true;
    private ViewTreeObserver.OnPreDrawListener m_preDrawListener = null;
    private int mLastCount = 0;
    private int unReadCount = 0;
    private int lastContentHeigh = 0;
    private int lastMeasuredHeight = 0;

    public BasePublicScreenFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.layout.chatroom_fragment_chat, null, false);
        KLog.info(TAG, "LiveRoomChatFragment onCreateView");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(ResourceIds.id.chat_ry);

        layoutManager = new FixLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LiveRoomChatAdapter();
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(onItemClickListener);
        adapter.setOnItemLongClickListener(onItemLongClickListener);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                handleScrollState(view, newState);
            }
        });


        newMessageTips = view.findViewById(ResourceIds.id.tv_chat_news);
        scrollToBottom(false);
    }

    public void handleScrollState(@NonNull RecyclerView view, int newState) {
        unReadCount = 0;
        newMessageTips.setVisibility(View.GONE);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            mLastCount = getLastCount();
            if (mLastCount > 8) {
                onLargeListIdle();
            }
        }
    }

    @Override
    public void onDestroyView() {
        KLog.info(TAG, "onDestroyView ");
        super.onDestroyView();
        removePreDrawListener();
    }


    protected void onChatMessageChange(List<IChatInfo> list) {
        if (getActivity() != null && (getActivity().isDestroyed() || getActivity().isFinishing())) {
            KLog.info(TAG, "activity is finish or destroy");
            return;
        }
        Log.d(TAG, "jdoe message");
        if (adapter == null) return;
        boolean midList = isMidList();
        adapter.updateChatInfos(list);

        if (midList && !recyclerView.isAnimating() && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            newMessageTips.postDelayed(() -> {
                updateUnreadCount(list);
            }, 200);
        }

        if (canAutoScroll(midList)) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (canAutoScroll(midList)) {
                        int size = adapter.getItemCount() - 1;
                        recyclerView.scrollToPosition(size);
                        AndroidSchedulers.mainThread().scheduleDirect(() -> scrollByLastChildHeight(), 200, TimeUnit.MILLISECONDS);
                    }
                }

                private void scrollByLastChildHeight() {
                    int height = 0;
                    View lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                    if (lastChild != null) {
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) lastChild.getLayoutParams();
                        height += lastChild.getHeight();
                        if (layoutParams != null) {
                            height += (layoutParams.topMargin + layoutParams.bottomMargin);
                        }
                    }
                    recyclerView.scrollBy(0, height);
                }
            }, 100);
        }
    }

    private void updateUnreadCount(List list) {
        if (layoutManager == null) return;
        int pos = layoutManager.findLastVisibleItemPosition();
        View view = layoutManager.findViewByPosition(pos);
        if (view == null) return;
        IChatInfo entranceInfo = (IChatInfo) view.getTag();
        if (entranceInfo != null) {
            KLog.info(TAG, "pre mLastCount =" + mLastCount);
            mLastCount = Math.max(entranceInfo.getRealPosition(), mLastCount);
            KLog.info(TAG, "last mLastCount =" + mLastCount);
            unReadCount = getLastCount() - mLastCount;
            KLog.info(TAG, "unReadCount =" + unReadCount);
        }
        showNewMessageTips(list);
    }

    // Hook for subclasses, called when scrolling stops with more than 8 messages
    protected void onLargeListIdle() {
    }

    public boolean canAutoScroll(boolean midList) {
        return recyclerView.isAttachedToWindow() && !midList && !recyclerView.isAnimating() && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
    }

    public void setupFadingEdge() {
        if (null != recyclerView) {
            m_bottomAligned = true;
            recyclerView.setVerticalFadingEdgeEnabled(true);
            recyclerView.setFadingEdgeLength(getResources().getDimensionPixelSize(ResourceIds.dimen.public_screen_fading_lenght));

            m_preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (m_bottomAligned)
                        updateFadingEdge();
                    else
                        removePreDrawListener();
                    return true;
                }
            };
            recyclerView.getViewTreeObserver().addOnPreDrawListener(m_preDrawListener);
        }
    }

    private void removePreDrawListener() {
        if (null != recyclerView && null != recyclerView.getViewTreeObserver()) {
            KLog.info(TAG, "removeOnPreDrawListener");

            recyclerView.getViewTreeObserver().removeOnPreDrawListener(m_preDrawListener);
            m_preDrawListener = null;
        }
    }


    private void updateFadingEdge() {
        try {
            if (null != recyclerView) {
                ViewGroup parent = (ViewGroup) recyclerView.getParent();
                // 获取列表的显示的高度
                int measuredHeight = parent.getMeasuredHeight();

                // 本公屏fragment占的总高度，内容不足以显示全部时确定列表底端对齐
                int measuredContentHeight = 5;

                for (int i = 0; i < adapter.getItemCount(); i++) {
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                    if (null == holder) continue;
                    View v = holder.itemView;
                    if (null == v) continue;
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    measuredContentHeight += v.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

                    if (measuredContentHeight > measuredHeight) break;
                }
                // 高度大小未变化和显示高度未变化时不作对齐
                if (measuredContentHeight == lastContentHeigh && measuredContentHeight < measuredHeight && lastMeasuredHeight == measuredHeight)
                    return;
                lastContentHeigh = measuredContentHeight;
                lastMeasuredHeight = measuredHeight;

                if (measuredContentHeight < measuredHeight) { // 不够饱满时对齐
                    recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    recyclerView.setFadingEdgeLength(0);
                    recyclerView.setPadding(recyclerView.getPaddingLeft(),// 设置padding
                            measuredHeight - measuredContentHeight,
                            recyclerView.getPaddingRight(),
                            recyclerView.getPaddingBottom());

                    if (!recyclerView.isAnimating() && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) // 底端对齐
                        scrollToBottom(false);
                } else { // 超出一屏后不再对齐
                    lastContentHeigh = measuredHeight;
                    recyclerView.setFadingEdgeLength(getResources().getDimensionPixelSize(ResourceIds.dimen.public_screen_fading_lenght));
                    m_bottomAligned = false;
                    recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
                    recyclerView.setPadding(recyclerView.getPaddingLeft(),// 设置padding
                            0,
                            recyclerView.getPaddingRight(),
                            recyclerView.getPaddingBottom());
                }
            }
        } catch (Throwable t) {
            KLog.info(TAG, "dfadfadadf");
        }
    }

    protected void showNewMessageTips(List<IChatInfo> list) {
        if (getActivity() == null) return;
        if (unReadCount > 0) {
            newMessageTips.setVisibility(View.VISIBLE);
            String countStr = "" + unReadCount;
            if (unReadCount > 99) {
                countStr = "99+";
            }
            newMessageTips.setText(String.format(Locale.ENGLISH, getString(ResourceIds.string.new_messages_tips), countStr));
            newMessageTips.setOnClickListener(view -> onNewMessageTipsClick(view));

        }
    }

    private void onNewMessageTipsClick(View v) {
        scrollToBottom(false);
        newMessageTips.setVisibility(View.GONE);
        v.setOnClickListener(null);
    }

    private boolean isMidList() {
        int pos = layoutManager.findLastVisibleItemPosition();
        int end = adapter.getItemCount() - 2;
        return end > 0 && pos > 0 && pos < end;
    }

    public void scrollToBottom(boolean smooth) {
        if (getActivity() == null) return;
        unReadCount = 0;
        newMessageTips.setVisibility(View.GONE);
        int position = adapter.getItemCount() - 1;
        if (position >= 0) {
            if (smooth)
                recyclerView.smoothScrollToPosition(position);
            else {
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView.isAttachedToWindow())
                            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    }
                }, 100);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public abstract int getLastCount();

    public void setCustomViewHolder(int type, BaseViewHolder holder) {
        if (adapter != null) {
            adapter.registerViewHolder(type, holder);
        }
    }
}
