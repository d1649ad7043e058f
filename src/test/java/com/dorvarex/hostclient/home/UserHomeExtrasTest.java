/*
 * Runs the user home from the app's own start to check what it shows besides its tabs, and the
 * questionnaire. The first test answers the start-up calls and grants the splash screen's
 * permissions, then feeds chats into the in-memory IM. It builds the home from the splash's intent
 * and checks the pick, the floating promotion, the message badge as it changes, and the queued
 * wheel. The second test walks a two-question questionnaire and checks the answers sent. The third
 * recreates a host activity and checks the questionnaire keeps its pages.
 */
package com.dorvarex.hostclient.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.dorvarex.callme.framework.util.MultiProcessSharedPref;
import com.dorvarex.callme.splash.SplashActivity;
import com.dorvarex.callme.splash.SplashTest;
import com.dorvarex.guestclient.bean.GoddessSelectBean;
import com.dorvarex.guestclient.live.GoddessSelectFragment;
import com.dorvarex.guestclient.live.adapter.GoddessPageEntity;
import com.dorvarex.hostclient.R;
import com.dorvarex.hostclient.wheel.WheelDialog;
import com.hummer.im._internals.MemoryIm;
import com.hummer.im.model.chat.contents.Text;
import com.hummer.im.model.id.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import tv.athena.service.backend.Backend;

/** What the user home shows besides its tabs, from the backend's answers after the app's own start; the
 * message badge (likes + chats) follows new chats and the likes read on the likes tab.
 * (The ban notice waits on the live part's LiveGlobalServiceImpl, which finds the screen on top.) */
@RunWith(RobolectricTestRunner.class)
public class UserHomeExtrasTest {

    @Test
    public void theHomeShowsThePickThePromotionTheUnreadBadgeAndTheQueuedWheel() throws InterruptedException {
        // the guest login keeps its user in the local database
        Backend.reply("callme_ordinary_user", "isBindAccount", "{\"bind\":false}");
        Backend.reply("callme_common", "appStartUp", "{\"country\":\"US\"}");
        Backend.reply("callme_ordinary_user", "ordinaryLogin", "{\"uid\":7,\"nickname\":\"Guest\"}");
        // One single-choice question with one option, Sweet, whose label the first card must show.
        Backend.reply("callme_user", "userFavoriteAsks",
                "{\"askList\":[{\"id\":\"1\",\"multi\":false,\"question\":\"Who?\",\"options\":[{\"id\":\"o1\",\"label\":\"Sweet\",\"url\":\"\"}]}]}");
        // A banner at position user_float, expected to show as the floating promotion popup.
        Backend.reply("callme_common", "banners",
                "{\"list\":[{\"id\":1,\"position\":\"user_float\",\"link\":\"callme://gift/coins\",\"picUrl\":\"\"}]}");
        // showWheel 1 is expected to put the wheel dialog in the home's pop-up queue.
        Backend.reply("callme_activity", "getPrizeWheelInfo", "{\"showWheel\":1,\"prizes\":[]}");
        // Three unread likes, which with the one unread chat below make the badge's 4.
        Backend.reply("callme_user", "getLikeMeUnRead", "3");
        Application app = RuntimeEnvironment.getApplication();
        // the remote setting that names the tab the home opens on
        MultiProcessSharedPref.Companion.getInstance().putString("home_tab", "{\"" + app.getPackageName() + "\":\"goddess\"}");
        // Started with the launcher intent, as a tap on the app icon starts it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // Robolectric shows no permission dialog, so the grant is recorded on the shadow and the
        // result is delivered by hand to let the splash continue.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        MemoryIm.INSTANCE.receive(new User(9), new Text("hi"), ""); // a chat message not yet read
        shadowOf(Looper.getMainLooper()).idle();
        // Skips started intents that have no component; the first one naming an activity is used
        // to build the home.
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next.getComponent() == null) next = shadowOf(app).getNextStartedActivity();

