/*
 * Runs the one-to-one call screen end to end under Robolectric. Each test opens a call to anchor
 * 42 through the live service, builds LiveActivity from the intent that call fires, and then feeds
 * it backend replies, seat info, media-engine callbacks, pushes and clicks. It then checks views,
 * fragments, and the JSON or protobuf the backend last received. setUp logs in user 1001, grants
 * permissions and scripts the media and gateway replies that openCall needs. The static controller
 * keeps the last opened activity so a test can drive its lifecycle. Several tests end by finishing
 * the activity and idling a second.
 */
package com.dorvarex.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.athena.live.LinkMicSeatTest.roomInfoOf;
import static tv.athena.live.LinkMicSeatTest.seat;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvarex.callme.commonresource.entity.UserInfo;
import com.dorvarex.callme.pb.nano.Broadcast;
import com.dorvarex.callme.framework.util.BasicConfig;
import com.dorvarex.callme.login.ILoginService;
import com.dorvarex.guestclient.evaluteanchor.EvaluateAnchorDialog;
import com.dorvarex.guestclient.evaluteanchor.SceneDataHolder;
import com.dorvarex.live.api.ILiveService;
import com.dorvarex.live.api.LiveInviteInfo;
import com.dorvarex.callme.personal.api.IUserInfoService;
import com.sun.net.httpserver.HttpServer;
import com.dorvarex.callme.commonbusiness.trans.TranslateAPITest;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import kotlin.Unit;
import com.google.protobuf.nano.MessageNano;
import com.dorvarex.live.dialog.AssessMatchMakerFragment;
import com.dorvarex.live.dialog.InviteDialgoFragment;
import com.dorvarex.live.dialog.LineUserListDialog;
import com.dorvarex.callme.framework.widget.adapters.BaseRecycleAdapter;
import com.yy.liveplatform.proto.nano.LpfUser;
import com.dorvarex.live2.PartyRoomTestCase;
import com.google.protobuf.nano.Any;
import com.yy.liveplatform.proto.nano.LpfGateway;
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect;
import com.yy.liveplatform.proto.nano.LpfMedia;
import com.dorvarex.callme.framework.util.MultiProcessSharedPref;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;
import tv.athena.revenue.hide.GiftEventCallbackImpl;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import tv.athena.auth.api.Account;
import tv.athena.auth.api.AccountProvider;
import tv.athena.auth.impl.AccountModelImpl;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.live.api.chatroom.ChatExtendInfo;
import tv.athena.live.api.chatroom.IChatInfo;
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandleManager;
import tv.athena.service.backend.Backend;

