/*
 * Checks the rich level screen against two canned getUserRichInfo answers: a user with score still
 * to go to the next level, and a user at the last level of the list with none. Each test builds
 * the activity directly and drains the main looper so the answer reaches the views. It then reads
 * the level text and the privilege progress, and in the second test also the bar. tearDown clears
 * the canned answers between tests.
 */
package com.dorvarex.callme.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvarex.callme.personal.activity.MyRichLevelActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.athena.service.backend.Backend;

/** My rich level page shows the level, the progress text and the privileges the server returns. */
@RunWith(RobolectricTestRunner.class)
public class MyRichLevelTest {

    @After
    public void tearDown() {
        // Removes this test's answer so the next test registers its own.
        Backend.INSTANCE.reset();
    }

    @Test
    public void richLevelPageShowsTheServersLevelAndPrivileges() {
        // Level 2 of a three-entry list, with 500 to go. The progress text is the level over the
        // list size, 2 and 3, giving "(2/3)".
        Backend.INSTANCE.reply("callme_user", "getUserRichInfo",
                "{\"uid\":7,\"level\":2,\"score\":1500,\"toNextLvScore\":500,\"richLvList\":["
                        + "{\"level\":1,\"name\":\"Badge\",\"introImg\":\"\",\"coverImg\":\"\",\"score\":1000},"
                        + "{\"level\":2,\"name\":\"Frame\",\"introImg\":\"\",\"coverImg\":\"\",\"score\":1200},"
                        + "{\"level\":3,\"name\":\"Car\",\"introImg\":\"\",\"coverImg\":\"\",\"score\":3000}]}", 0, "");

        MyRichLevelActivity activity = Robolectric.buildActivity(MyRichLevelActivity.class).setup().get();
        // Lets the answer reach the views before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Lv.2", ((TextView) activity.findViewById(R.id.richLevelTv)).getText().toString());
        assertEquals("(2/3)", ((TextView) activity.findViewById(R.id.text_privileges_progress)).getText().toString());
        RecyclerView rv = activity.findViewById(R.id.my_transactions_rv);
        // One privilege row per list entry, three in all.
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    @Test
    public void topLevelUserWithNoScoreToGoSeesAFullBar() {
        // The user is at level 2, the last of two entries, with toNextLvScore 0.
        Backend.INSTANCE.reply("callme_user", "getUserRichInfo",
                "{\"uid\":7,\"level\":2,\"score\":1200,\"toNextLvScore\":0,\"richLvList\":["
                        + "{\"level\":1,\"name\":\"Badge\",\"introImg\":\"\",\"coverImg\":\"\",\"score\":1000},"
                        + "{\"level\":2,\"name\":\"Frame\",\"introImg\":\"\",\"coverImg\":\"\",\"score\":1200}]}", 0, "");

        MyRichLevelActivity activity = Robolectric.buildActivity(MyRichLevelActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Lv.2", ((TextView) activity.findViewById(R.id.richLevelTv)).getText().toString());
        // With nothing left to reach, the bar must be full at 100, and the progress text reads
        // "(2/2)".
        assertEquals(100, ((SeekBar) activity.findViewById(R.id.richLevelProgress)).getProgress());
        assertEquals("(2/2)", ((TextView) activity.findViewById(R.id.text_privileges_progress)).getText().toString());
    }
}
