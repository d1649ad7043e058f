package com.dorvarex.live2;

import static tv.athena.live.LinkMicSeatTest.roomInfo;
import static tv.athena.live.LinkMicSeatTest.seat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.Supplier;

import tv.athena.service.backend.Backend;

/**
 * Issue 11 job 13: in the party room a user opens another user's card from a seat, reads the
 * room's announcement with its translation, and the room's owner edits it.
 */
@RunWith(RobolectricTestRunner.class)
public class PartyRoomScreenTest {

    @Before
    public void waitForStart() throws InterruptedException {
        new MultiLiveRoomTest().waitForStart();
    }

    @After
    public void tearDown() {
        new MultiLiveRoomTest().tearDown();
    }

    static <T> T idleUntil(Supplier<T> found) {
        T value = found.get();
        for (int i = 0; i < 200 && value == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            value = found.get();
        }
        return value;
    }

    private static View dialogView(Fragment host, String tag) {
        DialogFragment dialog = (DialogFragment) host.getChildFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : dialog.getView();
    }

    private static Fragment buttons(MultiLiveActivity activity) {
        return idleUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof com.dorvarex.live2.ui.MultiVideoButtonsFragment) return child;
                }
                if (f instanceof com.dorvarex.live2.ui.MultiVideoButtonsFragment) return f;
            }
            return null;
        });
    }

    @Test
    public void tappedSeatOpensTheUserCardWithItsButtons() {
        MultiLiveRoomTest.signIn();
        Backend.reply("callme_user", "getUserInfo", "{\"uid\":55,\"nickname\":\"Rosa\",\"type\":2,\"age\":23}");
        MultiLiveActivity activity = MultiLiveRoomTest.enter(true);
        roomInfo(1L, seat(1, 55L, 1));
        RecyclerView seats = activity.findViewById(R.id.sixVideoIconsGroup);
        seats.getChildAt(0).performClick();

        Fragment host = buttons(activity);
        TextView name = idleUntil(() -> {
            View card = dialogView(host, "UserInfoPopupDialog");
            TextView shown = card == null ? null : card.findViewById(R.id.userName);
            return shown == null || shown.getText().length() == 0 ? null : shown;
        });
        assertEquals("Rosa", name.getText().toString());
        assertEquals("{\"uid\":55", Backend.lastRequest("callme_user", "getUserInfo").getJson().substring(0, 9));
        View card = dialogView(host, "UserInfoPopupDialog");
        // a guest looking at an anchor may send her a gift or take her to a private call
        TextView second = idleUntil(() -> card.findViewById(R.id.twoButtonGroup).getVisibility() == View.VISIBLE
                ? card.findViewById(R.id.textView22) : null);
        assertNotNull(second);
        assertEquals(activity.getString(R.string.multi_live_popup_dialog_send_gfit),
                ((TextView) card.findViewById(R.id.textView21)).getText().toString());
        assertEquals(activity.getString(R.string.multi_live_popup_dialog_video_call), second.getText().toString());
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