/**
 * A call from an anchor's card opens the room, connects on the anchor's first
 * frame, counts time and coins, and hangs up to the rating. The room runs on the app's room SDK and
 * the media engine's stand-in; the live platform's replies are registered on the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCallRoomTest extends PartyRoomTestCase {

    @Before
    public void setUp() {
        // The account model has to be installed before the account is updated, so that
        // AccountProvider.getUid resolves to 1001, as the report test's reportUid expects.
        AccountProvider.INSTANCE.setModel(AccountModelImpl.INSTANCE);
        AccountModelImpl.INSTANCE.updateCurrentAccount(new Account.AccountBuilder().userId(1001L).build());
        // Grants camera, microphone and storage permissions on the application's shadow, so the
        // room opens with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Scripted again before every test, because Backend.reset can drop replies between tests.
        platformAnswers();
    }

    @After
    public void notReady() {
        // loginAsGuest sets the config ready, so it is turned off after each test for the next one
        // to start from a known state.
        BasicConfig.INSTANCE.setReady(false);
    }

    /** The live platform gives the call its media channel, and binds its live to room 9000 as it sends the invite. */
    public static void platformAnswers() {
        // The media engine's room name comes from mediaStreamId, which is why the first test
        // expects "7001". The no-token test registers this reply again without the token.
        LpfMedia.GetLiveParametersResp media = new LpfMedia.GetLiveParametersResp();
        media.token = "token";
        media.mediaStreamId = "7001";
        media.mediaStreamUid = "1001";
        Backend.replyMessage("lpfMedia", "getLiveParameters", media);
        // sid 9000 is the room id the tests pass to onStartLiveSidGet and look for in reports and
        // invites.
        LpfMedia.StartLiveV2Resp live = new LpfMedia.StartLiveV2Resp();
        live.sid = 9000L;
        LpfGateway.BatchResp both = new LpfGateway.BatchResp();
        // Order matters: invitedRoom decodes requests[0] as the startLiveV2 request, so
        // startLiveV2 has to be the first call in the batch.
        both.resps = new LpfGateway.ReqRspWrapper[]{answer("startLiveV2", live),
                answer("inviteLiveInterconnect", new LpfLiveinterconnect.InviteLiveInterconnectResp())};
        Backend.replyMessage("lpfGateway", "batchRequest", both);
    }

    private static LpfGateway.ReqRspWrapper answer(String function, MessageNano resp) {
        // Wraps one call's reply for the gateway batch: the function name picks the call, and the
        // payload holds the reply's encoded bytes in an Any with no type URL set.
        LpfGateway.ReqRspWrapper wrapper = new LpfGateway.ReqRspWrapper();
        wrapper.functionName = function;
        wrapper.payload = new Any();
        wrapper.payload.value = MessageNano.toByteArray(resp);
        return wrapper;
    }

    /** The room the invite went out for (the live bound with it). */
    public static String invitedRoom() throws Exception {
        // Reads the last batch the gateway received and decodes its first entry as the StartLiveV2
        // request. Its bzSid is the room the invite was sent for, e.g. "9000" after
        // onStartLiveSidGet(9000L, ...).
        LpfGateway.BatchRequest sent = Backend.lastRequest("lpfGateway", "batchRequest").parse(new LpfGateway.BatchRequest());
        return LpfMedia.StartLiveV2Req.parseFrom(sent.requests[0].payload.value).bzSid;
    }

    /**
     * Set by every openCall, so it always refers to the most recently opened call; the robot test
     * drives its lifecycle through it.
     */
    private static ActivityController<LiveActivity> controller;

    private static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs every task that falls due,
        // including delayed and repeating ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the call to anchor 42 from her card, as the card's call button does. */
    private static LiveActivity openCall() throws Exception {
        // Each test is a fresh start: the starter drops a call within 1.5 s (wall clock) of the last.
        Field last = LiveRoomStarter.class.getDeclaredField("lastStartTime");
        // Zeroing the private timestamp through reflection lets each test's call start even when
        // the previous test started one less than 1.5 s earlier.
        last.setAccessible(true);
        last.setLong(LiveRoomStarter.INSTANCE, 0L);
        FragmentActivity card = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Called as the anchor card's call button calls it. Robolectric only records the activity
        // start, so the intent is taken from the card's shadow next.
        ServiceAxis.getService(ILiveService.class).enterLiveRoomWithUid(card, 42L, 1, 1, "", false, 0L);
        Intent started = shadowOf(card).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());

        // setup() creates, starts and resumes LiveActivity with the real intent, so it reads the
        // same extras the card sent.
        controller = Robolectric.buildActivity(LiveActivity.class, started).setup();
        LiveActivity activity = controller.get();
        // Lets the room's posted start-up work run, such as joining the media channel and the
        // first backend requests.
        idle(100);
        return activity;
    }

    @Test
    public void callFromAnchorCardConnectsCountsAndHangsUpToRating() throws Exception {
        // the room reads my own profile from the local database
        LiveActivity activity = openCall();
        // The model is scoped to the activity, so this is the same instance the room's fragments
        // use.
        LiveViewModel model = new ViewModelProvider(activity).get(LiveViewModel.class);
        CallmeLiveFragment live = (CallmeLiveFragment) activity.getSupportFragmentManager().findFragmentByTag("callme_live_fragment_tag");
        // The media engine joined the channel named by the mediaStreamId the platform returned.
        assertEquals("7001", ThunderHandleManager.INSTANCE.getEngine().getRoomName());

        // The invite panel got the room's sid; the call goes out to the anchor.
        live.onStartLiveSidGet(9000L, 1, 42L, 1);
        idle(100);
        assertEquals("9000", invitedRoom());

        // The anchor's profile, as the profile service (not in the build yet) answers fetchUserInfo.
        UserInfo anchor = new UserInfo();
        anchor.setUid(42L);
        anchor.setType((byte) 2);
        anchor.setPrice(20L);
        // The profile is set on the model directly. The anchor's price of 20 is what the coin
        // count below is based on.
        model.getUserInfoLive().setValue(anchor);

        // The anchor answers: her stream goes live on her seat beside mine, then her first frame arrives.
        roomInfoOf(9000L, 1L, seat(1, AccountProvider.getUid(), 1), seat(2, 42L, 1));
        idle(100);
        View waiting = activity.findViewById(R.id.live_waiting_view);
        assertEquals(View.VISIBLE, waiting.getVisibility());
        // Fires the engine's first-frame callback for uid "42"; this, not the seat info, hides the
        // waiting view.
        ThunderHandleManager.INSTANCE.getEngine().fire(h -> h.onRemoteVideoPlay("42", 720, 1280, 0));
        idle(100);
        assertEquals(View.GONE, waiting.getVisibility());

        // Sixty-one one-second steps make each per-second tick run in order, so the timer reads
        // "01:01".
        for (int second = 0; second < 61; second++) {
            idle(1000);
        }
        assertEquals("01:01", ((TextView) activity.findViewById(R.id.tv_call_time)).getText().toString());
        // After 61 s at the anchor's price of 20, the call's coin count is expected to be twice
        // that price.
        assertEquals("40 coins", ((TextView) activity.findViewById(R.id.tv_call_coins)).getText().toString());

        activity.findViewById(R.id.btn_live_hang_up).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The latest dialog is the hang-up confirmation; tv_go_away confirms leaving.
        confirm.findViewById(R.id.tv_go_away).performClick();
        idle(1000);
        // The rating opens inside the live fragment's child manager, not the activity's, so it is
        // looked up there.
        assertNotNull(live.getChildFragmentManager().findFragmentByTag("AssessMatchMakerFragment"));
        assertTrue(live.getChildFragmentManager().findFragmentByTag("AssessMatchMakerFragment") instanceof AssessMatchMakerFragment);

        // a satisfied rating is taken, then the app asks to be rated
        Backend.reply("callme_api", "commitEvaluation", "{\"boolVal\":true}");
        live.getChildFragmentManager().findFragmentByTag("AssessMatchMakerFragment").requireView().findViewById(R.id.tv_satisfied).performClick();
        idle(100);
        Dialog rate = ShadowDialog.getLatestDialog();
        // The dialog now on top is the app-rating prompt. It is recognised by both of its labels
        // matching the app's strings.
        assertEquals(activity.getString(R.string.assess_app_rate), ((TextView) rate.findViewById(R.id.assess_app_tv_rate)).getText().toString());
        assertEquals(activity.getString(R.string.assess_app_no_thanks), ((TextView) rate.findViewById(R.id.assess_app_tv_no_thanks)).getText().toString());
    }

    /** A media channel answered without a token fails the call with its toast. */
    @Test
    public void mediaChannelWithoutTokenFailsTheCall() throws Exception {
        // No media channel joined yet, as after a logout (tests share the media engine).
        ThunderHandleManager.INSTANCE.setJoinRoomType(1, null);
        // Leaving the channel and clearing the join type means opening the call has to join again,
        // and so has to use the token reply registered next.
        ThunderHandleManager.INSTANCE.leaveRoom();
        // Registered after setUp's reply, and with no token, so opening the call fails.
        LpfMedia.GetLiveParametersResp media = new LpfMedia.GetLiveParametersResp();
        media.mediaStreamId = "7001";
        media.mediaStreamUid = "1001";
        Backend.replyMessage("lpfMedia", "getLiveParameters", media);

        LiveActivity activity = openCall();

        assertTrue(ShadowToast.showedToast(activity.getString(R.string.video_chat_failed)));
    }

    /** The call's like button likes the partner, and a second tap takes the like back. */
    @Test
    public void likeButtonLikesThenUnlikesThePartner() throws Exception {
        // The first answer is "false", so the button starts unselected. Each later tap flips it
        // and sends like or unlike for uid 42.
        Backend.reply("callme_user", "isLikeUser", "false");
        Backend.reply("callme_user", "likeUser", "true");
        Backend.reply("callme_user", "delLikeUser", "true");
        LiveActivity activity = openCall();
        TextView like = activity.findViewById(R.id.btn_live_like);
        // The like state is asked for as soon as the call opens, for the partner's uid.
        assertEquals("{\"likeUid\":42}", Backend.lastRequest("callme_user", "isLikeUser").getJson());
        assertFalse(like.isSelected());

        like.performClick();
        idle(100);
        assertEquals("{\"likeUid\":42}", Backend.lastRequest("callme_user", "likeUser").getJson());
        assertTrue(like.isSelected());

        like.performClick();
        idle(100);
        assertEquals("{\"likeUid\":42}", Backend.lastRequest("callme_user", "delLikeUser").getJson());
        assertFalse(like.isSelected());
        activity.finish();
        idle(1000);
    }

    /** The call's report button reports the partner, for the reason picked, in the call's room. */
    @Test
    public void reportButtonReportsThePartnerInTheRoom() throws Exception {
        LiveActivity activity = openCall();
        CallmeLiveFragment live = (CallmeLiveFragment) activity.getSupportFragmentManager().findFragmentByTag("callme_live_fragment_tag");
        // Without the room's sid the report could not carry sid 9000.
        live.onStartLiveSidGet(9000L, 1, 42L, 1);
        activity.findViewById(R.id.btn_live_report).performClick();
        // The reason row picked in the report dialog decides illegalType; this row is expected to
        // send 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_porn).performClick();
        idle(100);
        JSONObject report = new JSONObject(Backend.lastRequest("callme_report", "report").getJson());
        assertEquals(42L, report.getLong("beReportUid"));
        assertEquals(1001L, report.getLong("reportUid"));
        assertEquals(9000L, report.getLong("sid"));
        assertEquals(1, report.getInt("illegalType"));
        activity.finish();
        idle(1000);
    }

    /** The server's VIP tag push shows the VIP tip over the call, and its cancel removes it. */
    @Test
    public void pushedVipTagShowsTheTipAndItsCancelRemovesIt() throws Exception {
        LiveActivity activity = openCall();
        Broadcast.BroadcastMessage tag = new Broadcast.BroadcastMessage();
        // The push body is a JSON array of tags. The tip shows the tagToast of the type-1 tag.
        tag.content = "[{\"tagType\":1,\"tagToast\":\"You are VIP now\"}]";
        // Delivered as a unicast on the cast service, as the server pushes it, so the app's own
        // push handling parses it.
        Backend.unicast("svc_callme_cast", "pushUserTag", MessageNano.toByteArray(tag));
        idle(100);
        Fragment tip = activity.getSupportFragmentManager().findFragmentByTag("VipTipFragment");
        assertEquals("You are VIP now", ((TextView) tip.requireView().findViewById(R.id.contentView)).getText().toString());

        // The same message sent on the cancel channel removes the tip fragment.
        Backend.unicast("svc_callme_cast", "pushCancelUserTag", MessageNano.toByteArray(tag));
        idle(100);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("VipTipFragment"));
        activity.finish();
        idle(1000);
    }

    /** Hanging up shows the rating form for the anchor; the chosen rating goes to the server and closes it. */
    @Test
    public void hangUpRatesTheAnchorAndSendsTheChosenRating() throws Exception {
        // The form offers one scene, "video", with an overall verdict (Good or Bad) and one detail
        // question, Voice, with the answer Clear.
        Backend.reply("callme_common", "getWardForm", "{\"scene\":{\"options\":[{\"key\":\"video\",\"text\":\"Video\"}]},"
                + "\"video\":{\"finalWord\":[{\"name\":\"Overall\",\"options\":[{\"key\":\"good\",\"text\":\"Good\"},{\"key\":\"bad\",\"text\":\"Bad\"}]}],"
                + "\"detail\":[{\"name\":\"Voice\",\"options\":[{\"key\":\"clear\",\"text\":\"Clear\"}]}]}}");
        Backend.reply("callme_common", "submitWardForm", "{}");
        // The guest login fetches the form; the next line checks that it asked for every scene.
        loginAsGuest();
        assertEquals("{\"allScene\":true}", Backend.lastRequest("callme_common", "getWardForm").getJson());
        LiveActivity activity = openCall();
        EvaluateAnchorDialog dialog = hangUpAfterSeeingAnchor42(activity);
        // The rating dialog is given the anchor's uid as an argument, and that uid is what it
        // submits as anchorId.
        assertEquals(42L, dialog.requireArguments().getLong("KEY_ANCHOR_UID"));
        // The form is the dialog's first child fragment, so its view holds the option texts.
        View form = dialog.getChildFragmentManager().getFragments().get(0).requireView();
        withText(form, "Good").performClick();
        withText(form, "Clear").performClick();
        form.findViewById(R.id.commit).performClick();
        idle(1000);
        // The submitted JSON uses the chosen options' keys, not their texts ("good", "clear"), an
        // empty remark, and the only scene, "video".
        assertEquals("{\"anchorId\":42,\"uid\":" + AccountProvider.getUid() + ",\"finalWord\":\"good\",\"remark\":\"\",\"scene\":\"video\","
                + "\"detail\":[{\"name\":\"Voice\",\"key\":\"clear\"}]}", Backend.lastRequest("callme_common", "submitWardForm").getJson());
        // A successful submit also closes the call.
        assertTrue(activity.isFinishing());
    }

    /** A rating form with only the overall verdict (no detail questions) is sent as well. */
    @Test
    public void ratingFormWithoutDetailQuestionsIsSent() throws Exception {
        Field loaded = SceneDataHolder.class.getDeclaredField("sceneLoaded");
        loaded.setAccessible(true);
        // sceneLoaded is static, so it is set with a null target. Without clearing it, the form
        // fetched by an earlier test would be reused.
        loaded.setBoolean(null, false); // the form is fetched once a process: this test's form is fetched anew
        Backend.reply("callme_common", "getWardForm", "{\"scene\":{\"options\":[{\"key\":\"video\",\"text\":\"Video\"}]},"
                + "\"video\":{\"finalWord\":[{\"name\":\"Overall\",\"options\":[{\"key\":\"good\",\"text\":\"Good\"},{\"key\":\"bad\",\"text\":\"Bad\"}]}]}}");
        Backend.reply("callme_common", "submitWardForm", "{}");
        try {
            loginAsGuest();
            LiveActivity activity = openCall();
            EvaluateAnchorDialog dialog = hangUpAfterSeeingAnchor42(activity);
            View form = dialog.getChildFragmentManager().getFragments().get(0).requireView();
            withText(form, "Bad").performClick();
            form.findViewById(R.id.commit).performClick();
            idle(1000);
            assertEquals("{\"anchorId\":42,\"uid\":" + AccountProvider.getUid() + ",\"finalWord\":\"bad\",\"remark\":\"\",\"scene\":\"video\","
                    + "\"detail\":[]}", Backend.lastRequest("callme_common", "submitWardForm").getJson());
            assertTrue(activity.isFinishing());
        } finally {
            // Cleared again in finally, so a later test fetches its own form even if this one
            // fails.
            loaded.setBoolean(null, false);
        }
    }

    /** The guest's login, as the splash starts it in the main-channel build; it fetches the rating form. */
    private static void loginAsGuest() {
        // The config must be ready before the login call, or the login does not go ahead.
        BasicConfig.INSTANCE.setReady(true);
        Backend.reply("callme_ordinary_user", "isBindAccount", "{\"bind\":false}");
        Backend.reply("callme_ordinary_user", "ordinaryLogin", "{\"uid\":1001,\"nickname\":\"guest\"}");
        // Starts the guest login as the splash does. The scripted replies report no bound account
        // and log in as uid 1001.
        ServiceAxis.getService(ILoginService.class).guestQueryBindOrToLoginHiido(null);
        idle(100);
    }

    /** A call in which anchor 42's video plays, then the guest hangs up and leaves: the rating form it opens. */
    private EvaluateAnchorDialog hangUpAfterSeeingAnchor42(LiveActivity activity) throws Exception {
        CallmeLiveFragment live = (CallmeLiveFragment) activity.getSupportFragmentManager().findFragmentByTag("callme_live_fragment_tag");
        UserInfo anchor = new UserInfo();
        anchor.setUid(42L);
        anchor.setType((byte) 2);
        // The profile is type 2 with uid 42, so the rating form that opens is for anchor 42.
        new ViewModelProvider(activity).get(LiveViewModel.class).getUserInfoLive().setValue(anchor);
        live.onStartLiveSidGet(9000L, 1, 42L, 1);
        idle(100);
        roomInfoOf(9000L, 1L, seat(1, AccountProvider.getUid(), 1), seat(2, 42L, 1));
        ThunderHandleManager.INSTANCE.getEngine().fire(h -> h.onRemoteVideoPlay("42", 720, 1280, 0));
        // A full second after the first frame lets the call count as connected before hanging up.
        idle(1000);
        activity.findViewById(R.id.btn_live_hang_up).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_go_away).performClick();
        idle(1000);
        // The rating dialog is found by its container id in the live fragment's child manager, not
        // by a tag.
        return (EvaluateAnchorDialog) live.getChildFragmentManager().findFragmentById(R.id.fl_rate_anchor);
    }

    private static View withText(View view, String text) {
        // contentEquals compares the CharSequence as it is, so styled text matches too; only an
        // exact match counts.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            // Searches depth-first and returns the first match. It returns null when no view
            // matches, and the caller's performClick then fails the test.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A rematch in the room that lands on a robot plays its stand-in video in the big window; leaving releases the robot's room. */
    @Test
    public void robotMatchPlaysTheStandInVideoAndLeavingReleasesItsRoom() throws Exception {
        LiveActivity activity = openCall();
        LiveViewModel model = new ViewModelProvider(activity).get(LiveViewModel.class);
        // A rematch has to be started before a match result is accepted; the callback does nothing
        // and only returns Unit.
        model.startMatch(() -> Unit.INSTANCE);
        // The match page hands the matched robot (its video and its room) to the room it runs in.
        activity.onMatchSucceed(new LiveInviteInfo(7000L, 77L, null, 2, "http://cdn/robot.mp4", 0L, false, 1, false, null, 1, null, 0L));
        // Waits a little over two seconds so the room's delayed switch to the robot's video has
        // run.
        idle(2100);
        CallmeLiveFragment live = (CallmeLiveFragment) activity.getSupportFragmentManager().findFragmentByTag("callme_live_fragment_tag");
        Fragment video = live.getChildFragmentManager().findFragmentByTag("VideoFragment");
        Fragment robot = video.getChildFragmentManager().findFragmentByTag("ShameVideoFragment");
        assertNotNull(robot);
        // The robot video's view sits directly in the big video container, not the small window.
        assertEquals(video.requireView().findViewById(R.id.bigVideoContainer), robot.requireView().getParent());

        // The full lifecycle teardown through the shared controller is what releases the robot's
        // room; finish() alone would not run onDestroy here.
        controller.pause().stop().destroy();
        idle(100);
        // The release names the robot's room 7000 from the match info.
        assertEquals("{\"sid\":7000}", Backend.lastRequest("callme_api", "releaseRobotMatchRoom").getJson());
    }

    /** A gift sent in the room during the call shows on the call's public screen as a line naming sender or receiver. */
    @Test
    public void giftBroadcastInTheCallBecomesAGiftLineOnItsPublicScreen() throws Exception {
        LiveActivity activity = openCall();
        List<IChatInfo> lines = new ArrayList<>();
        new ViewModelProvider(activity).get(LiveViewModel.class).getLiveSdk().getChatRoomApi()
                .observerChatMessageForever(it -> { lines.clear(); lines.addAll(it); });
        CallmeLiveFragment live = (CallmeLiveFragment) activity.getSupportFragmentManager().findFragmentByTag("callme_live_fragment_tag");
        Fragment buttons = live.getChildFragmentManager().findFragmentById(R.id.video_buttons_container);
        // The public screen must exist inside the video buttons fragment for the gift lines to be
        // drawn.
        assertNotNull(buttons.getChildFragmentManager().findFragmentByTag("PublicScreenFragment"));

        GiftBroInfo gift = new GiftBroInfo();
        gift.propsId = 12;
        gift.count = 3;
        gift.senderuid = 1001L;
        gift.sendernickname = "Tom";
        gift.recveruid = 42L;
        gift.recvernickname = "Mia";
        gift.giftInfo = new GiftInfo();
        gift.giftInfo.urlPrefix = "http://cdn/";
        gift.giftInfo.staticIcon = "rose.png";
        // as the revenue SDK hands on a gift sent in the room
        GiftEventCallbackImpl.getInstance().onGiftBroadcast(2001, 0, gift);
        idle(100);

        ChatExtendInfo shown = (ChatExtendInfo) lines.get(lines.size() - 1);
        assertEquals(-8708, shown.getType());
        Map<String, String> line = shown.mInfoMap;
        assertEquals("Tom", line.get("senderNickName"));
        assertEquals("Mia", line.get("receiveNickName"));
        assertEquals("3", line.get("count"));
        assertEquals("http://cdn/rose.png", line.get("giftUrl"));
        assertEquals("12", line.get("propsId"));
        // Then Mia (42) sends one: my gift (Tom is me, 1001) names its receiver, hers names her.
        gift.senderuid = 42L;
        gift.sendernickname = "Mia";
        GiftEventCallbackImpl.getInstance().onGiftBroadcast(2001, 0, gift);
        idle(100);
        ViewGroup list = buttons.getChildFragmentManager().findFragmentByTag("PublicScreenFragment").requireView().findViewById(R.id.chat_ry);
        // A RecyclerView creates row views only when measured and laid out, so it is given a full
        // 1080×1920 screen before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // My own gift is worded from my side and names the receiver; the partner's gift names her
        // as the sender.
        assertEquals("You sent Mia a gift", ((TextView) list.getChildAt(0).findViewById(R.id.tv_message)).getText().toString());
        assertEquals("Mia sent you a gift", ((TextView) list.getChildAt(1).findViewById(R.id.tv_message)).getText().toString());
        activity.finish();
        idle(1000);
    }

    /** The call's camera button asks for the coins the setting names, and once paid turns the camera to the back. */
    @Test
    public void paidCameraSwitchTurnsTheCamera() throws Exception {
        // The setting stored in multi-process preferences sets the pay dialog's price: coin 30
        // shows as "30 coins".
        MultiProcessSharedPref.Companion.getInstance().putString("live_switch_camera_entity",
                "{\"title\":\"Back camera\",\"desc\":\"Show your room\",\"btnText\":\"Pay\",\"coin\":30}");
        Backend.reply("callme_pay", "payLiveCameraSwitch", "\"\"");
        LiveActivity activity = openCall();
        // The view model's effective uid is what goes out as the payment request's sid.
        long sid = new ViewModelProvider(activity).get(LiveViewModel.class).getEffectiveUid();

        activity.findViewById(R.id.btn_live_switch_camera).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("30 coins", ((TextView) pay.findViewById(R.id.coinView)).getText().toString());
        // The camera is still the front one until the payment succeeds.
        assertTrue(ThunderHandleManager.INSTANCE.getEngine().isFrontCamera());
        pay.findViewById(R.id.payBtn).performClick();
        idle(100);

        assertEquals("{\"sid\":" + sid + "}", Backend.lastRequest("callme_pay", "payLiveCameraSwitch").getJson());
        assertFalse(ThunderHandleManager.INSTANCE.getEngine().isFrontCamera());
        // A successful payment switches the camera and closes the pay dialog.
        assertFalse(pay.isShowing());
        activity.finish();
        idle(1000);
    }

    private static void idleUntilText(TextView view, String text) throws InterruptedException {
        // Translation comes back from a local HTTP server on another thread, so each round also
        // sleeps in real time. Up to 300 rounds give it about 3 s of wall clock before the
        // assertion reports the text actually shown.
        for (int i = 0; i < 300 && !text.contentEquals(view.getText()); i++) {
            idle(10);
            Thread.sleep(10);
        }
        assertEquals(text, view.getText().toString());
    }

    /** The caller sees the anchor's billboard in the call, translated into the phone's language. */
    @Test
    public void callerSeesTheAnchorsBillboardTranslated() throws Exception {
        // The local translator returns "hola" for "hello", the anchor's billboard text scripted
        // below.
        HttpServer server = TranslateAPITest.serveFreeTranslator(() -> "[[[\"hola\",\"hello\",null]],null,\"en\"]");
        try {
            Backend.reply("callme_anchor", "getBillboard", "\"hello\"");
            LiveActivity activity = openCall();
            // The billboard is fetched for the partner's uid, 42, not the caller's.
            assertEquals("{\"uid\":42}", Backend.lastRequest("callme_anchor", "getBillboard").getJson());
            idleUntilText(activity.findViewById(R.id.tv_billboard), "hola");
            activity.finish();
            idle(1000);
        } finally {
            server.stop(0);
            // The translate host property is cleared in finally so it does not outlast this test,
            // even when an assertion fails.
            System.clearProperty("callme.translate.host");
        }
    }

    /** The anchor in a call taps her billboard, edits it and saves it. */
    @Test
    public void anchorEditsHerBillboardInTheCall() throws Exception {
        UserInfo me = new UserInfo();
        me.setUid(1002L);
        me.setType((byte) 2);
        // Switching the current account to uid 1002 with user type 2 makes this side the anchor,
        // so the billboard becomes editable and is fetched for 1002.
        AccountModelImpl.INSTANCE.updateCurrentAccount(new Account.AccountBuilder().userId(1002L).build());
        ServiceAxis.getService(IUserInfoService.class).updateUserInfo(me);
        HttpServer server = TranslateAPITest.serveFreeTranslator(() -> "[[[\"Hola\",\"Hi\",null]],null,\"en\"]");
        try {
            Backend.reply("callme_anchor", "getBillboard", "\"Hi\"");
            Backend.reply("callme_anchor", "saveBillboard", "{\"boolVal\":true}");
            LiveActivity activity = openCall();
            TextView billboard = activity.findViewById(R.id.tv_billboard);
            idleUntilText(billboard, "Hola");
            assertEquals("{\"uid\":1002}", Backend.lastRequest("callme_anchor", "getBillboard").getJson());

            billboard.performClick();
            EditText editor = activity.findViewById(R.id.et_billboard);
            assertEquals(View.VISIBLE, editor.getVisibility());
            editor.setText("Free tonight");
            // The Done action on the editor saves the billboard; no separate save button is
            // pressed.
            editor.onEditorAction(EditorInfo.IME_ACTION_DONE);
            idleUntilText(billboard, "Free tonight");
            String sent = Backend.lastRequest("callme_anchor", "saveBillboard").getJson();
            // Checked by substring, so field order and any extra fields in the request don't
            // matter; the request body is the failure message.
            assertTrue(sent, sent.contains("\"uid\":1002") && sent.contains("\"content\":\"Free tonight\""));
            assertEquals(View.GONE, editor.getVisibility());
            activity.finish();
            idle(1000);
        } finally {
            server.stop(0);
            System.clearProperty("callme.translate.host");
        }
    }

    /** The room's invite panel, with on-mic checked, invites the typed user onto the typed mic position. */
    @Test
    public void invitePanelInvitesTheTypedUserOntoTheMic() throws Exception {
        LiveActivity activity = openCall();
        CallmeLiveFragment live = (CallmeLiveFragment) activity.getSupportFragmentManager().findFragmentByTag("callme_live_fragment_tag");
        // The room's sid must be known before the invite is sent.
        live.onStartLiveSidGet(9000L, 1, 42L, 1);
        idle(100);
        InviteDialgoFragment invite = new InviteDialgoFragment();
        invite.show(activity);
        idle(100);
        View panel = invite.requireView();
        ((EditText) panel.findViewById(R.id.ed_uid)).setText("42");
        ((EditText) panel.findViewById(R.id.ed_sid)).setText("9000");
        ((CheckBox) panel.findViewById(R.id.enterRoomCheckboxAndOnMic)).setChecked(true);
        // The invite is checked by the shared helper: user 42 onto position 2.
        panel.findViewById(R.id.send).performClick();
        assertInvitedUser42OntoPosition2(activity);
    }

    /** The list of users for a mic position invites a row's user onto that position. */
    @Test
    @SuppressWarnings("unchecked")
    public void lineUserListInvitesARowsUserOntoItsPosition() throws Exception {
        LiveActivity activity = openCall();
        CallmeLiveFragment live = (CallmeLiveFragment) activity.getSupportFragmentManager().findFragmentByTag("callme_live_fragment_tag");
        live.onStartLiveSidGet(9000L, 1, 42L, 1);
        idle(100);
        // The list is opened for mic position 2, and its invite has to carry that position.
        LineUserListDialog list = LineUserListDialog.Companion.newInstance(2);
        list.show(activity.getSupportFragmentManager(), "LineUserListDialog");
        idle(100);
        RecyclerView rv = list.requireView().findViewById(R.id.recyclerView);
        List<LpfUser.UserInfo> users = new ArrayList<>();
        // The row is the seat helper's user 42, so the invite names uid 42.
        users.add(seat(2, 42L, 1).user);
        ((BaseRecycleAdapter<LpfUser.UserInfo>) rv.getAdapter()).setData(users);
        // The adapter's rows are only created once the list is measured and laid out.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        rv.getChildAt(0).findViewById(R.id.tv_invite).performClick();
        assertInvitedUser42OntoPosition2(activity);
    }

    private static void assertInvitedUser42OntoPosition2(LiveActivity activity) throws Exception {
        idle(100);
        // The invite goes straight to the media service, not through the gateway batch, so it is
        // read from that request.
        LpfLiveinterconnect.InviteLiveInterconnectReq sent = Backend.lastRequest("lpfMedia", "inviteLiveInterconnect")
                .parse(new LpfLiveinterconnect.InviteLiveInterconnectReq());
        assertEquals(42L, sent.inviteUid);
        assertArrayEquals(new int[]{2}, sent.position);
        activity.finish();
        idle(1000);
    }
}
