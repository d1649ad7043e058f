package com.dorvarex.callme;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tabs in a list of its own and hangs their indicators
 * on the host instead of its TabWidget. The home screens' tab bar (HomeFragmentTabHost) runs on
 * the framework's TabHost as a device has it: these shadows take the place of Robolectric's and
 * leave every call to the real code (robolectric.properties).
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class ShadowRealTabSpec {
    }
}
