/*
 * Runs the feedback uploads and the server-requested log uploads against a loopback HTTP server
 * that captures the uploaded body. Each test points the app's feedback_url setting at that server
 * through serveUploads and then starts an upload. The upload comes from a backend unicast, from
 * the feedback screen's submit button, or from the feedback service directly. The test then polls
 * until a body arrives and inspects it, and stopServer shuts the server after each test.
 */
package com.dorvarex.callme.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.dorvarex.callme.R;
import com.dorvarex.callme.feedback.activity.FeedbackActivity;

import com.dorvarex.callme.framework.util.MultiProcessSharedPref;
import com.dorvarex.callme.login.activity.SmsLoginActivity;
import com.dorvarex.callme.proto.nano.LpfNotice;
import com.google.protobuf.nano.MessageNano;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import tv.athena.auth.api.AccountProvider;
import tv.athena.auth.api.AuthFacade;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;
import tv.athena.service.backend.Request;

/** Feedback the user writes, and logs the server asks a signed-in user for, are uploaded. */
@RunWith(RobolectricTestRunner.class)
public class ServerAskedLogUploadTest {
    /**
     * This is created only by serveUploads, so it stays null in a test that never calls it, hence
     * the check in stopServer.
     */
    private HttpServer server;
    /**
     * It is written on the HTTP server's handler thread and read on the test thread, so it is
     * volatile. It stays null until a request reaches /feedback, and each later request overwrites
     * it.
     */
    private volatile byte[] uploaded;

    @After
    public void stopServer() {
        // stop(0) closes at once without waiting for exchanges in progress.
        if (server != null) server.stop(0);
    }

    @Test
    public void askedLogsAreUploadedAndReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a signed-in account logs in to the app's server too (the guest login retries until answered)
        Backend.reply("callme_ordinary_user", "ordinaryLogin", "{\"uid\":1,\"nickname\":\"guest\"}");
        // A signed-in user is needed because the unicast below is addressed to
        // AccountProvider.getUid().
        AuthFacade.thirdLogin("hd", "device-1", 0, "device-1", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        // A log file with known content goes into the internal logs folder, and its name should
        // appear in the zipped upload.
        File logs = new File(app.getFilesDir(), "logs");
        logs.mkdirs();
        try (FileWriter w = new FileWriter(new File(logs, "app.log"))) {
            w.write("video stalled at 12:00");
        }
        serveUploads();
        // Scripts an empty reply to the report call so the app's report request gets answered.
        Backend.replyMessage("lpfNotice", "feedLogReport", new LpfNotice.FeedLogReportResp());

        LpfNotice.FeedLogUnicast ask = new LpfNotice.FeedLogUnicast();
        // The report must carry the same token 77 back, as asserted below.
        ask.token = 77;
        ask.operation = 1;
        ask.feedInfo = "slow video";
        Backend.unicast("lpfNotice", "feedLogUnicast", MessageNano.toByteArray(ask), AccountProvider.getUid());
        Request report = null;
        // Polls up to 250 times at 20 ms, about five seconds. The main looper is idled each round
        // so that work posted there also runs.
        for (int i = 0; i < 250 && report == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            report = Backend.lastRequest("lpfNotice", "feedLogReport");
        }

        assertNotNull(report);
        assertEquals(77L, report.parse(new LpfNotice.FeedLogReportReq()).token);
        // ISO-8859-1 maps every byte to one char, so the binary zip part decodes without loss. The
        // file name stored uncompressed in the zip entry header can still be found.
        String body = new String(uploaded, "ISO-8859-1");
        assertTrue(body.contains("slow video"));
        assertTrue(body.contains("app.log")); // the zipped logs
    }

    @Test
    public void feedbackWrittenOnTheLoginScreenIsSentWithTheLogs() throws Exception {
        serveUploads();
        FeedbackActivity feedback = feedbackFromTheLoginScreen();
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("no sound in calls");
        ((EditText) feedback.findViewById(R.id.et_feedback_contacts)).setText("me@mail.test");
        // Submitting starts the upload on another thread.
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        // Polls the volatile field for up to about five seconds.
        for (int i = 0; i < 250 && uploaded == null; i++) Thread.sleep(20);

        // The feedback screen finishes itself with RESULT_OK after the submit.
        assertTrue(feedback.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
        String body = new String(uploaded, "UTF-8");
        assertTrue(body.contains("no sound in calls"));
        assertTrue(body.contains("me@mail.test"));
        assertTrue(body.contains("name=\"logs\"")); // the zipped logs go with it
    }

    @Test
    public void feedbackIsSentWhenBothLogFoldersHoldTheSameLogName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The same file name is written into both the internal and the external logs folder. The
        // upload must still happen with both present.
        for (File logs : new File[] {new File(app.getFilesDir(), "logs"), app.getExternalFilesDir("logs")}) {
            logs.mkdirs();
            try (FileWriter w = new FileWriter(new File(logs, "app.log"))) {
                w.write("call dropped");
            }
        }
        serveUploads();
        FeedbackActivity feedback = feedbackFromTheLoginScreen();
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("no sound in calls");
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        for (int i = 0; i < 250 && uploaded == null; i++) Thread.sleep(20);

        assertNotNull(uploaded);
        assertTrue(new String(uploaded, "UTF-8").contains("no sound in calls"));
    }

    @Test
    public void feedbackWithNoMessageIsSent() throws Exception {
        serveUploads();
        // The cast selects the String overload, and a null message still produces an upload.
        ServiceAxis.getService(IFeedbackLogService.class).feedback((String) null);
        for (int i = 0; i < 250 && uploaded == null; i++) Thread.sleep(20);

        assertNotNull(uploaded);
    }

    /** The feedback page, as the login screen's feedback link opens it. */
    private static FeedbackActivity feedbackFromTheLoginScreen() {
        SmsLoginActivity login = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        login.findViewById(R.id.tv_feedback).performClick();
        // The login screen starts the feedback page for a result, and that intent is replayed to
        // build the page.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        return Robolectric.buildActivity(FeedbackActivity.class, asked.intent).setup().get();
    }

    /** Serves the feedback URL on loopback; the app reads it from the "feedback_url" setting. */
    private void serveUploads() throws java.io.IOException {
        // Port 0 lets the OS pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/feedback", exchange -> {
            // The handler reads the whole body before replying. A length of -1 means the response
            // has no body.
            uploaded = readAll(exchange.getRequestBody());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // The store is initialised with the application before the URL is written. The URL uses
        // the port the server actually got.
        MultiProcessSharedPref.Companion.getInstance().init(RuntimeEnvironment.getApplication());
        MultiProcessSharedPref.Companion.getInstance().putString("feedback_url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/feedback").commit();
    }

    /**
     * Copies the stream in 8 KB chunks until read returns -1 at the end of the stream.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
