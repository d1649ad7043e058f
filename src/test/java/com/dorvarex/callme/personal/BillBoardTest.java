/*
 * Drives the billboard screen under Robolectric with signed-in user 7 and canned backend answers
 * for the album and for the save call. It starts the screen as a caller would, taps the only album
 * entry offered, and checks the request sent and the toast shown. The answers are registered
 * before the screen is started so they are in place when it loads. tearDown clears the answers and
 * the account model so no state reaches the next test.
 */
package com.dorvarex.callme.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvarex.callme.personal.activity.BillBoardActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tv.athena.auth.api.Account;
import tv.athena.auth.api.AccountProvider;
import tv.athena.auth.impl.AccountModelImpl;
import tv.athena.service.backend.Backend;

/** Set my billboard by tapping one of my album photos. */
@RunWith(RobolectricTestRunner.class)
public class BillBoardTest {

    @After
    public void tearDown() {
        // Drops this test's canned answers and recorded requests so the next test starts from an
        // empty backend.
        Backend.INSTANCE.reset();
        AccountProvider.INSTANCE.setModel(null);
    }

    @Test
    public void tappedAlbumPhotoIsSavedAsBillboard() {
        AccountProvider.INSTANCE.setModel(AccountModelImpl.INSTANCE);
        // User id 7 is the uid the save request must carry, as the final assertion checks.
        AccountProvider.updateCurrentAccount(new Account.AccountBuilder().userId(7L).build());
        // The album holds one video (type 2) and one photo (type 1). Only the photo may be
        // offered, so the list below must count exactly one item.
        Backend.INSTANCE.reply("callme_user", "getAlbum",
                "[{\"id\":\"v1\",\"type\":2,\"url\":\"http://cdn/v.mp4\",\"thumbnailUrl\":\"http://cdn/v.jpg\"},"
                        + "{\"id\":\"p1\",\"type\":1,\"url\":\"http://cdn/p.jpg\"}]", 0, "");
        Backend.INSTANCE.reply("callme_anchor", "saveBillboard", "{\"boolVal\":true}", 0, "");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The plain activity only serves as caller. The intent it started is taken from its shadow
        // and used to build the real screen, so whatever start put in that intent is kept.
        BillBoardActivity.Companion.start(caller);
        BillBoardActivity activity = Robolectric.buildActivity(BillBoardActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // Runs the main-looper work that is pending, letting the album answer reach the list's
        // adapter.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView photos = activity.findViewById(R.id.billboard_photos_rv);
        // A RecyclerView binds no view holders until it has a size. Without this measure and
        // layout, findViewHolderForAdapterPosition(0) would return null.
        photos.measure(0, 0);
        photos.layout(0, 0, 480, 2000);
        // Only the photo is offered, not the video.
        assertEquals(1, photos.getAdapter().getItemCount());
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Lets the save answer and the toast it triggers run before they are checked.
        shadowOf(Looper.getMainLooper()).idle();

        String sent = Backend.INSTANCE.lastRequest("callme_anchor", "saveBillboard").getJson();
        // The sent JSON is the failure message, so a mismatch shows what was sent.
        assertTrue(sent, sent.contains("\"uid\":7") && sent.contains("http://cdn/p.jpg"));
        assertEquals(activity.getString(R.string.billboard_saved), ShadowToast.getTextOfLatestToast());
    }
}
