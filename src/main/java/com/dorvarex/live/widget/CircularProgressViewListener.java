/*
 * Callbacks from a CircularProgressView about progress changes, animation ends, resets and mode
 * changes.
 */
package com.dorvarex.live.widget;

public interface CircularProgressViewListener {
    void onProgressUpdate(float progress);
    void onProgressUpdateEnd(float progress);
    void onAnimationReset();
    void onModeChanged(boolean isIndeterminate);
}
