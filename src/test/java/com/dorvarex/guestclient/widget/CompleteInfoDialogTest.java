/*
 * Shows CompleteInfoDialog on a plain activity, fills in a name and picks female, and checks that
 * confirm passes exactly one UserInfo with that nickname and sex 2 to the listener.
 */
package com.dorvarex.guestclient.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.dorvarex.callme.commonresource.entity.UserInfo;
import com.dorvarex.guestclient.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The filled-in profile form is handed to the caller on confirm. */
@RunWith(RobolectricTestRunner.class)
public class CompleteInfoDialogTest {

    @Test
    public void confirmedFormReachesTheCaller() {
        List<UserInfo> completed = new ArrayList<>();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CompleteInfoDialog dialog = new CompleteInfoDialog();
        // The listener only appends to a list, so the test can count how many times confirm
        // delivered.
        dialog.setListener(completed::add);
        dialog.show(host);
        // Idling lets the show transaction commit, so the dialog has a view before requireView.
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) dialog.requireView().findViewById(R.id.edt_complete_name_value)).setText("Neo");
        // Picking the female icon yields sex 2 in the delivered UserInfo.
        dialog.requireView().findViewById(R.id.iv_female_icon).performClick();
        dialog.requireView().findViewById(R.id.tvBtn_complete_confirm).performClick();
        assertEquals(1, completed.size());
        assertEquals("Neo", completed.get(0).getNickname());
        assertEquals(Integer.valueOf(2), completed.get(0).getSex());
    }
}
