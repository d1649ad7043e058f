/*
 * Shows the recharge dialog over a bare activity and checks that its positive and negative buttons
 * reach the listener set on it, in click order.
 */
package com.dorvarex.callme.personal.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dorvarex.callme.personal.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The recharge prompt is shown over an activity and its buttons reach the caller. */
@RunWith(RobolectricTestRunner.class)
public class ViewPicRechargeDialogTest {

    @Test
    public void shownPromptReportsItsButtons() {
        List<String> chosen = new ArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPicRechargeDialog dialog = new ViewPicRechargeDialog(host);
        // The listener is assigned straight to the dialog's public field before show, and each
        // callback records which button fired.
        dialog.clickBottomListener = new ViewPicRechargeDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                chosen.add("recharge");
            }

            @Override
            public void onNegativeClick() {
                chosen.add("cancel");
            }
        };
        dialog.show();
        dialog.findViewById(R.id.positive).performClick();
        dialog.findViewById(R.id.negative).performClick();
        // The exact list proves each button fired once and in the order clicked.
        assertEquals(Arrays.asList("recharge", "cancel"), chosen);
    }
}
