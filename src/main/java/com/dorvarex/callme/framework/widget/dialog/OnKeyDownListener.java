/*
 * A callback that receives a dialog's key events; LoadingDialog forwards back-key presses to it.
 */
package com.dorvarex.callme.framework.widget.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public interface OnKeyDownListener {
    void onKeyDown(DialogInterface dialog, int keyCode, KeyEvent event);
}