        // Building from the splash's intent keeps any extras the start put on it.
        UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("goddess", home.tabHost.getCurrentTabTag());
        // On the first visit the questionnaire is placed in the fl_goddess_pick container.
        assertEquals("the goddess pick on the first visit", R.id.fl_goddess_pick,
                home.getSupportFragmentManager().findFragmentByTag("GoddessSelectFragment").getId());
        View pick = home.getSupportFragmentManager().findFragmentByTag("GoddessSelectFragment").requireView();
        // The first card of the pick list, which holds the only option, Sweet.
        View card = ((RecyclerView) pick.findViewById(R.id.rv_goddess)).getChildAt(0);
        assertEquals("Sweet", ((TextView) card.findViewById(R.id.tv_goddess_lable)).getText().toString());
        // The latest popup window the app showed is taken as the promotion.
        PopupWindow promotion = shadowOf(app).getLatestPopupWindow();
        assertNotNull("the floating promotion", promotion.getContentView().findViewById(R.id.black_friday_icon));
        // The third tab item's third child is the view that shows the message tab's unread count.
        TextView badge = (TextView) home.getTabItems().get(2).getChildAt(2);
        // The count arrives asynchronously, so idleUntil polls for up to about 2 seconds before
        // the assertion.
        idleUntil(() -> badge.getText().toString().equals("4"));
        assertEquals("the unread badge on \"message\": 3 likes, 1 chat", "4", badge.getText().toString());
        // A second unread chat raises the badge from 4 to 5.
        MemoryIm.INSTANCE.receive(new User(10), new Text("hello"), "");
        idleUntil(() -> badge.getText().toString().equals("5"));
        assertEquals("a chat that comes in", "5", badge.getText().toString());
        // The wheel comes through the home's pop-up queue and is found by its tag.
        assertTrue("the wheel from the pop-up queue",
                home.getSupportFragmentManager().findFragmentByTag("WheelDialog") instanceof WheelDialog);

