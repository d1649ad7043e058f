/*
 * Drives the party room end to end under Robolectric. enter() sets the backend's answers, clears
 * the starter's last entry time, lets the starter start the room screen, builds that screen from
 * the started intent and idles the main looper. Each test then pushes room info or broadcasts,
 * steps the looper, and checks the view model, the views or the requests the room sent. The gift
 * and sticker tests call signIn() before enter(). Each test finishes its screen and idles before
 * returning.
 */
package com.dorvarex.live2;

import static tv.athena.live.LinkMicSeatTest.roomInfo;
import static tv.athena.live.LinkMicSeatTest.seat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorvarex.callme.login.ILoginService;
import com.dorvarex.callme.pb.nano.Broadcast;
import com.dorvarex.live2.api.bean.ApplyStatus;
import com.dorvarex.live2.api.bean.MyMicStatus;
import com.google.protobuf.nano.MessageNano;
import com.yy.mobile.framework.revenuesdk.RevenueStore;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;
import com.yy.platform.baseservice.SignInServer;
import com.yy.liveplatform.proto.nano.LpfChannel;
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect;
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.athena.auth.api.Account;
import tv.athena.auth.api.AccountProvider;
import tv.athena.auth.api.AuthFacade;
import tv.athena.auth.impl.AccountModelImpl;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.live.api.chatroom.ChatExtendInfo;
import tv.athena.live.api.chatroom.IChatInfo;
import tv.athena.service.backend.Backend;

