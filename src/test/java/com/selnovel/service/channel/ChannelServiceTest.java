/*
 * Checks ChannelService's request and reply handling through the test Backend. A reply with a
 * non-zero code and a transport failure must both reach the fail callbacks. A successful reply
 * must be parsed into the view model, and the request must carry the app id and headers. Two tests
 * go through OnlineUserViewModel.loadOnlineUsers and one calls ChannelService.sendRequest
 * directly. Each test idles the main looper before asserting so posted callbacks have run, and
 * tearDown clears the queued replies and recorded requests.
 */
package com.selnovel.service.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvarex.callme.onlineuser.callback.IOnlineUserCallback;
import com.dorvarex.callme.onlineuser.viewmodel.OnlineUserViewModel;
import com.dorvarex.callme.initialization.BuildConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import tv.athena.service.backend.Backend;
import tv.athena.service.backend.Request;

/** Requests of the app's callers through ChannelService to the backend, and the replies back. */
@RunWith(RobolectricTestRunner.class)
public class ChannelServiceTest {
    /**
     * The server and function loadOnlineUsers is expected to call; replies are queued and requests
     * looked up under these names.
     */
    private static final String SERVER = "callme_anchor";
    private static final String FUNCTION = "queryOnlineUserList";

    private final List<String> results = new ArrayList<>();
    private final IOnlineUserCallback callback = new IOnlineUserCallback() {
        @Override public void getFail(String message) { results.add("fail " + message); }
        @Override public void getSuccess() { results.add("success"); }
    };

    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void businessErrorCodeReachesTheCallersFailPath() {
        // The body is valid, yet code 1003 makes the call a failure, which reaches the callback as
        // "codes:1003".
        Backend.reply(SERVER, FUNCTION, "{\"lastId\":\"9\",\"list\":[]}", 1003, "busy");

        new OnlineUserViewModel().loadOnlineUsers("7", callback);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[fail codes:1003]", results.toString());
    }

    @Test
    public void transportFailureReachesTheFailPathWithItsCode() {
        // Backend.fail makes the transport fail; 503 must arrive as onMessageFail's errorCode.
        Backend.fail("callme_api", "queryUserStatus", 503, "unavailable");
        List<String> seen = new ArrayList<>();

        ChannelService.sendRequest("callme_api", "queryUserStatus", "{\"uids\":[42]}",
                new IMessageCallback3<Object>() {
                    // Both outcomes are recorded, so the assertion shows that only the fail path
                    // ran.
                    @Override public void onMessageSuccess(Object response, int errorCode, String msg) {
                        seen.add("success " + errorCode);
                    }
                    @Override public void onMessageFail(int errorCode, DlThrowable exception) {
                        seen.add("fail " + errorCode);
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[fail 503]", seen.toString());
    }

    @Test
    public void requestCarriesTheAppsIdAndHeadersAndTheReplyIsParsed() {
        Backend.reply(SERVER, FUNCTION, "{\"lastId\":\"9\",\"list\":[]}");
        OnlineUserViewModel model = new OnlineUserViewModel();

        model.loadOnlineUsers("7", callback);
        shadowOf(Looper.getMainLooper()).idle();

        Request sent = Backend.lastRequest(SERVER, FUNCTION);
        // The "7" passed to loadOnlineUsers is sent as lastId, while the reply's lastId "9" ends
        // up in the LiveData.
        assertTrue(sent.getJson().contains("\"lastId\":\"7\""));
        assertEquals(BuildConfig.service_appid_product, sent.getAppId());
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // The version header is the package name and version name joined by an underscore.
        assertEquals(app.getPackageName() + "_" + tv.athena.util.StringUtil.getVersion(app).getVersionName(), sent.getHeaders().get("version"));
        // Only the presence of hdid and of the setselector route argument is checked, not their
        // values.
        assertNotNull(sent.getHeaders().get("hdid"));
        assertTrue(sent.getRouteArgs().containsKey("setselector"));
        assertEquals("[success]", results.toString());
        assertEquals("9", model.getLiveData().getValue().getLastId());
    }
}
