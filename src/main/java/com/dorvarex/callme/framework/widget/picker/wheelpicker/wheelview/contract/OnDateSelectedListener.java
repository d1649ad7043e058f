package com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.contract;

/** The date confirmed in DatingDateTimePicker; month counts from 1. */
public interface OnDateSelectedListener {
    void onItemSelected(int year, int month, int day);
}
