// Stand-in for the maker's GPU filter SDK (com.zalsaza.gpuimagefilter; a renderer, not served by any registry).
package com.zalsaza.gpuimagefilter.filter;

/** Told when an effect's animation has stopped. */
public interface OnOFEffectAnimationStopListener {
    void onOFEffectAnimationStop(String effectId);
}
