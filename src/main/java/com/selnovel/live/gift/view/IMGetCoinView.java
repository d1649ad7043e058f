/*
 * A floating icon view that sets a coin background and, on tap, reports an event and opens the
 * get-coins screen through WalletApi. Both services are looked up at click time through
 * ServiceAxis.
 */
package com.selnovel.live.gift.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.selnovel.live.gift.GiftResources;
import com.selnovel.live.gift.WalletApi;
import com.dorvarex.callme.framework.util.RapidCallGuard;
import com.dorvarex.callme.framework.widget.BaseFloatIconView;
import com.dorvarex.callme.statistic.IEventReporter;

import tv.athena.core.axis.ServiceAxis;

/**
 * @Class IMGetCoin用户的view
 */
public class IMGetCoinView extends BaseFloatIconView {
    public IMGetCoinView(Context context) {
        super(context);
    }

    public IMGetCoinView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IMGetCoinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IMGetCoinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Sets the background and registers the click callback, so a tap has no effect until this
     * method has run.
     */
    @Override
    public void initView() {
        this.setBackgroundResource(GiftResources.drawable.framework_float_coin);
        this.setIconClickCallback(new BaseFloatIconView.FloatIconClickCallback() {
            @Override
            public void iconOnClick() {
                // Returns early when RapidCallGuard reports a rapid repeat, so a quick double tap
                // neither reports twice nor opens the screen twice.
                if (RapidCallGuard.INSTANCE.isRapidRepeat()) {
                    return;
                }
                // The event is reported before navigation, so it is recorded even if the screen
                // that opens next is closed right away.
                ServiceAxis.Companion.getService(IEventReporter.class).reportEvent("10709", "0001", null);
                // Passes the view's own context along with the fixed argument 6 to open the
                // get-coins activity.
                ServiceAxis.Companion.getService(WalletApi.class).toGetCoinsActivity(getContext(), 6);
            }
        });
    }
}