        // The read-likes call is answered before the likes list is opened.
        Backend.reply("callme_user", "updateLikeMeRead", "true");
        // Switching to the message tab builds its list of chat tabs.
        home.tabHost.setCurrentTabByTag("message");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tabs = home.findViewById(com.im.hide.R.id.chat_tab_rv);
        // Position 2 in the chat tab list is the likes tab; its unread view is visible while likes
        // are unread.
        View likesTabBadge = tabs.getLayoutManager().findViewByPosition(2).findViewById(com.im.hide.R.id.unreadNumView);
        assertEquals(View.VISIBLE, likesTabBadge.getVisibility());
        tabs.getLayoutManager().findViewByPosition(2).performClick(); // the likes list
        // Reading the likes removes their 3 from the badge: 5 − 3 = 2, the two chats.
        idleUntil(() -> badge.getText().toString().equals("2"));
        assertEquals("the likes read", "2", badge.getText().toString());
        // Once the likes are read, the likes tab's own unread view is hidden.
        assertEquals(View.GONE, tabs.getLayoutManager().findViewByPosition(2).findViewById(com.im.hide.R.id.unreadNumView).getVisibility());
    }

    @Test
    public void theQuestionnaireShowsEachQuestionKeepsContinueOffUntilAPickAndSendsBothAnswers() throws Exception {
        Backend.reply("callme_ordinary_user", "isBindAccount", "{\"bind\":false}");
        Backend.reply("callme_common", "appStartUp", "{\"country\":\"US\"}");
        Backend.reply("callme_ordinary_user", "ordinaryLogin", "{\"uid\":7,\"nickname\":\"Guest\"}");
        // Two questions: q1 is single-choice with options 11 Sweet and 12 Cool, and q2 is
        // multi-choice with option 21 Young.
        Backend.reply("callme_user", "userFavoriteAsks", "{\"askList\":["
                + "{\"id\":\"q1\",\"multi\":false,\"question\":\"Who?\",\"options\":[{\"id\":\"11\",\"label\":\"Sweet\",\"url\":\"\"},{\"id\":\"12\",\"label\":\"Cool\",\"url\":\"\"}]},"
                + "{\"id\":\"q2\",\"multi\":true,\"question\":\"Age?\",\"options\":[{\"id\":\"21\",\"label\":\"Young\",\"url\":\"\"}]}]}");
        // The answer upload only needs some reply in order to complete.
        Backend.reply("callme_user", "updateUserFavoritesAnswer", "{}");
        Application app = RuntimeEnvironment.getApplication();
        // Same remote home-tab setting, so the home opens on goddess and shows the questionnaire.
        MultiProcessSharedPref.Companion.getInstance().putString("home_tab", "{\"" + app.getPackageName() + "\":\"goddess\"}");
        ActivityController<UserHomeActivity> screen = Robolectric.buildActivity(UserHomeActivity.class, SplashTest.launch(UserHomeActivity.class)).setup();
        UserHomeActivity home = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager2 pager = home.getSupportFragmentManager().findFragmentByTag("GoddessSelectFragment").requireView().findViewById(R.id.vp_goddess);
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child, so page views are
        // read through that list's layout manager.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);

        View first = pages.getLayoutManager().findViewByPosition(0);
        assertEquals("Who?", ((TextView) first.findViewById(R.id.tv_page_title)).getText().toString());
        // Pages are numbered from 1 on screen, although pager positions start at 0.
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_page_num)).getText().toString());
        assertFalse("Continue is off until an option is chosen", first.findViewById(R.id.tv_continue).isEnabled());
        ((RecyclerView) first.findViewById(R.id.rv_goddess)).getChildAt(1).performClick(); // "Cool"
        // Picking Cool turns Continue on for the same page.
        assertTrue(first.findViewById(R.id.tv_continue).isEnabled());
        first.findViewById(R.id.tv_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Continue on the first page moves the pager to position 1.
        assertEquals(1, pager.getCurrentItem());
        View second = pages.getLayoutManager().findViewByPosition(1);
        assertEquals("Age?", ((TextView) second.findViewById(R.id.tv_page_title)).getText().toString());
        assertEquals("2", ((TextView) second.findViewById(R.id.tv_page_num)).getText().toString());
        // Each page starts with Continue off, whatever was picked on the page before.
        assertFalse(second.findViewById(R.id.tv_continue).isEnabled());
        ((RecyclerView) second.findViewById(R.id.rv_goddess)).getChildAt(0).performClick(); // "Young"
        // Continue on the last page sends the answers of both pages.
        second.findViewById(R.id.tv_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject answers = new JSONObject(Backend.lastRequest("callme_user", "updateUserFavoritesAnswer").getJson()).getJSONObject("answers");
        // Each answer is keyed by question id and holds the chosen option ids: 12 for Cool, 21 for
        // Young.
        assertEquals("[\"12\"]", answers.getJSONObject("q1").getJSONArray("options").toString());
        assertEquals("[\"21\"]", answers.getJSONObject("q2").getJSONArray("options").toString());
        screen.pause().stop().destroy(); // the pop-up queue is kept per home screen until it is destroyed
    }

    /** The questionnaire, rebuilt by the system (rotation, process restore), still shows its questions. */
    @Test
    public void recreatedQuestionnaireKeepsItsQuestions() {
        // A bare FragmentActivity hosts the fragment, so recreate exercises only the fragment's
        // own saved state.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        List<GoddessSelectBean> options = new ArrayList<>(Collections.singletonList(new GoddessSelectBean(false, "11", "Sweet", "")));
        // Built through the fragment's factory with a single page, q1, whose only option is Sweet.
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, GoddessSelectFragment.Factory
                .newInstance(Collections.singletonList(new GoddessPageEntity("q1", false, "Who?", options))), "GoddessSelectFragment").commitNow();
        // recreate destroys and rebuilds the activity, and the fragment manager restores the
        // fragment under the same tag.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager2 pager = screen.get().getSupportFragmentManager().findFragmentByTag("GoddessSelectFragment").requireView().findViewById(R.id.vp_goddess);
        // One page before the rebuild and one after: the questions survived it.
        assertEquals(1, pager.getAdapter().getItemCount());
    }

    /**
     * Polls up to 100 rounds of idle plus 20 ms sleep, about 2 seconds. On timeout it returns
     * quietly, so the caller's assertion reports the failure.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives work on other threads time to post its results back to the main
            // looper.
            Thread.sleep(20);
        }
    }
}
