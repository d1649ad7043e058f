/*
 * Tests two of the call screen's tip dialogs by showing each on a plain activity. The test clicks
 * a choice view or sends the back key, and records every listener callback as a string in one
 * shared list. The whole list is then compared in order.
 */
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

    /**
     * JUnit makes a new test instance for each method, so this list starts empty in every test.
     */
    private final List<String> chosen = new ArrayList<>();

    /**
     * Sends both the press and the release, since a dialog acts on the back key when it is
     * released.
     */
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
        // Back on the lack-of-coins dialog reaches onBack, recorded after the recharge click.
        pressBack(dialog);
        assertEquals(Arrays.asList("recharge", "back"), chosen);
    }

    @Test
    public void reportChoicesAndBackReachTheListener() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IReportListener listener = new IReportListener() {
            @Override
            public void pornFraud() {
                chosen.add("porn");
            }

            @Override
            public void incorrectInfo() {
                chosen.add("incorrect");
            }

            @Override
            public void cancel() {
                chosen.add("cancel");
            }
        };
        int[] choices = {R.id.tv_porn, R.id.tv_incorrect, R.id.tv_cancel};
        // Each choice gets its own freshly shown dialog, so every click starts from the same
        // state.
        for (int choice : choices) {
            ReportTipDialog dialog = new ReportTipDialog(host, listener);
            dialog.show();
            dialog.findViewById(choice).performClick();
        }
        // One more dialog, closed with the back key instead of a click.
        ReportTipDialog dialog = new ReportTipDialog(host, listener);
        dialog.show();
        pressBack(dialog);
        // Back on the report dialog calls cancel, just as the cancel button does, so "cancel"
        // appears twice.
        assertEquals(Arrays.asList("porn", "incorrect", "cancel", "cancel"), chosen);
    }
}
