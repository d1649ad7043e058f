package com.im.hide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dorvarex.callme.photopick.utils.PhotoPickUtils;
import com.hummer.im.HMR;
import com.hummer.im.model.chat.contents.Image;
import com.hummer.im.model.chat.contents.Text;
import com.im.api.IIMUI;
import com.im.hide.customcontent.AskGiftMessageContent;
import com.im.hide.ui.ChatActivity;
import com.im.hide.ui.ImageViewActivity;
import com.im.hide.ui.dialog.ImVideoChatRemindDialogFragment;
import com.yy.mobile.framework.revenuesdk.RevenueStore;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/** One-to-one chat: opened as the app opens it (IIMUI), text sent and received, a photo and a voice note sent; the peer liked, unliked and reported; an asked-for gift sent, an image shown full screen; the peer's online status shown. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatTest.ShadowMicrophone.class)
public class ChatTest {
    /** The microphone: what the recorder was given to record lands in its output file. */
    @Implements(MediaRecorder.class)
    public static class ShadowMicrophone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write("#!AMR\n".getBytes());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private ActivityController<ChatActivity> chatScreen;
    private ChatActivity chat;
    private RecyclerView list;

    @Before
    public void openChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ImTests.logIn(1001L, "me");
        Backend.reply("callme_user", "getUserInfo", "{\"uid\":2002,\"nickname\":\"Ann\"}");
        Backend.reply("callme_user", "isLikeUser", "false");
        Backend.reply("callme_api", "queryUserStatus", "{\"2002\":1}");
        ServiceAxis.getService(IIMUI.class).applyChatActivityBuilder(app, 2002L).startChat();
        chatScreen = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        chat = chatScreen.get();
        list = chat.findViewById(R.id.chat_message_rv);
        ImTests.idleUntil(() -> chat.viewModel.getOtherUserInfo() != null);
        // the earlier tests' messages are loaded before a test counts them (the first test finds none)
        ImTests.idleUntil(() -> list.getAdapter().getItemCount() > 0);
    }

    @After
    public void tearDown() {
        Backend.reset();
        RevenueStore.clear();
    }

    /** The newest message shown, once there are more than before (the chat keeps the earlier tests' messages). */
    private View newRow(int before) throws InterruptedException {
        ImTests.idleUntil(() -> list.getAdapter().getItemCount() > before && list.getChildCount() > 0);
        list.scrollToPosition(before);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.getLayoutManager().findViewByPosition(before);
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.chat_message_tv)).getText().toString();
    }

    @Test
    public void textIsSentAndAnswerArrives() throws Exception {
        int before = list.getAdapter().getItemCount();
        ((EditText) chat.findViewById(R.id.chat_input_et)).setText("hi Ann");
        chat.findViewById(R.id.chat_send_btn).performClick();
        assertEquals("hi Ann", text(newRow(before)));

        HMR.receive(2002L, new Text("hello"), null);
        assertEquals("hello", text(newRow(before + 1)));
    }

    private File photo() throws IOException {
        File photo = new File(chat.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    @Test
    public void pickedPhotoIsSent() throws Exception {
        File photo = photo();
        int before = list.getAdapter().getItemCount();
        ((LinearLayout) chat.findViewById(R.id.chat_menu_layout)).getChildAt(0).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(com.dorvarex.callme.photopick.AlbumPickActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPickUtils.RESULT_PHOTOS, picked));
        assertEquals(View.VISIBLE, newRow(before).findViewById(R.id.chat_message_iv).getVisibility());
    }

    @Test
    public void heldVoiceNoteIsSent() throws Exception {
        int before = list.getAdapter().getItemCount();
        View voice = chat.findViewById(R.id.chat_voice_btn);
        long down = SystemClock.uptimeMillis();
        voice.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(1100);
        voice.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("[" + chat.getString(R.string.im_audio) + "]", text(newRow(before)));
    }

    @Test
    public void tappedGiftRequestSendsTheGift() throws Exception {
        GiftInfo rose = com.selnovel.live.gift.RevenueTestSupport.gift(7, "Rose", 30);
        RevenueStore.gifts.put(10008, new ArrayList<>(java.util.Collections.singletonList(rose)));
        RevenueStore.account(1001L, 2001).amount = 50;

        int before = list.getAdapter().getItemCount();
        HMR.receive(2002L, new AskGiftMessageContent("{\"toUid\":2002,\"propsId\":7}"), null);
        newRow(before).findViewById(R.id.chat_message_tv).performClick();

        ImTests.idleUntil(() -> RevenueStore.receivedGifts.containsKey(2002L));
        assertEquals("Rose", RevenueStore.receivedGifts.get(2002L).get(0).name);
        assertEquals(20L, RevenueStore.account(1001L, 2001).amount);

        // 20 coins are too few for a second one: a toast says so (and the coins page opens)
        newRow(before).findViewById(R.id.chat_message_tv).performClick();
        ImTests.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(chat.getString(R.string.im_coins_not_enough), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadableGiftRequestIsListedWithNothingToTap() throws Exception {
        int before = list.getAdapter().getItemCount();
        HMR.receive(2002L, new AskGiftMessageContent("{\"toUid\":2002,"), null);
        assertFalse(newRow(before).findViewById(R.id.chat_message_tv).hasOnClickListeners());
    }

    @Test
    public void tappedImageOpensFullScreen() throws Exception {
        String path = photo().getPath();
        int before = list.getAdapter().getItemCount();
        HMR.receive(2002L, Image.createImage(path), null);
        newRow(before).findViewById(R.id.chat_message_iv).performClick();
        ImTests.idleUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);

        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), open.getComponent().getClassName());
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, open).setup().get();
        ImTests.idleUntil(() -> ((ImageView) viewer.findViewById(R.id.display_image)).getDrawable() != null);
        assertEquals(View.GONE, viewer.findViewById(R.id.display_iv_progress_bar).getVisibility());
    }

    @Test
    public void tappedGifOpensFullScreen() throws Exception {
        File gif = new File(chat.getCacheDir(), "wave.gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            out.write(java.util.Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw=="));
        }
        int before = list.getAdapter().getItemCount();
        HMR.receive(2002L, Image.createImage(gif.getPath()), null);
        newRow(before).findViewById(R.id.chat_message_iv).performClick();
        ImTests.idleUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);

        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        ImTests.idleUntil(() -> ((ImageView) viewer.findViewById(R.id.display_image)).getDrawable() != null);
        assertEquals(View.GONE, viewer.findViewById(R.id.display_iv_progress_bar).getVisibility());
    }

    @Test
    public void peersOnlineStatusIsShown() throws Exception {
        TextView status = chat.findViewById(R.id.iconOnline);
        ImTests.idleUntil(() -> status.getVisibility() == View.VISIBLE);
        assertEquals(chat.getString(R.string.common_res_state_online), status.getText().toString());
    }

    @Test
    public void chatOpensWithoutTheEntrysOnlineStateAsItsSex() {
        assertFalse(chat.getIntent().hasExtra(ChatActivity.EXTRA_SEX));
    }

    @Test
    public void videoCallReminderWithoutItsActionClosesWhenTheChatIsRecreated() {
        ImVideoChatRemindDialogFragment.create(() -> kotlin.Unit.INSTANCE).show(chat);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(chat.getSupportFragmentManager().findFragmentByTag("ImVideoChatRemindDialogFragment"));

        chatScreen.recreate(); // a rotation
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertNull(chatScreen.get().getSupportFragmentManager().findFragmentByTag("ImVideoChatRemindDialogFragment"));
    }

    private static JSONObject sent(String server, String function) throws Exception {
        ImTests.idleUntil(() -> !Backend.requests(server, function).isEmpty());
        return new JSONObject(Backend.lastRequest(server, function).getJson());
    }

    @Test
    public void peerIsLikedUnlikedAndReported() throws Exception {
        ImageView like = chat.findViewById(R.id.chat_like_iv);
        ImTests.idleUntil(() -> like.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.personal_icon_info_not_love, shadowOf(like.getDrawable()).getCreatedFromResId());

        Backend.reply("callme_user", "likeUser", "true");
        like.performClick();
        assertEquals(2002L, sent("callme_user", "likeUser").getLong("likeUid"));
        ImTests.idleUntil(() -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.personal_info_icon_love);

        Backend.reply("callme_user", "delLikeUser", "true");
        like.performClick();
        assertEquals(2002L, sent("callme_user", "delLikeUser").getLong("likeUid"));
        ImTests.idleUntil(() -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.personal_icon_info_not_love);
        assertEquals(R.drawable.personal_icon_info_not_love, shadowOf(like.getDrawable()).getCreatedFromResId());

        chat.findViewById(R.id.chat_report_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_porn).performClick();
        JSONObject report = sent("callme_report", "report");
        assertEquals(2002L, report.getLong("beReportUid"));
        assertEquals(1, report.getInt("illegalType"));
        assertEquals(1001L, report.getLong("reportUid"));
    }
}
