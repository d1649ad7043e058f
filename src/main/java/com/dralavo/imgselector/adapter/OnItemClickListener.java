/*
 * Receives a tapped grid cell with its adapter position at tap time.
 */
package com.dralavo.imgselector.adapter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View v, int position);
}
