/*
 * A clickable item holding an optional no-argument callback to run on click.
 */
package com.dorvarex.callme.framework.widget.dialog;

public class ButtonItem {
    public OnClickListener listener;

    public interface OnClickListener {
        void onClick();
    }
}
