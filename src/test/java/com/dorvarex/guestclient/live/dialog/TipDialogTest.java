package com.dorvarex.guestclient.live.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;

import com.dorvarex.guestclient.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The call screen's tip dialogs: each choice, and the back key, reach the caller's listener. */
@RunWith(RobolectricTestRunner.class)
public class TipDialogTest {

    private final List<String> chosen = new ArrayList<>();

    private static void pressBack(android.app.Dialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void lackOfCoinsOffersRechargeAndBack() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LackCoinTipDialog dialog = new LackCoinTipDialog(host, new IRechargeListener() {
            @Override
            public void recharge() {
                chosen.add("recharge");
            }

            @Override
            public void onBack() {
                chosen.add("back");
            }
        });
        dialog.show();
        dialog.findViewById(R.id.v_gold_recharge).performClick();
        pressBack(dialog);
        assertEquals(Arrays.asList("recharge", "back"), chosen);
    }
}