/**
 * A user enters the party room through the app's starter, sees the seats the
 * room's backend reports (the shown screen names the room's owner on its first seat), applies for a
 * seat, sits on it, leaves it and leaves the room. A signed-in user's gift button opens the
 * room's gift panel, and a tapped gift is paid and reaches the seated anchor.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiLiveRoomTest extends PartyRoomTestCase {

    /**
     * The signed-in user's id. Seat, close and sticker checks compare against it.
     */
    private static final long SELF = 2002L;

    /** Enters room 1001 through the app's starter; its screen is shown, or only created. */
    public static MultiLiveActivity enter(boolean shown) {
        // SELF becomes the current account before the starter runs. The first test later finds
        // SELF on seat 2 and reads that seat as its own (APPLY_ON_MIC).
        AccountProvider.INSTANCE.setModel(AccountModelImpl.INSTANCE);
        AccountModelImpl.INSTANCE.updateCurrentAccount(new Account.AccountBuilder().userId(SELF).build());
        // The answers are set before entering because creating the screen already sends
        // entranceChannelV2, as request 0 in the first test shows. Later steps send applyConnect
        // and closeLiveInterconnect.
        LpfChannel.EntranceChannelV2Resp entered = new LpfChannel.EntranceChannelV2Resp();
        entered.mediaStreamId = "555";
        Backend.replyMessage("lpfChannel", "entranceChannelV2", entered);
        Backend.replyMessage("lpfMedia", "applyConnect", new LpfLiveinterconnect.ApplyConnectResp());
        Backend.replyMessage("lpfMedia", "closeLiveInterconnect", new LpfLiveinterconnect.CloseLiveInterconnectResp());

        // Each test is a fresh entry: the starter drops one within 0.5 s (wall clock) of the last.
        try {
            // The private field is opened by reflection. Writing zero puts the last entry far in
            // the past, so the starter takes this one.
            Field last = MultiLiveStarter.class.getDeclaredField("lastEnterTime");
            last.setAccessible(true);
            last.setLong(MultiLiveStarter.INSTANCE, 0L);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test at once instead of leaving the guard in place.
            throw new AssertionError(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        MultiLiveStarter.INSTANCE.enterRoomBySid(app, 1001L);
        // The starter only starts an activity by intent. That intent is taken from the
        // application's shadow and used to build the screen, so the screen gets the starter's
        // extras.
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<MultiLiveActivity> screen = Robolectric.buildActivity(MultiLiveActivity.class, started);
        // setup() creates, starts, resumes and shows the screen. create() stops after onCreate.
        MultiLiveActivity activity = (shown ? screen.setup() : screen.create()).get();
        // Runs the tasks the creation posted to the main looper, so the entry's answer is handled
        // before the caller reads the room.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Walks one seat's life. roomInfo calls with growing first arguments (1, 2, 3) are successive
     * room states. A seat's last argument 1 puts its user on it and 0 takes them off, as the
     * APPLY_ON_MIC and APPLY_NONE checks show.
     */
    @Test
    public void enterFromStarterShowsSeatsThenApplyTakeAndLeaveOwnSeat() {
        // Created, not shown: showing reads the user's profile from the store, closed off x86-64.
        MultiLiveActivity activity = enter(false);
        // ViewModelProvider keyed by the activity returns the instance the screen itself uses.
        MultiLiveViewModel room = new ViewModelProvider(activity).get(MultiLiveViewModel.class);
        // Request 0 is the entry sent on creation. Its sid must be the room the starter was given.
        assertEquals(1001L, Backend.requests("lpfChannel", "entranceChannelV2").get(0)
                .parse(new LpfChannel.EntranceChannelV2Req()).sid);
        assertEquals(Integer.valueOf(0), room.getJoinRoomErrorLiveData().getValue());

        // With only user 55 on seat 1, the room's owner uid becomes 55 and seat 1's guest info
        // comes from that seat's user.
        roomInfo(1L, seat(1, 55L, 1));
        assertEquals(55L, room.getRoomUid());
        assertEquals("guest55", room.getGuestUserInfoLiveDataList().get(1).getValue().getNickName());

        // applyForConnect sends the request. Idling lets it go out before the request list is
        // read.
        room.applyForConnect();
        ShadowLooper.idleMainLooper();
        LpfLiveinterconnect.ApplyConnectReq applied = Backend.requests("lpfMedia", "applyConnect").get(0)
                .parse(new LpfLiveinterconnect.ApplyConnectReq());
        assertEquals(1001L, applied.sid);
        // Applied but not yet seated: the status waits until a room state puts SELF on a seat.
        assertEquals(ApplyStatus.APPLY_WAITING, room.getApplyStatusLiveData().getValue());

        // The second state seats SELF on seat 2. The guest info list is indexed by seat number, so
        // index 2 now holds SELF.
        roomInfo(2L, seat(1, 55L, 1), seat(2, SELF, 1));
        assertEquals(ApplyStatus.APPLY_ON_MIC, room.getApplyStatusLiveData().getValue());
        assertEquals(2, room.findMicPositionByUid(SELF));
        assertEquals("guest" + SELF, room.getGuestUserInfoLiveDataList().get(2).getValue().getNickName());

        // Closing names SELF as the uid to take down, as closeUid in the sent request shows. The
        // second argument is null here.
        room.closeLiveInterconnect(SELF, null);
        ShadowLooper.idleMainLooper();
        assertEquals(SELF, Backend.requests("lpfMedia", "closeLiveInterconnect").get(0)
                .parse(new LpfLiveinterconnect.CloseLiveInterconnectReq()).closeUid);
        // A third room state with seat 2 at 0 empties the seat, which clears its guest info and
        // resets the apply status.
        roomInfo(3L, seat(1, 55L, 1), seat(2, SELF, 0));
        assertEquals(ApplyStatus.APPLY_NONE, room.getApplyStatusLiveData().getValue());
        assertNull(room.getGuestUserInfoLiveDataList().get(2).getValue());

        // Finishing the screen sends a second entranceChannelV2 (index 1) for room 1001 with op
        // false, so the same call is used to leave.
        activity.finish();
        ShadowLooper.idleMainLooper();
        LpfChannel.EntranceChannelV2Req left = Backend.requests("lpfChannel", "entranceChannelV2").get(1)
                .parse(new LpfChannel.EntranceChannelV2Req());
        assertFalse(left.op);
        assertEquals(1001L, left.sid);
    }

    /**
     * Built fully shown, so the seat list has child views. Child 0 is seat 1, where user 55 sits.
     */
    @Test
    public void shownRoomListsTheOwnerOnTheFirstSeat() {
        MultiLiveActivity activity = enter(true);
        roomInfo(1L, seat(1, 55L, 1));
        RecyclerView seatList = activity.findViewById(R.id.sixVideoIconsGroup);
        TextView ownerName = seatList.getChildAt(0).findViewById(R.id.userName);
        assertEquals("guest55", ownerName.getText().toString());
        assertEquals(View.VISIBLE, ownerName.getVisibility());
        // leaves the room, so the next test's entry doesn't close it (entering a room closes the open one)
        activity.finish();
        ShadowLooper.idleMainLooper();
    }

    /** A change of the room's layout while its owner is off the first seat keeps the owner off it. */
    @Test
    public void layoutChangeKeepsALeftOwnerOffTheFirstSeat() {
        // The owner sits on seat 1 (last argument 1), then leaves it (0). The layout change comes
        // only after that, and seat 1 must still read IS_DOWN.
        MultiLiveActivity activity = enter(true);
        MultiLiveViewModel room = new ViewModelProvider(activity).get(MultiLiveViewModel.class);
        roomInfo(1L, seat(1, 55L, 1));
        roomInfo(2L, seat(1, 55L, 0));
        // The layout change is made by setting the view model's layout live data to 1 directly.
        room.getUiTypeLiveData().setValue(1);
        assertEquals(MyMicStatus.IS_DOWN, room.getMemberOnMicStatusMap().get(1).getValue().getStatus());
        activity.finish();
        ShadowLooper.idleMainLooper();
    }

    /** Signs in as the app signs in: a room screen opened without a login closes at once. */
    public static void signIn() {
        // The ordinary login's answer is set before logging in. It carries SELF's uid and a
        // nickname.
        Backend.reply("callme_ordinary_user", "ordinaryLogin", "{\"uid\":" + SELF + ",\"nickname\":\"me\"}");
        // creditLogin starts the login for SELF with SELF's credit. The bus login is then awaited
        // by turning the main looper.
        AuthFacade.creditLogin(SELF, SignInServer.INSTANCE.creditOf(SELF));
        // Polls at most 100 times, each advancing the looper by 100 ms (10 s of looper time). If
        // the bus login never comes, the loop just ends and the caller goes on.
        for (int i = 0; i < 100 && !ServiceAxis.getService(ILoginService.class).isBusLogin(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * The gift list, SELF's account and the receiving seat are all set up before the panel opens,
     * because the panel and the payment read them when used.
     */
    @Test
    public void giftButtonSendsTheTappedGiftToTheSeatedAnchor() {
        signIn();
        GiftInfo rose = com.selnovel.live.gift.RevenueTestSupport.gift(7, "Rose", 10);
        RevenueStore.gifts.put(0, Arrays.asList(rose));
        // SELF's balance is 50. After one gift the check below expects 40, the 10 this gift was
        // made with.
        RevenueStore.account(SELF, 2001).amount = 50;

        MultiLiveActivity activity = enter(true);
        // User 55 on seat 1 gets extend type 2 before the room info is pushed. The sent gift is
        // later looked up under this seat's uid 55.
        LpfLiveroomtemplateV2.LiveInterconnectStreamInfo anchor = seat(1, 55L, 1);
        anchor.user.extend = "{\"type\":2}";
        roomInfo(1L, anchor);
        activity.findViewById(R.id.multiLivePubScreenGiftBtn).performClick();
        ShadowLooper.idleMainLooper();
        // The panel appears over several looper turns. Each round advances 50 ms and looks for the
        // dialog by tag, then its view, the pager and the pager's first page. It stops once that
        // page's RecyclerView has children, or after 100 rounds (5 s).
        RecyclerView gifts = null;
        for (int i = 0; i < 100 && (gifts == null || gifts.getChildCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            DialogFragment panel = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("GiftBarDialogMultiLive");
            ViewPager pages = panel == null || panel.getView() == null ? null
                    : panel.getView().findViewById(R.id.vp_gifts);
            gifts = pages == null || pages.getChildCount() == 0 ? null : (RecyclerView) pages.getChildAt(0);
        }
        // Tapping the page's first row, the one gift put in the store, sends it.
        gifts.getChildAt(0).performClick();
        // Payment completes on later looper turns. The test polls up to 100 × 50 ms until uid 55
        // has received something.
        for (int i = 0; i < 100 && !RevenueStore.receivedGifts.containsKey(55L); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("Rose", RevenueStore.receivedGifts.get(55L).get(0).name);
        assertEquals(40L, RevenueStore.account(SELF, 2001).amount);
        activity.finish();
        ShadowLooper.idleMainLooper();
    }

    /** A sticker game's result, as the room's game broadcast plays it, goes to the public screen. */
    @Test
    public void stickerResultIsPostedToThePublicScreenThenCleared() {
        signIn();
        MultiLiveActivity activity = enter(true);
        List<IChatInfo> lines = new ArrayList<>();
        // Each report replaces the copy with the whole new list, so the last entry is always the
        // newest line.
        new ViewModelProvider(activity).get(MultiLiveViewModel.class).getLiveSdkSafe().getChatRoomApi()
                .observerChatMessageForever(it -> { lines.clear(); lines.addAll(it); });

        // The content is JSON whose extend field is itself JSON kept as an escaped string. Its uid
        // 2002 is SELF, and its room is 1001.
        Broadcast.BroadcastMessage game = new Broadcast.BroadcastMessage();
        game.content = "{\"sid\":1001,\"gameId\":\"sticker_dice\",\"actionType\":\"0\",\"serverTime\":5,\"extend\":"
                + "\"{\\\"uid\\\":2002,\\\"macId\\\":1,\\\"isOnlyShowResult\\\":true,\\\"nickName\\\":\\\"me\\\","
                + "\\\"gamePicUrl\\\":\\\"dice_6.png\\\",\\\"gameResult\\\":\\\"6\\\"}\"}";
        Backend.broadcast("svc_callme_cast", "roomBroadcastForGame", MessageNano.toByteArray(game));
        // idle() runs only tasks already due, so the sticker's delayed clearing is still pending
        // when the slot is checked as visible.
        shadowOf(Looper.getMainLooper()).idle();

        // The newest line must be the sticker line. Its message is the result's picture, and its
        // info map keeps the sender's uid as a string.
        ChatExtendInfo line = (ChatExtendInfo) lines.get(lines.size() - 1);
        assertEquals(2336, line.getType());
        assertEquals("dice_6.png", line.message);
        assertEquals("2002", line.mInfoMap.get("stickerUid"));
        ViewGroup slots = activity.findViewById(R.id.sticker_root);
        assertEquals(View.VISIBLE, slots.getChildAt(0).getVisibility());

        // A result-only sticker stays on screen for 3 s, then its seat's slot is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(View.INVISIBLE, slots.getChildAt(0).getVisibility());
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
