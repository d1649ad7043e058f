package com.dorvarex.callme.framework.widget.flycotablayout.listener;

/** One tab of a tab layout: its title and its selected and unselected icons. */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
