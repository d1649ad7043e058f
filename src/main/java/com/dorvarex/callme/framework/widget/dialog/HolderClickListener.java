/*
 * A click handler that runs the listener currently in the shared holder, if there is one, and then
 * always dismisses the dialog. Both fields must be assigned before any click.
 */
package com.dorvarex.callme.framework.widget.dialog;

import android.view.View;

class HolderClickListener implements View.OnClickListener {
    CommonBottomDialog.ButtonListenerHolder holder;
    CommonBottomDialog dialog;

    @Override
    public void onClick(View v) {
        if (holder.listener != null) {
            holder.listener.onClick();
        }
        dialog.dismiss();

    }
}
