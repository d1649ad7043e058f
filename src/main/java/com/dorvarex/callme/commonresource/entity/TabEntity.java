/*
 * Implements CustomTabEntity by returning three public fields that callers assign directly; left
 * unset, the title reads as null and both icons as 0.
 */
package com.dorvarex.callme.commonresource.entity;

import com.dorvarex.callme.framework.widget.flycotablayout.listener.CustomTabEntity;

public class TabEntity implements CustomTabEntity {
    public String title;
    public int selectedIcon;
    public int unselectedIcon;

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
