/*
 * Exercises the party room's user card, announcement, room editing, links, chat, entrance effects,
 * report and member list. idleUntil polls by advancing the main looper in 20 ms steps with short
 * sleeps. buttons() finds the MultiVideoButtonsFragment that hosts the room's dialogs, and
 * dialogView and cardName read those dialogs from its child manager by tag. enterMyRoom enters
 * room 1001 as its owner through the starter's create path. roomExtend pushes a room broadcast
 * whose extend carries the room's name and announcement.
 */
package com.dorvarex.live2;

import static tv.athena.live.LinkMicSeatTest.roomInfo;
import static tv.athena.live.LinkMicSeatTest.seat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvarex.callme.commonbusiness.trans.TranslateAPITest;
import com.dorvarex.callme.framework.platform.WrapFragmentActivity;
import com.dorvarex.callme.commonresource.entity.MultiRoomTypeConfigVO;
import com.dorvarex.callme.operation.IOperationApi;
import com.dorvarex.live2.api.IMultiLiveRoomInfoMgr;
import com.dorvarex.live2.api.LiveRoomParams;
import com.dorvarex.live2.ui.dialog.CreateMyRoomDialogFragment;
import com.dorvarex.callme.pb.nano.Broadcast;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.google.protobuf.nano.MessageNano;
import com.sun.net.httpserver.HttpServer;
import com.yy.liveplatform.proto.nano.LpfChannel;
import com.yy.liveplatform.proto.nano.LpfLiveinfo;
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/**
 * In the party room a user opens another user's card from a seat, reads the
 * room's announcement with its translation, and the room's owner edits it.
 */
@RunWith(RobolectricTestRunner.class)
public class PartyRoomScreenTest extends PartyRoomTestCase {

