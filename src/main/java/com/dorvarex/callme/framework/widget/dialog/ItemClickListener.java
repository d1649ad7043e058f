/*
 * A click handler that runs the item's listener if it has one and then dismisses the dialog. Both
 * fields must be assigned first.
 */
package com.dorvarex.callme.framework.widget.dialog;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    ButtonItem item;
    CommonBottomDialog dialog;

    @Override
    public void onClick(View v) {
        if (item.listener != null) {
            item.listener.onClick();
        }
        dialog.dismiss();
    }
}
