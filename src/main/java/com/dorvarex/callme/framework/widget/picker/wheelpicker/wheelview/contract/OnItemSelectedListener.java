package com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.contract;

/** The item confirmed in DatingSinglePicker. */
public interface OnItemSelectedListener<T> {
    void onItemSelected(int position, T item);
}
