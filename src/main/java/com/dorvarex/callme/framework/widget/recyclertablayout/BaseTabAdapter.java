package com.dorvarex.callme.framework.widget.recyclertablayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter of a tab strip: remembers which tab the indicator is on, so that rows can be bound
 * highlighted or not.
 */
public abstract class BaseTabAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    private int currentIndicatorPosition;

    public int getCurrentIndicatorPosition() {
        return currentIndicatorPosition;
    }

    public void setCurrentIndicatorPosition(int position) {
        currentIndicatorPosition = position;
    }
}
