/*
 * Drives the match tab under Robolectric against a scripted backend: each test registers canned
 * replies with Backend.reply before opening a screen, taps views, moves the paused main looper
 * with idle, and then reads what was sent (Backend.lastRequest, Backend.requests), which activity
 * was started, toasts and child dialogs. There are two ways in: openTab hosts a bare
 * MatchUserFragment in a plain FragmentActivity, and openHome runs the launcher path into
 * UserHomeActivity and finds the tab by its "matching" tag. setUp grants permissions and clears
 * the room starter's last start time, and tearDown resets the backend and destroys any home that
 * openHome built. Most tests call profilePromptSeen first so that a tap on match goes straight to
 * matching instead of to the profile prompt.
 */
package com.dorvarex.guestclient.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.dorvarex.callme.commonresource.event.OutOfFreeMatchEvent;
import com.dorvarex.callme.framework.rxbus.RxBus;
import com.dorvarex.callme.commonresource.entity.MatchInfoBean;
import com.dorvarex.callme.pb.nano.Broadcast;
import com.google.protobuf.nano.MessageNano;
import com.dorvarex.callme.framework.exo.VideoCache;
import com.dorvarex.callme.framework.util.MultiProcessSharedPref;
import com.dorvarex.callme.login.ILoginService;
import com.dorvarex.callme.splash.SplashTest;
import com.dorvarex.guestclient.R;
import com.dorvarex.hostclient.home.UserHomeActivity;
import com.dorvarex.live.LiveActivity;
import com.dorvarex.live.api.LiveInviteInfo;
import com.dorvarex.guestclient.IGuestClientService;
import tv.athena.core.axis.ServiceAxis;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import tv.athena.auth.api.AccountProvider;
import tv.athena.service.backend.Backend;
import tv.athena.thirdparty.api.ThirdPartyApi;
import tv.athena.thirdparty.api.ThirdPartyProduct;
import tv.athena.thirdparty.api.ThirdPartyUserInfo;

/** The matching tab, as the user home hosts it, starts a match and hands the matched anchor to the live room; the type list, the out-of-free-matches notice and the profile prompt before a match; the coupon and the start-up queue on the home from the app's start; the matched anchor's video is cached while the room searches. */
@RunWith(RobolectricTestRunner.class)
public class MatchingTabTest {
    /**
     * The activity hosting the tab, set by openTab or openHome; started intents and top-level
     * dialogs are read from it.
     */
    private FragmentActivity home;
    /**
     * The fragment under test; child looks up its dialogs in this fragment's child fragment
     * manager.
     */
    private MatchUserFragment tab;
    /**
     * Non-null only after openHome, so tearDown destroys the home but leaves openTab's plain
     * activity alone.
     */
    private ActivityController<UserHomeActivity> homeScreen;

