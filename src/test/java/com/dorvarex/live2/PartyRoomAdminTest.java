/*
 * Reuses MultiLiveRoomTest's signIn and enter to put SELF in room 1001. The tests then drive the
 * user card, its more menu, the apply waiting dialog and pushed broadcasts. Because the card and
 * the banner work on Rx io threads, the tests poll with waitFor, which mixes real sleeps with
 * looper time. Requests are read back from the backend once sent. selfIsManager runs before enter,
 * so its answer is in place before the room is entered.
 */
package com.dorvarex.live2;

import static com.dorvarex.live2.MultiLiveRoomTest.enter;
import static com.dorvarex.live2.MultiLiveRoomTest.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.athena.live.LinkMicSeatTest.roomInfo;
import static tv.athena.live.LinkMicSeatTest.seat;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvarex.callme.commonresource.entity.UserInfo;
import com.dorvarex.callme.pb.nano.Broadcast;
import com.dorvarex.live.LiveActivity;
import com.dorvarex.live.api.LiveInviteInfo;
import com.dorvarex.live2.ui.AnchorTakeUserAwayView;
import com.google.protobuf.nano.MessageNano;
import com.yy.liveplatform.proto.nano.LpfChannel;
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect;
import com.yy.liveplatform.proto.nano.LpfUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Supplier;

import tv.athena.service.backend.Backend;
import tv.athena.service.backend.Request;

/**
 * A room manager bans and kicks a user from the user card's menu and invites an
 * online user onto a seat from the waiting list. A user card's video call leaves the party
 * room for a private call, and the room hears when an anchor took a user away.
 */
@RunWith(RobolectricTestRunner.class)
public class PartyRoomAdminTest extends PartyRoomTestCase {

    /**
     * The same uid that MultiLiveRoomTest.signIn logs in.
     */
    private static final long SELF = 2002L;

    /** Room 1001 names the signed-in user one of its managers. */
    private static void selfIsManager() {
        // Builds one manager entry naming SELF, with role value 2, and sets it as the answer to
        // getChannelManagers.
        LpfChannel.ChannelManager me = new LpfChannel.ChannelManager();
        me.uid = SELF;
        me.userInfo = new LpfUser.UserInfo();
        me.userInfo.uid = SELF;
        me.channelRoleV2 = 2;
        LpfChannel.GetChannelManagersResp managers = new LpfChannel.GetChannelManagersResp();
        managers.channelManagers = new LpfChannel.ChannelManager[]{me};
        Backend.replyMessage("lpfChannel", "getChannelManagers", managers);
    }

    /** Waits up to 8 s (wall clock too: the card and the banner work on Rx's io threads). */
    private static <T> T waitFor(Supplier<T> found) {
        // Checks once before waiting, so a value already there returns at once. Each later round
        // sleeps 50 ms of wall time and then advances the looper 50 ms. After 160 rounds it
        // returns the last result, which is null.
        T value = found.get();
        for (int i = 0; i < 160 && value == null; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            value = found.get();
        }
        return value;
    }

