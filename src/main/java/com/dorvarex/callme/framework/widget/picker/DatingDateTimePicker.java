/*
 * Puts three non-wrapping NumberPickers for year, month and day into the base's wheel layout, and
 * sends every bound and position through fit(). fit clamps a date into [start, end], then bounds
 * each wheel by the one before it, so month and day ranges narrow only in the range's first and
 * last year and month. Changing the year or month re-runs fit on the wheels' current values.
 */
package com.dorvarex.callme.framework.widget.picker;

import android.app.Activity;
import android.widget.NumberPicker;

import com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.contract.OnDateSelectedListener;
import com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.entity.DateTimeEntity;

import java.util.Calendar;

/**
 * Year, month and day wheels kept inside the date range; confirm reports the date (month from 1).
 * Without a range the years run from 1900 to the current year.
 */
public class DatingDateTimePicker extends BottomPicker {
    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    private DateTimeEntity start;
    private DateTimeEntity end;
    private OnDateSelectedListener listener;

    public DatingDateTimePicker(Activity activity) {
        super(activity);
        yearWheel = wheel();
        monthWheel = wheel();
        dayWheel = wheel();
        // Only year and month get this listener, because they decide the day count and bounds,
        // while a day change alters nothing else.
        NumberPicker.OnValueChangeListener changed = (picker, oldVal, newVal) -> fit(current());
        yearWheel.setOnValueChangedListener(changed);
        monthWheel.setOnValueChangedListener(changed);
        Calendar now = Calendar.getInstance();
        start = entity(1900, 1, 1);
        end = entity(now.get(Calendar.YEAR), 12, 31);
        fit(DateTimeEntity.timeMillisToEntity(now.getTimeInMillis()));
    }

    private NumberPicker wheel() {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setWrapSelectorWheel(false);
        wheelLayout.addView(wheel);
        return wheel;
    }

    private static DateTimeEntity entity(int year, int month, int day) {
        DateTimeEntity entity = new DateTimeEntity();
        entity.setYear(year);
        entity.setMonth(month);
        entity.setDay(day);
        return entity;
    }

    private DateTimeEntity current() {
        return entity(yearWheel.getValue(), monthWheel.getValue(), dayWheel.getValue());
    }

    /** Sets the wheels' bounds for the range and stands them on the date, brought into the range. */
    private void fit(DateTimeEntity date) {
        // An out-of-range date is replaced by a new entity with the bound's fields, never by start
        // or end themselves.
        if (date.compareTo(start) < 0) date = entity(start.getYear(), start.getMonth(), start.getDay());
        if (date.compareTo(end) > 0) date = entity(end.getYear(), end.getMonth(), end.getDay());
        int year = date.getYear();
        yearWheel.setMinValue(start.getYear());
        yearWheel.setMaxValue(end.getYear());
        yearWheel.setValue(year);
        monthWheel.setMinValue(year == start.getYear() ? start.getMonth() : 1);
        monthWheel.setMaxValue(year == end.getYear() ? end.getMonth() : 12);
        monthWheel.setValue(date.getMonth());
        int month = monthWheel.getValue();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Calendar months count from 0, hence month - 1, and clear() drops the current time first;
        // 2024 with month 2 gives a last day of 29.
        calendar.set(year, month - 1, 1);
        int last = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayWheel.setMinValue(year == start.getYear() && month == start.getMonth() ? start.getDay() : 1);
        // Math.min keeps an end day past the month's length, such as 31 in a 30-day month, inside
        // the month.
        dayWheel.setMaxValue(year == end.getYear() && month == end.getMonth() ? Math.min(end.getDay(), last) : last);
        // setValue clamps to the new bounds: with Mar 31 shown and the month turned to Feb 2023,
        // current() asks for day 31 and the wheel lands on 28.
        dayWheel.setValue(date.getDay());
    }

    /**
     * A null bound keeps the current one, and the shown date is then refitted to the new range.
     */
    public void setDateRange(DateTimeEntity start, DateTimeEntity end) {
        if (start != null) this.start = start;
        if (end != null) this.end = end;
        fit(current());
    }

    public void setSelectedDate(DateTimeEntity date) {
        fit(date);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirm() {
        // Without a listener nothing is reported; the values are the wheels' positions, which fit
        // keeps inside the range.
        if (listener != null) {
            listener.onItemSelected(yearWheel.getValue(), monthWheel.getValue(), dayWheel.getValue());
        }
    }
}