    /**
     * Permissions are granted before any screen is built, so flows that check them carry on
     * without a request.
     */
    @Before
    public void setUp() throws ReflectiveOperationException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each test is a fresh start: the room starter drops a room opened within 1.5 s (wall clock) of the last.
        java.lang.reflect.Field last = com.dorvarex.live.LiveRoomStarter.class.getDeclaredField("lastStartTime");
        // getDeclaredField can find a non-public field, but writing one still needs setAccessible.
        last.setAccessible(true);
        // A start time of 0 puts any current wall-clock time far more than 1.5 s past the last
        // start, so the first room of the test opens.
        last.setLong(com.dorvarex.live.LiveRoomStarter.INSTANCE, 0L);
    }

    @After
    public void tearDown() {
        // Clears the backend state so replies registered by one test do not answer the next one.
        Backend.reset();
        if (homeScreen != null) homeScreen.pause().stop().destroy(); // a home keeps its pop-up queue until destroyed
    }

    /**
     * A plain host has no tab bar and no start-up queue, so only the tab's own dialogs and
     * requests appear; commitNow adds the fragment synchronously before the 100 ms idle runs the
     * work it posted.
     */
    private void openTab() {
        home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tab = new MatchUserFragment();
        // the home's tab host adds the tab's fragment under its tag
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab, "matching").commitNow();
        idle(100);
    }

    /**
     * Runs every task posted to the main looper, including delayed ones due within the given time;
     * countdowns and other timed UI only advance through this call.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** As the app starts: the launcher's splash logs a fresh install in as a guest and opens the home on "matching". */
    private UserHomeActivity openHome() {
        // These replies must be registered before the activity is built, because setup() runs
        // create, start and resume, and the start-up calls are made during them.
        Backend.reply("callme_ordinary_user", "isBindAccount", "{\"bind\":false}");
        Backend.reply("callme_common", "appStartUp", "{\"country\":\"US\"}");
        Backend.reply("callme_ordinary_user", "ordinaryLogin", "{\"uid\":7,\"nickname\":\"Guest\"}");
        homeScreen = Robolectric.buildActivity(UserHomeActivity.class, SplashTest.launch(UserHomeActivity.class)).setup();
        idle(100);
        home = homeScreen.get();
        // The tab is whatever fragment the home added under the "matching" tag; it is null if the
        // home never added that tab.
        tab = (MatchUserFragment) home.getSupportFragmentManager().findFragmentByTag("matching");
        return homeScreen.get();
    }

    /** The user taps the tab bar's "goddess", then "matching". */
    private void toGoddessAndBack() {
        // Tab view 1 is "goddess" and tab view 0 is "matching", so this leaves the tab and shows
        // it again; the bind and coupon tests rely on that return to bring up their prompts.
        TabWidget tabs = home.findViewById(android.R.id.tabs);
        tabs.getChildTabViewAt(1).performClick();
        idle(100);
        tabs.getChildTabViewAt(0).performClick();
        idle(100);
    }

    /** The start-up queue shows the wheel; back on the tab after it, the guest is asked to bind Google, and binding signs the same account in with Google. */
    @Test
    public void afterTheWheelTheGuestIsAskedToBindGoogle() {
        // Marks the profile prompt as seen so it does not take the place of the bind prompt.
        profilePromptSeen();
        Backend.reply("callme_activity", "getPrizeWheelInfo", "{\"showWheel\":1,\"prizes\":[]}");
        Backend.reply("callme_pay", "userChargePop", "{\"boolVal\":true}");
        // The Google sign-in step answers with this user, so binding completes without any real
        // sign-in screen.
        ThirdPartyApi.answer(ThirdPartyProduct.GOOGLE, new ThirdPartyUserInfo("google-token", "g-4712", "Ana", 0, Uri.EMPTY, ""));
        openHome();
        long guest = AccountProvider.getUid();
        // Closing the wheel ends the start-up queue's entry; the next assert shows the bind prompt
        // does not follow at once but waits for the tab to be shown again.
        home.getSupportFragmentManager().findFragmentByTag("WheelDialog").requireView()
                .findViewById(com.dorvarex.hostclient.R.id.closeView).performClick();
        idle(100);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("BindGoogleDialog"));
        toGoddessAndBack();

        home.getSupportFragmentManager().findFragmentByTag("BindGoogleDialog").requireView()
                .findViewById(com.dorvarex.callme.login.R.id.bind_bt).performClick();
        idle(100);
        assertTrue(ServiceAxis.getService(ILoginService.class).isLoginGoogle());
        assertEquals(guest, AccountProvider.getUid());
    }

    @Test
    public void tappingMatchStartsTheCallWithTheMatchedAnchor() throws Exception {
        profilePromptSeen();
        // The reply maps onto the parcel checked below: id 55 becomes matchId, sid 9001 stays sid,
        // and userInfoVO.uid 777 becomes the invite uid.
        Backend.reply("callme_api", "startUserMatch", "{\"id\":55,\"sid\":9001,\"url\":\"v.mp4\",\"userInfoVO\":{\"uid\":777}}");
        openTab();

        tab.requireView().findViewById(R.id.clickMatchView).performClick();
        idle(100);

        // With no type picked, the request carries matchType "0".
        assertEquals("0", new JSONObject(Backend.lastRequest("callme_api", "startUserMatch").getJson()).getString("matchType"));
        Intent room = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), room.getComponent().getClassName());
        // LiveActivity receives the whole match as a LiveInviteInfo parcel under this extra key.
        LiveInviteInfo info = room.getParcelableExtra("live_room_builder_arg");
        MatchInfoBean match = info.getMatchInfoBean();
        assertEquals(55L, match.getMatchId());
        assertEquals(9001L, match.getSid());
        assertEquals(777L, match.getInviteUid());
    }

    @Test
    public void theMatchedAnchorsVideoIsCachedWhileTheRoomSearches() throws Exception {
        // 200,000 bytes of a fixed value give a body large enough to need a real download.
        byte[] video = new byte[200_000];
        java.util.Arrays.fill(video, (byte) 7);
        // Port 0 lets the system choose a free port, and binding to loopback keeps the server
        // local to the test.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v.mp4", exchange -> {
            // The content length is declared up front, so the body is sent with a fixed length
            // rather than chunked.
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(video);
            }
        });
        server.start();
        // The URL is built from the port actually bound and is then put into the match reply as
        // the anchor's video.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4";
        try {
            profilePromptSeen();
            Backend.reply("callme_api", "startUserMatch", "{\"id\":56,\"sid\":9002,\"url\":\"" + url + "\",\"userInfoVO\":{\"uid\":778}}");
            openTab();
            tab.requireView().findViewById(R.id.clickMatchView).performClick();
            idle(100);
            // Building the room from the started intent is the step that begins the caching this
            // test waits for.
            Robolectric.buildActivity(LiveActivity.class, shadowOf(home).getNextStartedActivity()).setup();

            // Polls at most 500 times; each round sleeps 10 ms of real time so the download thread
            // can progress and idles 10 ms so main-thread callbacks run, which is about 5 s at
            // most before the assert.
            for (int i = 0; i < 500 && !VideoCache.isCached(home, url); i++) {
                Thread.sleep(10);
                idle(10);
            }
            assertTrue(VideoCache.isCached(home, url));
        } finally {
            // Stopping with no delay inside finally frees the port even when an assert fails.
            server.stop(0);
        }
    }

    /**
     * Two match types with ids 0 and 1; picking row 1, "Female", makes the match request send
     * matchType "1".
     */
    private static final String TYPES = "[{\"id\":0,\"name\":\"Random\",\"price\":0},{\"id\":1,\"name\":\"Female\",\"price\":20}]";

    /**
     * Stores true under the key named by the match_had_show_user_info_edit string; tests that skip
     * this call see the profile prompt on their first tap on match.
     */
    private void profilePromptSeen() {
        MultiProcessSharedPref.Companion.getInstance().putBoolean(RuntimeEnvironment.getApplication().getString(R.string.match_had_show_user_info_edit), true);
    }

    /** Nickname Leo, a birthday from the picker, male, invite code X1, then Confirm. */
    private void fillInTheProfilePromptAndConfirm() {
        ((EditText) child("MatchEditUserInfoDialog", R.id.nickNameEt)).setText("Leo");
        // Opens the birthday picker, which then becomes the latest dialog.
        child("MatchEditUserInfoDialog", R.id.birthdayTv).performClick();
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) ((ViewGroup) picker.getChildAt(0)).getChildAt(0)).getChildAt(2).performClick();
        child("MatchEditUserInfoDialog", R.id.genderMaleIv).performClick();
        ((EditText) child("MatchEditUserInfoDialog", R.id.edt_complete_referral_value)).setText("X1");
        child("MatchEditUserInfoDialog", R.id.confirmTv).performClick();
        idle(100);
    }

    /**
     * Returns null when the dialog is not added or has no view yet, so callers can assert absence
     * without requireView throwing; it searches only the tab's child fragment manager.
     */
    private View child(String tag, int id) {
        Fragment dialog = tab.getChildFragmentManager().findFragmentByTag(tag);
        return dialog == null || dialog.getView() == null ? null : dialog.requireView().findViewById(id);
    }

    @Test
    public void thePickedTypeIsMatched() throws Exception {
        profilePromptSeen();
        Backend.reply("callme_api", "queryUserMatchTypeList", TYPES);
        openTab();

        tab.requireView().findViewById(R.id.matchTypeCl).performClick();
        idle(100);
        RecyclerView types = (RecyclerView) child("MatchTypeListDialog", R.id.matchTypeRv);
        assertEquals(2, types.getAdapter().getItemCount());
        assertEquals("Female", ((TextView) types.getChildAt(1).findViewById(R.id.matchTitleTv)).getText().toString());
        types.getChildAt(1).performClick();
        // A full second passes before the assert that the list has closed.
        idle(1000);

        assertNull("the list closes", tab.getChildFragmentManager().findFragmentByTag("MatchTypeListDialog"));
        // After a pick, the tab's label shows the picked type's name.
        assertEquals("Female", ((TextView) tab.requireView().findViewById(R.id.infoGenderTv)).getText().toString());
        tab.requireView().findViewById(R.id.clickMatchView).performClick();
        idle(100);
        assertEquals("1", new JSONObject(Backend.lastRequest("callme_api", "startUserMatch").getJson()).getString("matchType"));
    }

    /**
     * Both free counts are 0, and nextDayZero is a wall-clock deadline in ms; with 90_500 it lies
     * 90.5 s ahead, so the countdown first reads 00:01:30, and the extra half second keeps time
     * spent in the test from dropping it to 00:01:29 before the first read.
     */
    private static void replyFreeMatchesResetIn(long millis) {
        Backend.reply("callme_api", "getRandomMatchAbInfo", "{\"ab\":\"B\",\"leftTimesFemale\":0,\"leftTimesMale\":0,\"nextDayZero\":"
                + (System.currentTimeMillis() + millis) + "}");
    }

    @Test
    public void usedUpFreeMatchesCountDownToTheResetAndCloseToTheTypeGuide() {
        replyFreeMatchesResetIn(90_500);
        openTab();
        // With group "B", the tab picks Female without any user choice.
        assertEquals("a group-B user matches women by default", "Female",
                ((TextView) tab.requireView().findViewById(R.id.infoGenderTv)).getText().toString());

        // Registered again just before the event, so the 90.5 s deadline is measured from this
        // moment rather than from the tab's opening.
        replyFreeMatchesResetIn(90_500);
        // The tab reacts to this bus event by showing the out-of-free-matches dialog.
        RxBus.getDefault().publish(new OutOfFreeMatchEvent());
        idle(100);
        TextView countDown = (TextView) child("OutOfFreeMatchesDialog", R.id.count_down);
        assertEquals("Your free Female matches are used up", ((TextView) child("OutOfFreeMatchesDialog", R.id.title)).getText().toString());
        assertEquals("00:01:30", countDown.getText().toString());
        // One idle second moves the countdown from 00:01:30 to 00:01:29.
        idle(1000);
        assertEquals("00:01:29", countDown.getText().toString());

        child("OutOfFreeMatchesDialog", R.id.close).performClick();
        idle(100);
        assertNull(tab.getChildFragmentManager().findFragmentByTag("OutOfFreeMatchesDialog"));
        // Closing the dialog leaves the type guide visible on the tab.
        assertEquals(View.VISIBLE, tab.requireView().findViewById(R.id.group_random_guide).getVisibility());
    }

    @Test
    public void anIncompleteProfileIsAskedForBeforeTheFirstMatch() throws Exception {
        // The profile update is refused with code 18 and message "illegal code"; the tab shows
        // this to the user as "Invalid invite code".
        Backend.reply("callme_user", "updateUserInfo", "{}", 18, "illegal code");
        openTab();

        tab.requireView().findViewById(R.id.clickMatchView).performClick();
        idle(100);
        // Without a completed profile, the tap opens the prompt and sends no match request.
        assertEquals("no match before the profile", 0, Backend.requests("callme_api", "startUserMatch").size());
        child("MatchEditUserInfoDialog", R.id.confirmTv).performClick();
        // Confirming an empty form shows the validation toast without any idle, so the check runs
        // at once on the tap.
        assertEquals("Please fill in your nickname, birthday and gender", ShadowToast.getTextOfLatestToast());

        fillInTheProfilePromptAndConfirm();

        JSONObject sent = new JSONObject(Backend.lastRequest("callme_user", "updateUserInfo").getJson());
        assertEquals("Leo", sent.getString("nickname"));
        // Tapping the male icon sends sex 1.
        assertEquals(1, sent.getInt("sex"));
        assertEquals("X1", sent.getString("bindCode"));
        // The birthday is sent in epoch ms, so any picked date is below the current time.
        assertTrue(sent.getLong("birthday") < System.currentTimeMillis());
        assertEquals("the server refuses the invite code", "Invalid invite code", ShadowToast.getTextOfLatestToast());
        // After a refusal the prompt stays open so the user can correct the form.
        assertNotNull(tab.getChildFragmentManager().findFragmentByTag("MatchEditUserInfoDialog"));

        child("MatchEditUserInfoDialog", R.id.closeIv).performClick();
        idle(100);
        Thread.sleep(1000); // a second tap within a second counts as a double tap
        tab.requireView().findViewById(R.id.clickMatchView).performClick();
        idle(100);
        // One match request after the second tap shows the prompt was not shown again.
        assertEquals("the prompt comes once", 1, Backend.requests("callme_api", "startUserMatch").size());
    }

    /** A refusal with a code the profile prompt does not know is not reported as a bound invite code. */
    @Test
    public void anUnknownRefusalIsNotReportedAsABoundInviteCode() {
        // Code 500 is a refusal the prompt has no special handling for.
        Backend.reply("callme_user", "updateUserInfo", "{}", 500, "server busy");
        openTab();
        tab.requireView().findViewById(R.id.clickMatchView).performClick();
        idle(100);

        fillInTheProfilePromptAndConfirm();

        // Exactly one update request was sent, so the refusal caused no retry.
        assertEquals(1, Backend.requests("callme_user", "updateUserInfo").size());
        assertFalse(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.bind_code_success)));
        assertNotNull(tab.getChildFragmentManager().findFragmentByTag("MatchEditUserInfoDialog"));
    }

    @Test
    public void aFreeCallCouponIsOfferedOnTheThirdVisitAndUsingItOpensTheGoddessWall() {
        profilePromptSeen();
        // With the stored count at 1, the coupon is absent after the home opens and present after
        // the tab is shown again, which the test name calls the third visit.
        MultiProcessSharedPref.Companion.getInstance().putInt("key_match_fragment_exposure_count", 1);
        // expireTime is 129,600,000 ms, that is 36 h after the epoch, which the dialog formats as
        // 1970/01/02; minute 10 becomes "10 free minutes".
        Backend.reply("callme_api", "getLiveCouponInfo", "{\"minute\":10,\"expireTime\":129600000}");
        // showWheel 0 keeps the wheel out of the start-up queue so it cannot cover the coupon.
        Backend.reply("callme_activity", "getPrizeWheelInfo", "{\"showWheel\":0}");
        UserHomeActivity userHome = openHome();
        assertNull(tab.getChildFragmentManager().findFragmentByTag("FreePrivateCallCouponDialog"));
        toGoddessAndBack();

        assertEquals("10 free minutes", ((TextView) child("FreePrivateCallCouponDialog", R.id.free_call_coupon_data)).getText().toString());
        assertEquals("Valid until 1970/01/02", ((TextView) child("FreePrivateCallCouponDialog", R.id.free_call_coupon_time)).getText().toString());
        child("FreePrivateCallCouponDialog", R.id.free_call_coupon_sure).performClick();
        idle(100);
        // Using the coupon switches the home's tab host to the "goddess" tab.
        assertEquals("goddess", userHome.tabHost.getCurrentTabTag());
        assertNull(tab.getChildFragmentManager().findFragmentByTag("FreePrivateCallCouponDialog"));
    }

    @Test
    public void aShownTabReportsItsViewAndAnAnnouncementFollowsItsLink() throws Exception {
        profilePromptSeen();
        openTab();
        // Hiding and then showing the tab is what makes it report a view of page "match".
        home.getSupportFragmentManager().beginTransaction().hide(tab).commitNow();
        home.getSupportFragmentManager().beginTransaction().show(tab).commitNow();
        assertEquals("match", new JSONObject(Backend.lastRequest("callme_api", "incriViewPageTime").getJson()).getString("page"));

        // The first argument is the link the announcement opens, and the second is its picture.
        ServiceAxis.getService(IGuestClientService.class).showAnnouncement(home, "https://events.example/spring", "https://img.example/a.png");
        idle(100);
        Fragment notice = home.getSupportFragmentManager().findFragmentByTag("AnnouncementDialog");
        notice.requireView().findViewById(R.id.announcement_pic).performClick();
        idle(100);

        Intent page = shadowOf(home).getNextStartedActivity();
        // The started page carries the announcement's link in its extras.
        assertTrue(page.getExtras().toString().contains("https://events.example/spring"));
        assertNull("the announcement closes", home.getSupportFragmentManager().findFragmentByTag("AnnouncementDialog"));
    }

    /** With free matches left, the match screen shows the matched partner's profile and the free matches left. */
    @Test
    public void theMatchScreenShowsThePartnerAndTheFreeMatchesLeft() throws Exception {
        profilePromptSeen();
        // Three free matches of each kind are left, and the reset is an hour away.
        Backend.reply("callme_api", "getRandomMatchAbInfo", "{\"ab\":\"B\",\"leftTimesFemale\":3,\"leftTimesMale\":3,\"nextDayZero\":"
                + (System.currentTimeMillis() + 3_600_000) + "}");
        // This reply has no url, so no video is fetched for the partner.
        Backend.reply("callme_api", "startUserMatch", "{\"id\":58,\"sid\":9004,\"userInfoVO\":{\"uid\":780}}");
        // Profile for the partner uid 780 that the match screen shows.
        Backend.reply("callme_user", "getUserInfo", "{\"uid\":780,\"nickname\":\"Ivy\",\"age\":22,\"sex\":2}");
        openTab();
        tab.requireView().findViewById(R.id.clickMatchView).performClick();
        idle(100);
        ShadowChoreographer.setPaused(true); // the searching screen animates without end
        try {
            LiveActivity room = Robolectric.buildActivity(LiveActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            Broadcast.BroadcastMessage connect = new Broadcast.BroadcastMessage();
            // The push names the same match, 58, and the same partner, 779 in the other test, here
            // 780, as the match reply, so the room treats it as the connection it is waiting for.
            connect.content = "{\"id\":58,\"matchId\":58,\"sid\":9004,\"connectUserInfo\":{\"uid\":780}}";
            // Sends the serialized message as a push on the cast service, the way the server's
            // connect message arrives.
            Backend.unicast("svc_callme_cast", "connect", MessageNano.toByteArray(connect));
            idle(300);
            View matched = room.getSupportFragmentManager().findFragmentByTag("callme_live_fragment_tag")
                    .getChildFragmentManager().findFragmentByTag("match_success_fragment_tag").requireView();
            TextView name = matched.findViewById(R.id.userNameTv);
            TextView freeLeft = matched.findViewById(R.id.times_free_num);
            // Up to 50 rounds, until both the name and the count have text.
            for (int i = 0; i < 50 && (name.getText().length() == 0 || freeLeft.getText().length() == 0); i++) {
                idle(100);
                Thread.sleep(5); // the backend's answers come on its own thread
            }
            assertEquals("Ivy", name.getText().toString());
            assertEquals("3", freeLeft.getText().toString());
            // The room is finished and idled while frames are still paused, so its teardown runs
            // before the choreographer resumes.
            room.finish();
            idle(1000);
        } finally {
            // Resumed in finally so later tests do not start with frames paused.
            ShadowChoreographer.setPaused(false);
        }
    }

    /** The room's searching screen counts the wait, offers the goddess wall at 20 s and moves on to the call, still a match, on the connect push. */
    @Test
    public void theSearchingScreenWaitsForTheMatchAndOffersTheGoddessWall() throws Exception {
        profilePromptSeen();
        Backend.reply("callme_api", "startUserMatch", "{\"id\":57,\"sid\":9003,\"userInfoVO\":{\"uid\":779}}");
        // Four anchors, which the wall splits into two rows.
        Backend.reply("callme_api", "recommendAnchor", "{\"lastId\":\"4\",\"anchorList\":[{\"uid\":1,\"avatar\":\"a1\"},"
                + "{\"uid\":2,\"avatar\":\"a2\"},{\"uid\":3,\"avatar\":\"a3\"},{\"uid\":4,\"avatar\":\"a4\"}]}");
        openTab();
        tab.requireView().findViewById(R.id.clickMatchView).performClick();
        idle(100);
        // The searching screen and its goddess strip animate without end: frames wait for the clock,
        // which the test moves in fixed steps (an idle to the end would never return).
        ShadowChoreographer.setPaused(true);
        try {
            LiveActivity room = Robolectric.buildActivity(LiveActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            Fragment live = room.getSupportFragmentManager().findFragmentByTag("callme_live_fragment_tag");
            Fragment search = live.getChildFragmentManager().findFragmentByTag("match_fragment_tag");
            TextView title = search.requireView().findViewById(R.id.lookTitleTv);
            // Moves the clock one second at a time for at most 25 s, checking on each step that
            // the wall has not appeared before the title reaches 20s.
            for (int second = 0; second < 25 && !title.getText().toString().endsWith("20s"); second++) {
                assertNull(search.getChildFragmentManager().findFragmentByTag("MatchChatGoddessDialog"));
                idle(1000);
            }
            assertEquals("Finding a match for you... 20s", title.getText().toString());
            // A further 100 ms lets the wall that follows the 20 s tick be added.
            idle(100);

            Fragment wall = search.getChildFragmentManager().findFragmentByTag("MatchChatGoddessDialog");
            // The first two anchors of the reply fill row one and the last two fill row two.
            assertEquals("the wall shows the recommended anchors, half a row each", Arrays.asList("a1", "a2"),
                    wall.requireArguments().getStringArrayList("KEY_ANCHOR_LIST_1"));
            assertEquals(Arrays.asList("a3", "a4"), wall.requireArguments().getStringArrayList("KEY_ANCHOR_LIST_2"));
            wall.requireView().findViewById(R.id.goView).performClick();
            Intent goddess = shadowOf(room).getNextStartedActivity();
            assertEquals(UserHomeActivity.class.getName(), goddess.getComponent().getClassName());
            // The home is opened on its "goddess" tab through this extra.
            assertEquals("goddess", goddess.getStringExtra("KEY_TAB_INDEX"));

            Broadcast.BroadcastMessage connect = new Broadcast.BroadcastMessage();
            connect.content = "{\"id\":57,\"matchId\":57,\"sid\":9003,\"connectUserInfo\":{\"uid\":779}}";
            Backend.unicast("svc_callme_cast", "connect", MessageNano.toByteArray(connect));
            idle(300);
            // On the connect push the searching fragment is removed and the success fragment takes
            // its place.
            assertNull(live.getChildFragmentManager().findFragmentByTag("match_fragment_tag"));
            assertFalse("the wall closes", wall.isAdded());
            assertEquals(779L, live.getChildFragmentManager().findFragmentByTag("match_success_fragment_tag").requireArguments().getLong("uid_arg"));
            assertEquals("the connected call stays a match", 2, room.getRoomType());
            room.finish();
            idle(1000);
        } finally {
            ShadowChoreographer.setPaused(false);
        }
    }
}
