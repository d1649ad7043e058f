/*
 * Runs the subclass's lazyLoad only once its view exists and it is really shown, rather than when
 * the fragment is created. Three flags shared by the lifecycle callbacks decide this.
 * onActivityCreated loads at once when this fragment and any parent are visible,
 * setUserVisibleHint loads later for pages that become visible, and onHiddenChanged loads on show.
 * onDestroyView resets every flag so a recreated view loads again.
 */
package com.dorvarex.callme.framework.platform;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 懒加载Fragment
 */
public abstract class AbstractLazyLoadFragment extends BaseFragment {
    private boolean viewCreated = false;//Fragment的View是否已经创建
    private boolean dataLoaded = false;//Fragment是否已经加载过了
    /**
     * dataLoaded guards only the setUserVisibleHint path, while needsLoad guards only the
     * onHiddenChanged path.
     */
    private boolean needsLoad = true;//标记是否还需要进行加载（处理hide和show逻辑时用到）

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        viewCreated = true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //自身及父Fragment均可见
        if (isFragmentVisible(this) && isAdded() && (getParentFragment() == null || isFragmentVisible(getParentFragment()))) {
            // Both flags are set after this load, so neither later callback repeats it while the
            // view lives.
            lazyLoad();//加载
            dataLoaded = true;
            if (needsLoad) {
                needsLoad = false;//避免多处同时调用
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isFragmentVisible(this) && !dataLoaded && viewCreated && isAdded()) {
            lazyLoad();
            dataLoaded = true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a fragment that is not resumed does nothing here and leaves needsLoad set, so a
        // later show can still load.
        if (!hidden && !isResumed()) {
            return;
        }
        if (!hidden && needsLoad && isAdded()) {
            lazyLoad();
            needsLoad = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        dataLoaded = false;
        needsLoad = true;
    }

    /**
     * 懒加载内容
     */
    protected abstract void lazyLoad();

    /**
     * 根据Fragment的状态判断fragment是否可见
     *
     * @return true代表可见
     */
    private boolean isFragmentVisible(Fragment fragment) {
        // A fragment counts as visible only when it is not hidden and its user-visible hint is
        // true.
        return !fragment.isHidden() && fragment.getUserVisibleHint();
    }
}
