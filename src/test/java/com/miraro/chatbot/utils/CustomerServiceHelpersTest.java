/*
 * Runs two support-chat helpers against a ChatMainActivity built before each test and checks what
 * it sent through getSentMessages. NetworkPingUtils matches messages against trace tags and shows
 * a dialog; after its positive button it sends the trace result for the chat's host.
 * MediaUploadUtils sends a picked image as a file URI and refuses a text file with the format
 * error toast.
 */
package com.miraro.chatbot.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.miraro.chatbot.ChatMainActivity;
import com.miraro.chatbot.model.ChatMessage2;
import com.miraro.chatbot.net.state.NetworkState;
import com.miraro.chatbot.sdk.ELvaChatServiceSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/** The support chat's helpers: network diagnosis on a tagged message, and sending a picked file. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceHelpersTest {
    /**
     * Rebuilt by openChat before every test, so messages sent in one test do not carry over to the
     * next.
     */
    private ChatMainActivity chat;

    @Before
    public void openChat() {
        chat = Robolectric.buildActivity(ChatMainActivity.class, new Intent()).setup().get();
        ELvaChatServiceSdk.a(chat, "key", "http://127.0.0.1", "app");
    }

    @Test
    public void taggedMessageTracesTheChatServerAndSendsTheResultWhenTheUserAgrees() throws Exception {
        // The tag is added in lowercase while the message text is "Network"; the test expects the
        // message to match anyway.
        NetworkState.getTraceTags().add("network");
        ArrayList<ChatMessage2> messages = new ArrayList<>(Collections.singletonList(new ChatMessage2("Network", 0, 0, 0)));

        NetworkPingUtils.checkNetworkForTags(chat, messages);
        AlertDialog dialog = null;
        // The dialog appears only after background work, so the loop sleeps 20 ms and idles up to
        // 250 times, about 5 s, until one shows.
        for (int i = 0; i < 250 && dialog == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull(dialog);
        // The positive button is what leads to the send checked below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("127.0.0.1 -> 127.0.0.1"), chat.getSentMessages());
        // After the trace, tagType is left as "traceroute".
        assertEquals("traceroute", NetworkState.tagType);
    }

    @Test
    public void pickedImageIsSentAndAnUnknownTypeIsRefused() throws Exception {
        // External storage is reported mounted before the files are handed over.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The upper-case JPG extension is still expected to count as an image.
        File image = new File(chat.getCacheDir(), "photo.JPG");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        File text = new File(chat.getCacheDir(), "notes.txt");
        text.createNewFile();

        // The image is handled first and the text file second, so the latest toast is the text
        // file's refusal.
        MediaUploadUtils.handlePickedMedia(chat, new Intent().setData(Uri.fromFile(image)));
        MediaUploadUtils.handlePickedMedia(chat, new Intent().setData(Uri.fromFile(text)));
        shadowOf(Looper.getMainLooper()).idle();

        // Only the image was sent, as a file URI of its absolute path.
        assertEquals(Collections.singletonList("file://" + image.getAbsolutePath()), chat.getSentMessages());
        assertEquals(chat.getString(com.dorvarex.callme.R.string.media_upload_err_format), ShadowToast.getTextOfLatestToast());
    }
}
