/*
 * Gets the IHiido service and checks that its device id is non-empty and the same on a second
 * read. It then reports one event through IEventReporter and looks for that event in the last
 * report text the SDK instance recorded.
 */
package com.dorvarex.callme.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvarex.callme.hiido.api.IHiido;
import com.yy.hiidostatis.api.HiidoSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import tv.athena.core.axis.ServiceAxis;

/** Analytics start with a device id, and the events the app reports reach them. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void startedAnalyticsGiveADeviceIdAndReceiveReportedEvents() {
        IHiido hiido = ServiceAxis.getService(IHiido.class);

        String hdid = hiido.getHdid();
        assertFalse(hdid.isEmpty());
        // The second read must return the same id, so the id may not change between calls.
        assertEquals(hdid, hiido.getHdid());

        ServiceAxis.getService(IEventReporter.class)
                .reportEvent("10439", "0001", Collections.singletonMap("sharemethods", "sms"));
        ArrayList<String> reports = HiidoSDK.instance().getReports();
        String last = reports.get(reports.size() - 1);
        // The report is matched as a substring of "id=… label=…", so the format of the recorded
        // text is part of the check; passing last as the message prints it on failure.
        assertTrue(last, last.contains("id=10439 label=0001"));
        assertTrue(last, last.contains("sms"));
    }
}
