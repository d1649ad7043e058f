/*
 * Runs the anchor's boost-video flow end to end. The camera clip is a temp file with known bytes,
 * and the Backend answers the upload-token and addResource calls. HostMatchFragment's boost entry
 * opens a dialog whose positive button starts EffectRecordActivity for a result. Two taps there
 * give RESULT_OK, and the result is passed back to the host. The export intent service is then run
 * by hand, and the test checks the addResource fields and that the uploaded file holds the clip's
 * bytes. Each step only becomes possible after the work posted by the one before has run, so the
 * order cannot change.
 */
package com.dorvarex.callme.hostmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import com.dorvarex.callme.common.proto.nano.CommonPbConfig;
import com.dorvarex.callme.hostmatch.record.EffectRecordActivity;
import com.dorvarex.callme.hostmatch.record.expose.export.ExportService;
import com.zalsaza.api.videorecord.NewVideoRecord;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
import tv.athena.service.backend.Backend;

/** The anchor records a boost video on the matching tab; it is exported, uploaded and added as a resource. */
@RunWith(RobolectricTestRunner.class)
public class BoostVideoUploadTest {
    @Before
    public void setUp() {
        // Permissions are granted before any screen starts, so neither the fragment nor the
        // recorder stops to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        Backend.reset();
        // Clears the clip set by the test, so a later test does not record this file.
        NewVideoRecord.setCameraClip(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 20 ms for up to 10 s, idling the main looper each turn. On timeout it returns
     * quietly and the next assertion reports the failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void recordedBoostVideoIsExportedUploadedAndAdded() throws Exception {
        // The bytes "frames" written here are what the final assertion expects to find in the
        // uploaded file.
        File clip = File.createTempFile("camera", ".mp4");
        Files.write(clip.toPath(), "frames".getBytes(StandardCharsets.UTF_8));
        NewVideoRecord.setCameraClip(clip);
        // The reply's fileName "boost.mp4" is what the added resource url is expected to end with.
        Backend.reply("callme_user", "genUserUploadToken", "{\"token\":\"tok\",\"fileName\":\"boost.mp4\",\"cdnDomain\":\"\"}");
        Backend.replyMessage("callme_user", "addResource", new CommonPbConfig.AddResourceResp());

        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        HostMatchFragment match = new HostMatchFragment();
        // commitNow attaches the fragment synchronously, so requireView() works right after.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, match).commitNow();
        idle();

        // The boost reward entry offers the dialog; its positive button opens the recorder.
        match.requireView().findViewById(R.id.boost_reward_layout).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.positive_ll).performClick();
        // getNextStartedActivityForResult removes the recorded start from the queue and gives back
        // the exact intent, which is needed again for receiveResult.
        Intent started = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        assertEquals(EffectRecordActivity.class.getName(), started.getComponent().getClassName());

        // The recorder is built with the started intent, so it sees the extras the host put in.
        ActivityController<EffectRecordActivity> recorder = Robolectric.buildActivity(EffectRecordActivity.class, started).setup();
        recorder.get().findViewById(R.id.tv_record_button).performClick();
        recorder.get().findViewById(R.id.tv_record_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(recorder.get()).getResultCode());
        // The result is handed back with the same started intent, so the host matches it to its
        // own request, as the system would.
        shadowOf(host.get()).receiveResult(started, Activity.RESULT_OK, shadowOf(recorder.get()).getResultIntent());

        // The export runs in ExportService, which the system would start.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent export = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // handleIntent runs the service's work on this thread; the upload it leads to still
        // happens later, hence the wait for addResource.
        Robolectric.buildIntentService(ExportService.class, export).create().handleIntent();
        waitFor(() -> Backend.lastRequest("callme_user", "addResource") != null);

        JSONObject added = new JSONObject(Backend.lastRequest("callme_user", "addResource").getJson());
        // The request must carry type 2 and location 1.
        assertEquals(2, added.getInt("type"));
        assertEquals(1, added.getInt("location"));
        String url = added.getString("url");
        assertTrue(url, url.endsWith("boost.mp4"));
        // The file store keeps what was uploaded: the exported clip, i.e. what the camera filmed.
        File uploaded = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cos/" + url.substring(url.indexOf('/', 8) + 1));
        assertEquals("frames", new String(Files.readAllBytes(uploaded.toPath()), StandardCharsets.UTF_8));
        JSONObject token = new JSONObject(Backend.lastRequest("callme_user", "genUserUploadToken").getJson());
        // The token request names the exported file (ending "_export.mp4"), although its reply
        // named it boost.mp4.
        assertTrue(token.getString("fileName").endsWith("_export.mp4"));
    }
}