    /** The dialog with [tag] that the room's button layer shows, once its view is made. */
    private static DialogFragment roomDialog(MultiLiveActivity activity, String tag) {
        // Dialogs of the button layer sit two levels down: the activity's fragments, their
        // children, then each child's own child manager, which holds the tag. A found dialog
        // counts only once its view exists.
        return waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    Fragment found = child.getChildFragmentManager().findFragmentByTag(tag);
                    if (found != null && found.getView() != null) return (DialogFragment) found;
                }
            }
            return null;
        });
    }

    /** The channel server's request [function], once it is sent. */
    private static <M extends MessageNano> M sent(String function, M message) {
        return waitFor(() -> {
            // lastRequest gives the latest request for the function, or null. Parsing fills the
            // given message, and waitFor polls until the request shows up.
            Request r = Backend.lastRequest("lpfChannel", function);
            return r == null ? null : r.parse(message);
        });
    }

    /** Taps a seat: its user's card opens. */
    private static DialogFragment userCard(MultiLiveActivity activity, int seatIndex) {
        // Seat list children follow seat order, so index 1 is seat 2.
        RecyclerView seats = activity.findViewById(R.id.sixVideoIconsGroup);
        seats.getChildAt(seatIndex).performClick();
        return roomDialog(activity, "UserInfoPopupDialog");
    }

    /** Opens the card's "more" menu and taps the entry with [text]. */
    private static void tapMenuEntry(DialogFragment card, String text) {
        // The more button opens a PopupWindow. The menu is the ListView inside its content view,
        // found through Robolectric's latest popup once it is showing.
        card.requireView().findViewById(R.id.userInfoMoreBtn).performClick();
        ListView menu = waitFor(() -> {
            android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup == null || !popup.isShowing() ? null
                    : (ListView) popup.getContentView().findViewById(com.dorvarex.callme.commonresource.R.id.qs_single_menu);
        });
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Adapter items are compared with the text by equals, so an entry matches only if its
            // item equals the string resource exactly.
            if (text.equals(menu.getAdapter().getItem(i))) {
                // performItemClick with a null view runs the list's item click listener for
                // position i.
                menu.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                // Dismissing the popup makes the next call wait for a fresh menu, since the search
                // skips a popup that isn't showing.
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
                return;
            }
        }
        // No matching entry fails the test and names the missing text.
        throw new AssertionError(text + " not in the menu");
    }

    /**
     * The user info, text-ban check, ban and kick answers are all set before the card opens, so
     * each request the card sends is answered.
     */
    @Test
    public void managerBansThenKicksASeatedUserFromTheUserCard() {
        signIn();
        selfIsManager();
        Backend.reply("callme_user", "getUserInfo", "{\"uid\":77,\"nickname\":\"Zoe\"}");
        Backend.replyMessage("lpfChannel", "isDisableTextUser", new LpfChannel.IsDisableTextUserResp());
        Backend.replyMessage("lpfChannel", "disableUsers", new LpfChannel.DisableUserResp());
        Backend.replyMessage("lpfChannel", "kickUsers", new LpfChannel.KickUserResp());
        MultiLiveActivity activity = enter(true);
        // User 55 holds seat 1 and user 77 seat 2. The card opened below is user 77's.
        roomInfo(1L, seat(1, 55L, 1), seat(2, 77L, 1));

        // The same card serves both menu taps. tapMenuEntry dismisses each menu after use, so the
        // second tap opens a new one.
        DialogFragment card = userCard(activity, 1);
        tapMenuEntry(card, activity.getString(R.string.liveroom_menu_ban));
        LpfChannel.DisableUserReq ban = sent("disableUsers", new LpfChannel.DisableUserReq());
        assertEquals(1001L, ban.sid);
        assertArrayEquals(new long[]{77L}, ban.uids);
        assertTrue(ban.op);

        tapMenuEntry(card, activity.getString(R.string.liveroom_menu_remove_from_room));
        LpfChannel.KickUserReq kick = sent("kickUsers", new LpfChannel.KickUserReq());
        assertEquals(1001L, kick.sid);
        assertArrayEquals(new long[]{77L}, kick.uids);
        // 1800 s, or 30 minutes, is the kick length the menu sends.
        assertEquals(1800, kick.seconds);
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A manager's kick notice naming me, for this room, closes it and says why. */
    @Test
    public void kickNoticeNamingMeClosesTheRoomWithItsReason() {
        signIn();
        MultiLiveActivity activity = enter(true);
        // The notice is built for room 1001 with SELF in its uid list and sent as a channel
        // broadcast.
        LpfChannel.ChannelManageNoticeBoradcast notice = new LpfChannel.ChannelManageNoticeBoradcast();
        notice.sid = 1001L;
        notice.opera = 2;
        notice.uids = new long[]{SELF};
        Backend.broadcast("lpfChannel", "channelManageNoticeBroadcast", MessageNano.toByteArray(notice));
        shadowOf(Looper.getMainLooper()).idle();

        // No finish() follows because the screen closes itself on the notice. The toast checked is
        // the latest one shown.
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.live_room2_user_be_kicked_out_toast), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The answers for the online-users list (one user, uid 88) and for the invite are set before
     * entering.
     */
    @Test
    public void managerInvitesAnOnlineUserOntoASeat() {
        signIn();
        selfIsManager();
        Backend.reply("callme_multi_room", "onlineUsersForAdmin", "{\"list\":[{\"uid\":88,\"nickname\":\"Ann\",\"sex\":2}]}");
        Backend.replyMessage("lpfMedia", "inviteLiveInterconnect", new LpfLiveinterconnect.InviteLiveInterconnectResp());
        MultiLiveActivity activity = enter(true);
        roomInfo(1L, seat(1, 55L, 1));

        // Tapping the apply area opens the waiting dialog through the button layer, so roomDialog
        // finds it by tag.
        activity.findViewById(R.id.layoutApplyConnect).performClick();
        DialogFragment waiting = roomDialog(activity, "MultiApplyWaitingDialog");
        // The manager sees four tabs (members, anchors online, men online, liked); this is the anchors.
        Fragment anchors = null;
        for (Fragment page : waiting.getChildFragmentManager().getFragments()) {
            // Each tab fragment carries its id in the tableId argument. The page whose id is
            // anchor is kept.
            if ("anchor".equals(page.requireArguments().getString("tableId"))) anchors = page;
        }
        RecyclerView online = anchors.requireView().findViewById(R.id.apply_list_recycler_view);
        // Robolectric gives the list no real layout pass. Each round therefore measures it and
        // lays it out at 1080 × 1920 until position 0 has a view holder.
        RecyclerView.ViewHolder row = waitFor(() -> {
            online.measure(0, 0);
            online.layout(0, 0, 1080, 1920);
            return online.findViewHolderForAdapterPosition(0);
        });
        // Tapping the row selects user 88, after which the invite button must be enabled.
        row.itemView.performClick();
        TextView invite = anchors.requireView().findViewById(R.id.apply_list_tv_invite);
        assertTrue(invite.isEnabled());
        invite.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The invite goes to lpfMedia, not the channel server that sent() reads. So every request
        // is scanned and the last inviteLiveInterconnect one is kept.
        Request sent = null;
        for (Request r : Backend.requests()) {
            if (r.getFunctionName().equals("inviteLiveInterconnect")) sent = r;
        }
        LpfLiveinterconnect.InviteLiveInterconnectReq req = sent.parse(new LpfLiveinterconnect.InviteLiveInterconnectReq());
        assertEquals(88L, req.inviteUid);
        assertEquals(1001L, req.inviteSid);
        // The request's extend names the tab it came from, anchor.
        assertEquals("anchor", req.extend);
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videoCallOnAUserCardLeavesTheRoomForAPrivateCall() {
        signIn();
        // The card's user is answered with type 2, as in the screen test where a card offers a
        // video call.
        Backend.reply("callme_user", "getUserInfo", "{\"uid\":77,\"nickname\":\"Zoe\",\"type\":2}");
        MultiLiveActivity activity = enter(true);
        roomInfo(1L, seat(1, 55L, 1), seat(2, 77L, 1));

        DialogFragment card = userCard(activity, 1);
        // Polls until the second button's label is the video call text. Until then waitFor sees
        // null and keeps turning the looper.
        TextView call = waitFor(() -> {
            TextView b = card.requireView().findViewById(R.id.textView22);
            return b.getText().toString().equals(activity.getString(R.string.multi_live_popup_dialog_video_call)) ? b : null;
        });
        call.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The room screen finishes and a LiveActivity starts. Its invite is for user 77 and keeps
        // room 1001 as its multi sid.
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());
        LiveInviteInfo invite = started.getParcelableExtra("live_room_builder_arg");
        assertEquals(77L, invite.getInviteUid());
        assertEquals(1001L, invite.getMultiSid());
    }

    @Test
    public void anchorTakingAUserAwayIsShownInTheRoomForFiveSeconds() {
        signIn();
        MultiLiveActivity activity = enter(true);
        // A unicast addressed to SELF that names the inviting user (55) and the invited one (77).
        Broadcast.BroadcastMessage push = new Broadcast.BroadcastMessage();
        push.content = "{\"serverTime\":5,\"inviteUser\":{\"uid\":55,\"nickname\":\"Mia\"},"
                + "\"beInviteUser\":{\"uid\":77,\"nickname\":\"Zoe\"}}";
        Backend.unicast("svc_callme_cast", "privateInviteSuccessFromMultiLive", MessageNano.toByteArray(push), SELF);
        shadowOf(Looper.getMainLooper()).idle();

        TextView banner = activity.findViewById(R.id.takeUserAwayTv);
        assertEquals("Mia took Zoe away", banner.getText().toString());
        // The supplier returns true once the banner view is gone and null while it shows, so
        // waitFor keeps polling. Its 160 rounds of 50 ms (8 s of looper time) outlast a
        // five-second banner.
        assertEquals(Boolean.TRUE, waitFor(() -> activity.findViewById(R.id.takeUserAwayTv) == null ? true : null));
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A screen showing the take-away banner is made again (a rotation) and shows it again. */
    @Test
    public void takeAwayBannerIsShownAgainWhenItsScreenIsMadeAgain() {
        // show() adds the banner into the screen's content view with the two users and the value
        // 5.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        UserInfo mia = new UserInfo();
        mia.setNickname("Mia");
        UserInfo zoe = new UserInfo();
        zoe.setNickname("Zoe");
        AnchorTakeUserAwayView.Companion.show(screen.get().getSupportFragmentManager(), android.R.id.content, mia, zoe, 5);

        // recreate() destroys and rebuilds the screen as a rotation does. The banner must come
        // back with its text.
        screen.recreate();
        TextView banner = screen.get().findViewById(R.id.takeUserAwayTv);
        assertEquals("Mia took Zoe away", banner.getText().toString());
        // Ends the rebuilt screen's lifecycle by hand, since the controller leaves it resumed.
        screen.pause().stop().destroy();
    }
}
