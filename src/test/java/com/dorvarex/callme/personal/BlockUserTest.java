/*
 * Exercises the block and online-reminder switches in the menu of user 42's profile, as seen by
 * signed-in user 7. openProfileMenu does the shared work: it installs the account, registers
 * canned answers for profile, block relation, block update and price, opens the profile through
 * the personal-page service, waits for the price and returns the menu dialog. Each test then flips
 * a switch and reads the requests the fake backend recorded. The block switch starts from the MMKV
 * value under MenuDialog.KEY_BLOCK_SWITCH, so tests write that value before opening the menu.
 */
package com.dorvarex.callme.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import com.dorvarex.callme.personal.activity.PersonalPageActivity;
import com.dorvarex.callme.personal.api.IPersonalPageService;
import com.dorvarex.live.dialog.MenuDialog;
import com.tencent.mmkv.MMKV;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tv.athena.auth.api.Account;
import tv.athena.auth.api.AccountProvider;
import tv.athena.auth.impl.AccountModelImpl;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/** From another user's profile, block the user and unblock them again. */
@RunWith(RobolectricTestRunner.class)
public class BlockUserTest {

    @After
    public void tearDown() {
        // Clears the canned answers and the account model so each test installs its own.
        Backend.INSTANCE.reset();
        AccountProvider.INSTANCE.setModel(null);
    }

    /** Opens user 42's profile as the app does, sees her price and taps its menu button; returns the menu shown. */
    private static Dialog openProfileMenu() throws InterruptedException {
        AccountProvider.INSTANCE.setModel(AccountModelImpl.INSTANCE);
        AccountProvider.updateCurrentAccount(new Account.AccountBuilder().userId(7L).build());
        Backend.INSTANCE.reply("callme_user", "getUserInfo", "{\"uid\":42,\"nickname\":\"Ann\"}", 0, "");
        // Relation 0 is the not-blocked answer. The second test relies on it to turn a switch
        // cached as on back off.
        Backend.INSTANCE.reply("callme_user", "queryUserBlackListRelation",
                "{\"entrance\":true,\"relation\":0,\"freeTime\":0}", 0, "");
        Backend.INSTANCE.reply("callme_user", "updateUserBlackListRelation", "{}", 0, "");
        // A videoChat price of 60 is expected on the call button as "60 coins/min".
        Backend.INSTANCE.reply("callme_pay", "getUserActionPrice", "{\"videoChat\":60}", 0, "");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The profile is opened through the service lookup, and the started intent is then used to
        // build the screen, as the app does.
        ServiceAxis.getService(IPersonalPageService.class).toPersonalPage(caller, 42L);
        PersonalPageActivity activity = Robolectric.buildActivity(PersonalPageActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // her video price, asked for off the main thread, shows on the call button
        TextView price = activity.findViewById(R.id.video_call_btn_price_tv);
        // Polls at most 200 times, 10 ms each, so about 2 s of real time. The sleep lets the
        // background fetch finish, and idle delivers its result. The loop stops as soon as the
        // price text is non-empty.
        for (int i = 0; i < 200 && price.length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("60 coins/min", price.getText().toString());
        activity.findViewById(R.id.anchor_report_iv).performClick();
        // Runs the main-looper tasks due within the next 200 ms of simulated time before the
        // latest dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof MenuDialog && menu.isShowing());
        return menu;
    }

    @Test
    public void userIsBlockedAndUnblockedFromTheProfileMenu() throws InterruptedException {
        // The switch opens on the state stored from the last answer: not blocked.
        MMKV.defaultMMKV().putBoolean(MenuDialog.KEY_BLOCK_SWITCH, false);
        Dialog menu = openProfileMenu();
        Switch block = menu.findViewById(R.id.switch_block);
        assertFalse(block.isChecked());

        // The first tap turns the switch on, so the update must name target 42 with op 1.
        block.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String sent = Backend.INSTANCE.lastRequest("callme_user", "updateUserBlackListRelation").getJson();
        assertTrue(sent, sent.contains("\"targetUid\":42") && sent.contains("\"op\":1"));

        // The second tap turns it off again, which must send op 0. Exactly two updates must be
        // recorded, one per tap.
        block.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sent = Backend.INSTANCE.lastRequest("callme_user", "updateUserBlackListRelation").getJson();
        assertTrue(sent, sent.contains("\"targetUid\":42") && sent.contains("\"op\":0"));
        assertEquals(2, Backend.INSTANCE.requests("callme_user", "updateUserBlackListRelation").size());
    }

    /** The server's answer (not blocked) resets a switch cached as on without sending a request. */
    @Test
    public void serverBlockStateShownOnTheSwitchSendsNoRequest() throws InterruptedException {
        // The cached state says blocked, while the canned relation answer says not blocked.
        MMKV.defaultMMKV().putBoolean(MenuDialog.KEY_BLOCK_SWITCH, true);
        MenuDialog menu = (MenuDialog) openProfileMenu();
        Switch block = menu.findViewById(R.id.switch_block);
        assertTrue(block.isChecked());
        // the answer comes in once the menu shows (the one asked at its build came before)
        menu.queryUserBlockState(42L);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(block.isChecked());
        assertEquals(0, Backend.INSTANCE.requests("callme_user", "updateUserBlackListRelation").size());
    }

    /** The menu's online-reminder switch shows the server's answer, and a tap sets the reminder. */
    @Test
    public void onlineReminderSwitchShowsTheServerStateAndTurnsItOn() throws InterruptedException {
        // A res of 0 must leave the reminder switch off, as asserted after the menu opens.
        Backend.INSTANCE.reply("callme_user", "isOnlineReminder", "{\"res\":0}", 0, "");
        Backend.INSTANCE.reply("callme_user", "setOnlineReminder", "{}", 0, "");
        Switch remind = openProfileMenu().findViewById(R.id.switch_online_reminder);
        // The state query sends only the viewed user's id as focusUid.
        assertEquals("{\"focusUid\":42}", Backend.INSTANCE.lastRequest("callme_user", "isOnlineReminder").getJson());
        assertFalse(remind.isChecked());

        remind.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"focusUid\":42,\"op\":\"add\"}", Backend.INSTANCE.lastRequest("callme_user", "setOnlineReminder").getJson());
        // After the tap, the switch state is also stored locally under KEY_LAST_SWITCH.
        assertTrue(MMKV.defaultMMKV().getBoolean(MenuDialog.KEY_LAST_SWITCH, false));
    }
}
