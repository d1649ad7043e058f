/*
 * Serves an index JSON and an H5 zip from a local HttpServer on a free loopback port, and points
 * the app at it through the static_res_host system property. IWebViewService then fetches the
 * bundle as the home screen would. Once StaticResourceManager reports a static directory, the test
 * opens JsSupportWebActivity for the VIP page. It asks the WebViewClient to intercept a request
 * for that page with a query string and expects the zipped index.html back as text/html.
 * stopServer clears the property and stops the server after each test.
 */
package com.dorvarex.callme.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.dorvarex.callme.framework.util.MultiProcessSharedPref;
import com.dorvarex.callme.webview.api.IWebViewService;
import com.dorvarex.callme.webview.util.StaticResourceManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import tv.athena.core.axis.ServiceAxis;

/** The H5 bundle is fetched once into the offline cache, and pages of its domain are served from it. */
@RunWith(RobolectricTestRunner.class)
public class OfflineH5CacheTest {
    /**
     * The same text is written into the zip and compared with the intercepted response body.
     */
    private static final String PAGE = "<html>VIP offline</html>";
    private HttpServer server;

    @After
    public void stopServer() {
        // Clearing the property keeps later tests from using this server's address after it has
        // stopped.
        System.clearProperty("static_res_host");
        if (server != null) server.stop(0);
    }

    @Test
    public void cachedBundleServesThePagesOfItsDomain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MultiProcessSharedPref.Companion.getInstance().init(app);
        byte[] zip = bundle();
        // Port 0 lets the system choose a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The hash is the md5 of the exact zip bytes served. The remote path points back at this
        // server, and the domain and indexRouter entries describe which pages the cache covers.
        String index = "{\"hash\":\"" + md5(zip) + "\",\"name\":\"h5\",\"zip\":true,\"localCacheConfig\":{\"luluchat\":"
                + "{\"remotePath\":\"" + base + "/h5.zip\",\"domain\":[\"m.hamo.tv\"],\"indexRouter\":[\"/vip\"]}}}";
        serve("/zip-hash.json", index.getBytes(StandardCharsets.UTF_8));
        serve("/h5.zip", zip);
        // Handlers are registered before start, and the property is set after it, so the server is
        // already listening when the app reads the host.
        server.start();
        System.setProperty("static_res_host", base);

        IWebViewService web = ServiceAxis.getService(IWebViewService.class);
        web.init(app);
        web.fetchStaticResource(); // as the home screen does
        // Polls up to 250 times at 20 ms, about five seconds. The test continues either way and
        // fails at the response checks if no directory appears.
        for (int i = 0; i < 250 && StaticResourceManager.INSTANCE.getLocalStaticResInfo().getStaticDir() == null; i++) {
            Thread.sleep(20);
        }

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        web.toJSSupportedWebView(from, "https://m.hamo.tv/vip");
        Activity page = Robolectric.buildActivity(JsSupportWebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = findWebView(page.getWindow().getDecorView());
        // The request adds a query parameter to the cached route, so serving it requires matching
        // the path without its query.
        WebResourceResponse served = shadowOf(webView).getWebViewClient()
                .shouldInterceptRequest(webView, request("https://m.hamo.tv/vip?lang=en"));

        assertNotNull(served);
        assertEquals("text/html", served.getMimeType());
        assertEquals(PAGE, new String(readAll(served.getData()), StandardCharsets.UTF_8));
    }

    private void serve(String path, byte[] body) {
        // Each handler answers any method with 200 and the full body. sendResponseHeaders gets the
        // exact length for a fixed-length response, and closing the body stream in the try block
        // completes the exchange.
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /** The bundle: h5/index.html and the manifest with its hash. */
    private static byte[] bundle() throws Exception {
        byte[] page = PAGE.getBytes(StandardCharsets.UTF_8);
        // The manifest lists /index.html with the page's byte length and md5, matching the
        // h5/index.html entry written below.
        String manifest = "{\"resources\":[{\"file\":\"/index.html\",\"length\":" + page.length + ",\"hash\":\"" + md5(page) + "\"}]}";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the ZipOutputStream writes the central directory, so the bytes are complete only
        // after this try block.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("h5/manifest.json"));
            zip.write(manifest.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("h5/index.html"));
            zip.write(page);
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        // Signum 1 makes the digest a positive number, and %032x pads with leading zeros to 32 hex
        // digits; a digest starting with byte 0x0a would otherwise print only 31 digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    private static WebResourceRequest request(String url) {
        // Gives the fixed answers of a main-frame GET with no headers and no gesture, and only the
        // URL varies.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // read blocks until it has at least one byte or reaches end of stream (-1), so the > 0
        // test stops only at the end.
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static WebView findWebView(View view) {
        // Searches depth first and returns the first WebView in child order, or null if there is
        // none.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
