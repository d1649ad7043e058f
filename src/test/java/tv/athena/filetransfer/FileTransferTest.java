/*
 * Serves fixed 20000-byte content from a local HttpServer and downloads it through
 * DownloadManager. Its requests go to the FileTransferProcess service, which setUp creates with
 * Robolectric and registers for bindService. The listener appends each callback to events, and
 * waitFor alternates idling the main Looper with 10 ms sleeps until an event shows up or 300
 * rounds pass. /slow.zip writes 100 bytes and then blocks on the release latch, which lets a test
 * remove a download mid-transfer. tearDown counts the latch down before stopping the server, so a
 * blocked handler can finish.
 */
package tv.athena.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.dorvarex.callme.videobeauty.download.DownloadListener2;
import com.dorvarex.callme.videobeauty.download.DownloadManager;
import com.dorvarex.callme.videobeauty.download.DownloadRequest2;
import com.dorvarex.callme.videobeauty.download.DownloadRequestBuilder;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import tv.athena.filetransfer.impl.service.FileTransferProcess;

/** The beauty downloads go through the file-transfer process and land in their folder. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {
    private HttpServer server;
    /**
     * Holds the /slow.zip handler after its first 100 bytes. It is counted down in the cancel test
     * and again in tearDown.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private final byte[] content = new byte[20000];
    private final List<String> events = new ArrayList<>();

    /** Hears the download as the sticker manager does. */
    private final DownloadListener2 listener = new DownloadListener2() {
        @Override
        public void onCompleted(DownloadRequest2 request) {
            events.add("completed");
        }

        @Override
        public void onFailure(DownloadRequest2 request, String errorMsg) {
            events.add("failed");
        }

        @Override
        public void onCanceled(DownloadRequest2 request) {
            events.add("canceled");
        }

        @Override
        public void onProgressChanged(DownloadRequest2 request, int progress) {
            events.add("progress " + progress);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Fills the content with a repeating byte pattern rather than zeros, so the byte
        // comparison checks real content.
        for (int i = 0; i < content.length; i++) content[i] = (byte) i;
        // Port 0 takes any free port, which url reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sticker.zip", exchange -> {
            // Declares the full 20000 bytes as the response length, even for /slow.zip, which
            // sends only 100 before waiting.
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        });
        server.createContext("/slow.zip", exchange -> {
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content, 0, 100);
                out.flush();
                // Waits up to 5 s for release, keeping the connection open with 100 of 20000 bytes
                // sent; an interrupt just ends the response early.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        server.start();
        // Android starts the transfer process when the client binds it; here the test plays that part.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileTransferProcess.class);
        // create runs the service's onCreate. The binder from onBind is then what a bindService
        // call for this component receives.
        FileTransferProcess process = Robolectric.buildService(FileTransferProcess.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileTransferProcess.class), process.onBind(intent));
    }

    @After
    public void tearDown() {
        release.countDown();
        // stop(0) shuts the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private File download(String path) {
        // Every download here is saved under the same folder and name in the app's cache
        // directory.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stickers");
        DownloadManager.getInstance().enqueue(DownloadRequestBuilder.url(url(path))
                .destinationDirectory(dir.getPath()).fileName("sticker.zip").setDownloadListener(listener).build());
        return new File(dir, "sticker.zip");
    }

    private void waitFor(String event) throws InterruptedException {
        // On timeout the loop just returns, leaving the assertions to report what events holds.
        for (int i = 0; i < 300 && !events.contains(event); i++) {
            // Advances the main Looper 60 ms to run what has been posted there, including delayed
            // messages; the sleep gives the transfer threads real time.
            ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    @Test
    public void fileIsFetchedIntoItsFolder() throws Exception {
        File file = download("/sticker.zip");
        waitFor("completed");

        assertEquals("completed", events.get(events.size() - 1));
        // Passing events.toString as the message shows the whole callback sequence if progress
        // never reached 100.
        assertTrue(events.toString(), events.contains("progress 100"));
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void missingFileFailsTheDownload() throws Exception {
        // No context is registered for /gone.zip, so HttpServer answers 404.
        download("/gone.zip");
        waitFor("failed");

        // Exactly one failed event is allowed, with no progress event before it.
        assertEquals("[failed]", events.toString());
    }

    @Test
    public void removedDownloadIsCanceled() throws Exception {
        download("/slow.zip");
        // Waiting for the first progress event makes sure the transfer is under way before the
        // download is removed.
        waitFor("progress 0");
        // remove is given the same URL the request was enqueued with.
        DownloadManager.getInstance().remove(url("/slow.zip"));
        waitFor("canceled");
        // Releases the server handler after the cancel; the sleep and idle then deliver any late
        // callback, so a failure arriving after the cancel would still be caught below.
        release.countDown();
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();

        assertEquals("canceled", events.get(events.size() - 1));
        assertFalse(events.toString(), events.contains("failed"));
    }
}
