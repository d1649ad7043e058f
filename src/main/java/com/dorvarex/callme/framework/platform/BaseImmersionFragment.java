/*
 * Forwards the fragment's visibility, lifecycle and configuration callbacks to a
 * SimpleImmersionProxy built around this owner, so subclasses get status and navigation bar
 * styling through the SimpleImmersionOwner hooks. Each override calls super first and the proxy
 * second, so BaseFragment's handling always runs before the bar logic.
 */
package com.dorvarex.callme.framework.platform;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.components.SimpleImmersionOwner;
import com.gyf.immersionbar.components.SimpleImmersionProxy;

public abstract class BaseImmersionFragment extends BaseFragment implements SimpleImmersionOwner {
    private SimpleImmersionProxy immersionHelper = new SimpleImmersionProxy(this);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        immersionHelper.setUserVisibleHint(isVisibleToUser);
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        immersionHelper.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        immersionHelper.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        immersionHelper.onHiddenChanged(hidden);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        immersionHelper.onConfigurationChanged(newConfig);
    }

    /**
     * Returning true turns immersion handling on for every subclass that does not override this.
     */
    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    /**
     * Left empty, so a subclass that wants its own bar styling overrides this method.
     */
    @Override
    public void initImmersionBar() {

    }
}
