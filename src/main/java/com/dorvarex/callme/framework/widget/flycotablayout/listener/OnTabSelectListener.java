package com.dorvarex.callme.framework.widget.flycotablayout.listener;

/** Told when a tab is selected, or selected again while already current. */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
