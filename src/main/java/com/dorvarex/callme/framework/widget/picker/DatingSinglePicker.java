/*
 * Shows a list as one wheel in the bottom picker and, on confirm, hands the item under the wheel
 * to the listener; the wheel's value is the list index.
 */
package com.dorvarex.callme.framework.widget.picker;

import android.app.Activity;
import android.widget.NumberPicker;

import com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.contract.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/** One wheel of items; confirm reports the item the wheel stands on. */
public class DatingSinglePicker<T> extends BottomPicker {
    private final NumberPicker wheel;
    private List<T> items = new ArrayList<>();
    /**
     * Kept even when out of range, so an index set before setItems takes effect once a long enough
     * list arrives.
     */
    private int selectedIndex;
    private OnItemSelectedListener<T> listener;

    public DatingSinglePicker(Activity activity) {
        super(activity);
        wheel = new NumberPicker(activity);
        wheel.setWrapSelectorWheel(false);
        wheelLayout.addView(wheel);
    }

    public void setItems(List<T> items) {
        this.items = new ArrayList<>(items);
        // At least one slot, because the range 0..length-1 needs a max of 0 or more; an empty list
        // shows one blank entry.
        String[] names = new String[Math.max(1, this.items.size())];
        for (int i = 0; i < this.items.size(); i++) names[i] = String.valueOf(this.items.get(i));
        if (this.items.isEmpty()) names[0] = "";
        // Clearing the old names first keeps the wheel from reading a shorter old array while the
        // range changes.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        setSelectedIndex(selectedIndex);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        if (index >= 0 && index < items.size()) wheel.setValue(index);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirm() {
        int index = wheel.getValue();
        // The size check skips the listener when the wheel stands on the blank entry of an empty
        // list.
        if (listener != null && index < items.size()) listener.onItemSelected(index, items.get(index));
    }
}
