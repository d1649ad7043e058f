package com.dorvarex.callme.statistic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.yy.hiidostatis.api.HiidoSDK;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tv.athena.core.axis.ServiceAxis;

/** Job 18: the reporter the screens ask ServiceAxis for hands each event on to Hiido. */
@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {

    @Test
    public void eventReachesHiidoWithItsLabelAndNonNullParams() {
        IEventReporter reporter = ServiceAxis.getService(IEventReporter.class);
        assertNotNull(reporter);
        Map<String, Object> params = new HashMap<>();
        params.put("duration", 3);
        params.put("peer", null);
        reporter.reportEvent("call", "match", params);
        List<String> reports = HiidoSDK.instance().getReports();
        String last = reports.get(reports.size() - 1);
        assertTrue(last, last.endsWith("id=call label=match {duration=3}"));
    }
}
