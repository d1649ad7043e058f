/*
 * Checks the feedback-log service in both directions. A report request goes out with its id, type
 * and log url. The server's code comes back through the callback as loaded for 0 and as not
 * available with the code otherwise. A unicast asking for logs reaches a registered listener with
 * its type. All answers are collected as strings in results, so a test can check their order in
 * one comparison.
 */
package tv.athena.live;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.nano.MessageNano;
import com.yy.liveplatform.proto.nano.LpfNotice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.live.api.IDataCallback;
import tv.athena.live.api.ILpfNoticeService;
import tv.athena.service.backend.Backend;

/** Feedback logs are reported to the notice server, and its requests for logs reach the listener. */
@RunWith(RobolectricTestRunner.class)
public class LpfNoticeServiceTest {
    private final List<String> results = new ArrayList<>();

    /**
     * Shared by every report in a test, so the order of strings in results is the order in which
     * the answers arrived.
     */
    private final IDataCallback<LpfNotice.FeedLogReportResp> callback = new IDataCallback<LpfNotice.FeedLogReportResp>() {
        @Override
        public void onDataLoaded(LpfNotice.FeedLogReportResp result) {
            results.add("loaded");
        }

        @Override
        public void onDataNotAvailable(int errorCode, String desc) {
            results.add("not available " + errorCode);
        }
    };

    @After
    public void tearDown() {
        Backend.reset();
    }

    private void report(int code) throws InterruptedException {
        LpfNotice.FeedLogReportResp resp = new LpfNotice.FeedLogReportResp();
        resp.code = code;
        Backend.replyMessage("lpfNotice", "feedLogReport", resp);
        // The size before the call lets the wait below end as soon as this report's answer, and
        // not an earlier one, has been added.
        int before = results.size();
        ServiceAxis.getService(ILpfNoticeService.class)
                .feedLogReportReq(9L, 2, "video froze", "ann@mail", "http://logs/1.zip", callback);
        // Alternates running the main looper with 10 ms sleeps, up to 100 rounds, so the wait ends
        // whichever thread the answer is delivered on.
        for (int i = 0; i < 100 && results.size() == before; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void logReportReachesTheServerAndItsAnswerComesBack() throws Exception {
        report(0);
        // Code 5 should come back as onDataNotAvailable with 5 as the error code, giving the
        // second entry "not available 5".
        report(5);

        // get(0) is the first report's request; both reports send the same id, type and url.
        LpfNotice.FeedLogReportReq req = Backend.requests("lpfNotice", "feedLogReport").get(0)
                .parse(new LpfNotice.FeedLogReportReq());
        assertEquals(9L, req.id);
        assertEquals(2, req.type);
        assertEquals("http://logs/1.zip", req.logUrl);
        assertEquals("[loaded, not available 5]", results.toString());
    }

    @Test
    public void serverAskingForLogsReachesTheListener() {
        List<Integer> asked = new ArrayList<>();
        ServiceAxis.getService(ILpfNoticeService.class).addFeedLogUnicastInfoListener(info -> asked.add(info.type));
        LpfNotice.FeedLogUnicastInfo info = new LpfNotice.FeedLogUnicastInfo();
        info.type = 3;
        // The unicast payload is the serialized info message, which the service parses back before
        // calling the listener on the main looper.
        Backend.unicast("lpfNotice", "feedLogUnicast", MessageNano.toByteArray(info));
        ShadowLooper.idleMainLooper();

        assertEquals("[3]", asked.toString());
    }
}
