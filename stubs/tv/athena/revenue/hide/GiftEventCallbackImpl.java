// Stand-in for the maker's revenue SDK (not served by any registry).
package tv.athena.revenue.hide;

import com.yy.mobile.framework.revenuesdk.gift.IGiftEventCallback;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo;

import tv.athena.core.sly.ComponentRegistry;
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent;

/** Passes gift broadcasts on to the app as a Sly GiftBroadcastInfoEvent. */
public final class GiftEventCallbackImpl implements IGiftEventCallback {
    private static final GiftEventCallbackImpl INSTANCE = new GiftEventCallbackImpl();

    public static GiftEventCallbackImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void onGiftBroadcast(int appId, int usedChannel, GiftBroInfo info) {
        ComponentRegistry.sendMessage(new GiftBroadcastInfoEvent(appId, usedChannel, info));
    }
}