    /**
     * Checks once first, then runs up to 200 rounds, each advancing the looper 20 ms and sleeping
     * 5 ms. That comes to about 4 s of looper time and 1 s of wall time, after which it returns
     * null.
     */
    static <T> T idleUntil(Supplier<T> found) {
        T value = found.get();
        for (int i = 0; i < 200 && value == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5); // answers from this machine's servers come on their own threads
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            value = found.get();
        }
        return value;
    }

    private static View dialogView(Fragment host, String tag) {
        // Returns null until the dialog with that tag exists in the host's child manager and has
        // made its view.
        DialogFragment dialog = (DialogFragment) host.getChildFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : dialog.getView();
    }

    /** The name on the user card once its user is loaded. */
    private static TextView cardName(Fragment host) {
        // An empty name means the card's user isn't filled in yet, so the poll goes on.
        return idleUntil(() -> {
            View card = dialogView(host, "UserInfoPopupDialog");
            TextView shown = card == null ? null : card.findViewById(R.id.userName);
            return shown == null || shown.getText().length() == 0 ? null : shown;
        });
    }

    private static Fragment buttons(MultiLiveActivity activity) {
        // The buttons fragment may sit at the activity's top level or one level below it. Each top
        // fragment's children are checked before the fragment itself.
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

    /** Enters room 1001 as its owner just after creating it, as the create button does. */
    static MultiLiveActivity enterMyRoom() throws ReflectiveOperationException {
        // Signs in first. Then the answers for upsertRoom (naming sid 1001) and for the entry are
        // set before the starter runs.
        MultiLiveRoomTest.signIn();
        Backend.reply("callme_multi_room", "upsertRoom", "{\"boolVal\":true,\"sid\":1001,\"desc\":\"\"}");
        LpfChannel.EntranceChannelV2Resp entered = new LpfChannel.EntranceChannelV2Resp();
        entered.mediaStreamId = "555";
        Backend.replyMessage("lpfChannel", "entranceChannelV2", entered);
        // Zeroes the starter's last entry time by reflection, as enter() does, so this entry isn't
        // dropped for following another test's.
        Field last = MultiLiveStarter.class.getDeclaredField("lastEnterTime");
        last.setAccessible(true);
        last.setLong(MultiLiveStarter.INSTANCE, 0L);
        Application app = RuntimeEnvironment.getApplication();
        // Creates the room under the name Samba night. Idling lets the create answer come back and
        // the starter start the screen, whose intent is read next.
        MultiLiveStarter.INSTANCE.createAndEnterMultiLiveRoom(app, true, "Samba night", 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Built with setup() so the owner's screen is fully shown.
        MultiLiveActivity activity = Robolectric.buildActivity(MultiLiveActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The room server's broadcast of room 1001 with its extend info (name, announcement). */
    static void roomExtend(String channelInfoExtend) {
        // The room info names sid 1001 and keeps user 55 on seat 1, as roomInfo does in the other
        // tests.
        LpfLiveroomtemplateV2.UpdateLiveRoomInfoBroadcastV2 cast = new LpfLiveroomtemplateV2.UpdateLiveRoomInfoBroadcastV2();
        cast.liveRoomInfo = new LpfLiveroomtemplateV2.LiveRoomInfoV2();
        cast.liveRoomInfo.channelInfo = new LpfLiveinfo.ChannelLiveInfo();
        cast.liveRoomInfo.channelInfo.sid = 1001L;
        cast.liveRoomInfo.liveInterconnectStreamInfos = new LpfLiveroomtemplateV2.LiveInterconnectStreamInfo[] {seat(1, 55L, 1)};
        // Gson writes the given text as a JSON string value under channelInfoExtend. The
        // announcement JSON therefore arrives nested and escaped inside the room's extend.
        cast.liveRoomInfo.extend = new Gson().toJson(Collections.singletonMap("channelInfoExtend", channelInfoExtend));
        cast.timestamp = 1L;
        // Sent as a room template broadcast. Idling lets the room apply it before the caller taps
        // anything.
        Backend.broadcast("lpfLiveRoomTemplateV2", "updateLiveRoomInfoBroadcastV2", MessageNano.toByteArray(cast),
                "lpfLiveRoomTemplateV2");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void guestReadsTheAnnouncementWithItsTranslation() throws Exception {
        // A local translator serves this fixed reply. Its first entry pairs the translated text
        // with the original.
        HttpServer server = TranslateAPITest.serveFreeTranslator(() -> "[[[\"hola a todos\",\"welcome all\",null]],null,\"en\"]");
        try {
            MultiLiveRoomTest.signIn();
            MultiLiveActivity activity = MultiLiveRoomTest.enter(true);
            // The announcement is given only under en. The dialog shows it as is, and shows the
            // translation once the server answers.
            roomExtend("{\"notices\":{\"en\":\"welcome all\"},\"names\":{\"en\":\"Samba\"}}");
            // Tapping the notice opens AnnouncementDialog under the buttons fragment, so it is
            // looked for there.
            activity.findViewById(R.id.tv_notice).performClick();
            Fragment host = buttons(activity);
            View dialog = idleUntil(() -> dialogView(host, "AnnouncementDialog"));
            assertEquals("welcome all", ((TextView) dialog.findViewById(R.id.announcement_content)).getText().toString());
            // The translation view stays hidden until the answer arrives, so it is polled until it
            // is visible.
            TextView translated = idleUntil(() -> {
                TextView t = dialog.findViewById(R.id.announcement_content_translation);
                return t.getVisibility() == View.VISIBLE ? t : null;
            });
            assertEquals("hola a todos", translated.getText().toString());
            // For a guest the dialog's lower button reads OK. The owner's test below expects Edit
            // in the same place.
            assertEquals(activity.getString(R.string.multi_live_announcement_dialog_ok),
                    ((TextView) dialog.findViewById(R.id.announcement_ok_button)).getText().toString());
            activity.finish();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Both are undone in finally, even when an assertion fails, so later tests don't use
            // this server or its host setting.
            server.stop(0);
            System.clearProperty("callme.translate.host");
        }
    }

    @Test
    public void ownerEditsTheAnnouncement() throws Exception {
        // Entered as the room's owner, so the announcement dialog's button offers editing.
        MultiLiveActivity activity = enterMyRoom();
        roomExtend("{\"notices\":{\"en\":\"welcome all\"}}");
        activity.findViewById(R.id.tv_notice).performClick();
        View dialog = idleUntil(() -> dialogView(buttons(activity), "AnnouncementDialog"));
        TextView edit = dialog.findViewById(R.id.announcement_ok_button);
        assertEquals(activity.getString(R.string.multi_live_announcement_dialog_edit), edit.getText().toString());
        // Edit starts a WrapFragmentActivity. The test builds it from the started intent, and its
        // text field must hold the current announcement.
        edit.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        WrapFragmentActivity page = Robolectric.buildActivity(WrapFragmentActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText text = page.findViewById(R.id.page_edit_text_et);
        assertEquals("welcome all", text.getText().toString());
        text.setText("dance all night");
        // The save's answer is set before tapping done. The check then reads the saved request's
        // JSON.
        Backend.reply("callme_multi_room", "upsertNotice", "{\"boolVal\":true,\"desc\":\"\"}");
        page.findViewById(R.id.edit_text_completed_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject saved = new JSONObject(Backend.lastRequest("callme_multi_room", "upsertNotice").getJson());
        assertEquals("dance all night", saved.getString("notice"));
        assertEquals(1001L, saved.getLong("sid"));
        // The edit page closes once the save is sent.
        assertTrue(page.isFinishing());
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The owner of a room renames it from its edit icon. */
    @Test
    public void ownerRenamesTheRoomFromItsEditIcon() throws Exception {
        // The answer to getMultiRoomUserAddInfo, with one room type keyed 6, is set before
        // entering.
        Backend.reply("callme_multi_room", "getMultiRoomUserAddInfo",
                "{\"boolVal\":true,\"roomTypeConf\":{\"6\":{\"roomType\":6,\"billType\":1,\"billDesc\":\"\"}},\"desc\":\"\"}");
        MultiLiveActivity activity = enterMyRoom();
        roomExtend("{\"names\":{\"en\":\"Samba night\"}}");
        // The edit icon must be visible to this owner once the room's name has arrived.
        View edit = activity.findViewById(R.id.icon_edit_room);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        // The dialog is added to the activity's own manager under its tag, not to the buttons
        // fragment's manager.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("CreateMyRoomDialogFragment");
        EditText name = dialog.requireView().findViewById(R.id.et_party_name);
        // The name field starts with the room's current name taken from the extend's names.
        assertEquals("Samba night", name.getText().toString());
        name.setText("Salsa night");
        dialog.requireView().findViewById(R.id.start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // lastRequest picks the rename's upsertRoom, which came after the one that created the
        // room in enterMyRoom.
        JSONObject asked = new JSONObject(Backend.lastRequest("callme_multi_room", "upsertRoom").getJson());
        assertEquals("Salsa night", asked.getString("roomName"));
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The room dialog, recreated with its screen, keeps its mode, name and room-type note. */
    @Test
    public void roomDialogKeepsItsValuesWhenRecreated() {
        // A plain FragmentActivity hosts the dialog. It is shown with one room type (key 7) whose
        // note is given URL-encoded, with false for its mode, and with the current name.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        CreateMyRoomDialogFragment.Companion.newInstance(Collections.singletonMap(7,
                new MultiRoomTypeConfigVO(7, 1, "Friends%20only")), false, "Samba night").show(screen.get());
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() rebuilds the activity and the dialog from saved state, so the title, name and
        // decoded note must all be restored from it.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        View view = ((DialogFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag("CreateMyRoomDialogFragment")).requireView();
        // With false the title reads as editing a party.
        assertEquals("Edit party information", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Samba night", ((EditText) view.findViewById(R.id.et_party_name)).getText().toString());
        assertEquals("Friends only", ((TextView) view.findViewById(R.id.private_desc)).getText().toString());
    }

    /** A room screen the system recreates closes itself; read meanwhile as the room (by the games, the gifts), it names none. */
    @Test
    public void recreatedRoomScreenReadsAsNoRoom() {
        // create with a Bundle hands the screen saved state and no intent extras. The screen is
        // then read through its IMultiLiveRoomInfoMgr side.
        IMultiLiveRoomInfoMgr room = Robolectric.buildActivity(MultiLiveActivity.class).create(new Bundle()).get();
        assertEquals(0L, room.getSid());
        assertEquals(0L, room.getRoomOwnerUid());
    }

    /** A party room's link (a banner's, a message's) enters that room. */
    @Test
    public void roomLinkEntersTheRoomBySid() throws Exception {
        MultiLiveRoomTest.signIn();
        // Zeroes the starter's last entry time so the link's entry isn't dropped.
        Field last = MultiLiveStarter.class.getDeclaredField("lastEnterTime");
        last.setAccessible(true);
        last.setLong(MultiLiveStarter.INSTANCE, 0L);
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The link carries the sid and a coin value. Routing it from a plain screen starts the
        // room from that screen.
        ServiceAxis.getService(IOperationApi.class).route("callme://banner/enterMultiRoom?sid=1001&coin=0", from);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(MultiLiveActivity.class.getName(), started.getComponent().getClassName());
        LiveRoomParams params = started.getParcelableExtra("live_room_params_arg");
        assertEquals(1001L, params.getSid());
    }

    /** The avatar on a chat line opens its sender's card. */
    @Test
    public void chatLineAvatarOpensTheSendersCard() {
        MultiLiveRoomTest.signIn();
        // The sender's user info is answered before the avatar is tapped, so the card can fill in
        // the name.
        Backend.reply("callme_user", "getUserInfo", "{\"uid\":55,\"nickname\":\"Rosa\",\"type\":2}");
        MultiLiveActivity activity = MultiLiveRoomTest.enter(true);
        // The chat broadcast carries the sender's uid, name and avatar in its props. Its last
        // argument is the room's sid, 1001.
        Backend.broadcast("chatRoom", "chatMessageBroadcast", ("{\"type\":2333,\"uid\":55,\"nickName\":\"Rosa\","
                + "\"message\":\"hi\",\"props\":{\"nickName\":\"Rosa\",\"avatar\":\"a.png\"}}").getBytes(), "", 0L, 1001L);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView chat = activity.findViewById(com.dorvarex.callme.R.id.chat_ry);
        // Measuring and laying out the chat at exactly 1080 × 1920 makes the list bind its rows,
        // so their views can be searched.
        chat.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        chat.layout(0, 0, 1080, 1920);
        View avatar = null;
        for (int i = 0; avatar == null && i < chat.getChildCount(); i++) { // after the room's notice
            avatar = chat.getChildAt(i).findViewById(com.dorvarex.callme.R.id.pubScreenAvatar);
        }
        // Tapping the avatar opens the sender's card under the buttons fragment.
        avatar.performClick();
        Fragment host = buttons(activity);
        TextView name = cardName(host);
        assertEquals("Rosa", name.getText().toString());
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A woman's card offers to @ her once she is loaded. */
    @Test
    public void womansCardOffersToAtHer() {
        MultiLiveRoomTest.signIn();
        Backend.reply("callme_user", "getUserInfo", "{\"uid\":55,\"nickname\":\"Rosa\",\"type\":2,\"sex\":2}");
        MultiLiveActivity activity = MultiLiveRoomTest.enter(true);
        // User 55 sits on seat 1. Tapping seat child 0 opens their card.
        roomInfo(1L, seat(1, 55L, 1));
        ((RecyclerView) activity.findViewById(R.id.sixVideoIconsGroup)).getChildAt(0).performClick();

        Fragment host = buttons(activity);
        // cardName's result is unused here. It only waits for the card to load, after which the at
        // text is read.
        cardName(host);
        assertEquals(activity.getString(R.string.multi_live_popup_dialog_text_at_her),
                ((TextView) dialogView(host, "UserInfoPopupDialog").findViewById(R.id.multi_at_message)).getText().toString());
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user with an entrance effect enters: the room's broadcast plays it with the user's name. */
    @Test
    public void enteringUsersEffectPlaysWithTheirName() {
        MultiLiveRoomTest.signIn();
        MultiLiveActivity activity = MultiLiveRoomTest.enter(true);
        // The broadcast carries its type, count and content. The privilege list holds one room
        // entrance effect with its svga url.
        Broadcast.BroadcastMessage entered = new Broadcast.BroadcastMessage();
        entered.type = 6;
        entered.count = 5;
        entered.content = "{\"uid\":77,\"nickname\":\"Luz\",\"privilegeVo\":{\"uid\":77,\"allPrivileges\":"
                + "[{\"type\":\"Room\",\"category\":\"EnterRoomEffect\",\"url\":\"http://127.0.0.1/enter.svga\"}]}}";
        // The last argument names room 1001 as the broadcast's room.
        Backend.broadcast("svc_callme_cast", "enter_effect", MessageNano.toByteArray(entered), "", 0L, 1001L);
        ViewGroup effects = activity.findViewById(R.id.fl_svga_enter_effect);
        // The effect view is the first child of the effect container. It gets its drawable on a
        // later task.
        SVGAImageView effect = (SVGAImageView) effects.getChildAt(0);
        // Runs one main looper task at a time, at most 50, and stops as soon as the drawable is
        // set, so no later task has run when it is read.
        for (int i = 0; i < 50 && effect.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The dynamic item holds the texts placed on the animation. Key text carries the formatted
        // enter text with the user's name.
        SVGADynamicEntity shown = ((SVGADrawable) effect.getDrawable()).getDynamicItem();
        assertEquals(activity.getString(R.string.enter_room_anim_text, "Luz"), shown.dynamicText.get("text").toString());
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A guest's "more" button (off the mic) reports the room's chat for a chosen reason. */
    @Test
    public void moreButtonReportsTheRoom() throws Exception {
        MultiLiveRoomTest.signIn();
        // The report's answer is set before the button is tapped.
        Backend.reply("callme_report", "report", "{}");
        MultiLiveActivity activity = MultiLiveRoomTest.enter(true);
        activity.findViewById(R.id.multiLivePubScreenReportBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reason sheet is the latest dialog. Tapping the harassment reason sends the report,
        // which is polled for below.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_harassment).performClick();
        JSONObject sent = new JSONObject(idleUntil(() -> Backend.lastRequest("callme_report", "report")).getJson());
        assertEquals(6, sent.getInt("reportType"));
        assertEquals(4, sent.getInt("illegalType"));
        assertEquals(1001L, sent.getLong("sid"));
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The room's member list shows the users on its seats; a line typed in the chat input goes to the room's chat;
     * after a minute the love-goddess card offers the seated anchor. */
    @Test
    public void memberListShowsTheSeatedUsersAndTheChatInputSendsALine() throws Exception {
        // RxJava's computation scheduler is swapped for a TestScheduler before entering. The
        // room's timers then run on it, and a minute passes only when advanceTimeBy says so.
        TestScheduler clock = new TestScheduler(); // the room's minute before the love-goddess card
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            memberListChatInputAndLoveGoddess(clock);
        } finally {
            // reset() puts RxJava's default schedulers back even after a failure, so other tests
            // aren't left on the test clock.
            RxJavaPlugins.reset();
        }
    }

    private void memberListChatInputAndLoveGoddess(TestScheduler clock) throws Exception {
        MultiLiveActivity activity = enterMyRoom();
        // User 55 sits on seat 1 with extend type 2. The love-goddess card later shows this seat's
        // user.
        LpfLiveroomtemplateV2.LiveInterconnectStreamInfo anchor = seat(1, 55L, 1);
        anchor.user.extend = "{\"type\":2}";
        roomInfo(1L, anchor);
        Fragment host = buttons(activity);
        // The more button opens the member list under the buttons fragment. The poll waits until
        // its RecyclerView has rows.
        activity.findViewById(R.id.tv_more).performClick();
        RecyclerView members = idleUntil(() -> host.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.dorvarex.live2.ui.MultiRoomMemberFragment && f.getView() != null)
                .map(f -> (RecyclerView) f.requireView().findViewById(R.id.rv_member))
                .filter(list -> list.getChildCount() > 0).findFirst().orElse(null));
        assertEquals("guest55", ((TextView) members.getChildAt(0).findViewById(R.id.tv_user_name)).getText().toString());

        activity.findViewById(R.id.multiLivePubScreenMessageBtn).performClick();
        // The chat input is the latest dialog once the message button is tapped.
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.chat_input)).setText("hola");
        input.findViewById(R.id.send_iv).performClick();
        // After sending, the dialog must close, and the chat list, laid out at 1080 × 1920, must
        // show the line somewhere in its views.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the input closes once sent", !input.isShowing());
        RecyclerView chat = activity.findViewById(com.dorvarex.callme.R.id.chat_ry);
        chat.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        chat.layout(0, 0, 1080, 1920);
        assertTrue(shows(chat, "hola"));

        // Advancing the test clock by 60 s fires the room's minute timer at once. The card is then
        // polled until it has its first row.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        View goddess = idleUntil(() -> host.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.dorvarex.live2.ui.dialog.LoveGoddessDialog && f.getView() != null)
                .map(f -> ((RecyclerView) f.requireView().findViewById(R.id.loveGoddessDialogRv)).getChildAt(0))
                .filter(card -> card != null).findFirst().orElse(null));
        assertEquals("guest55", ((TextView) goddess.findViewById(R.id.goddessNickName)).getText().toString());
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the view tree depth first. A TextView matches when its text contains the given
     * text, a ViewGroup matches when any child does, and any other view never matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) return ((TextView) view).getText().toString().contains(text);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void tappedSeatOpensTheUserCardWithItsButtons() {
        MultiLiveRoomTest.signIn();
        // The answer includes an age, but the check below only reads that the request named uid
        // 55.
        Backend.reply("callme_user", "getUserInfo", "{\"uid\":55,\"nickname\":\"Rosa\",\"type\":2,\"age\":23}");
        MultiLiveActivity activity = MultiLiveRoomTest.enter(true);
        roomInfo(1L, seat(1, 55L, 1));
        RecyclerView seats = activity.findViewById(R.id.sixVideoIconsGroup);
        seats.getChildAt(0).performClick();

        Fragment host = buttons(activity);
        TextView name = cardName(host);
        assertEquals("Rosa", name.getText().toString());
        // The first 9 characters of the request's JSON are {"uid":55, which shows the card asked
        // for user 55.
        assertEquals("{\"uid\":55", Backend.lastRequest("callme_user", "getUserInfo").getJson().substring(0, 9));
        View card = dialogView(host, "UserInfoPopupDialog");
        // a guest looking at an anchor may send her a gift or take her to a private call
        TextView second = idleUntil(() -> card.findViewById(R.id.twoButtonGroup).getVisibility() == View.VISIBLE
                ? card.findViewById(R.id.textView22) : null);
        // The second button is read only once its group is visible.
        assertNotNull(second);
        assertEquals(activity.getString(R.string.multi_live_popup_dialog_send_gfit),
                ((TextView) card.findViewById(R.id.textView21)).getText().toString());
        assertEquals(activity.getString(R.string.multi_live_popup_dialog_video_call), second.getText().toString());
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
