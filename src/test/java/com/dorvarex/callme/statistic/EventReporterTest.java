/*
 * Reports one event with three parameters and checks the last report text the SDK recorded. Only
 * key1 must appear, with its value written as text, so the entry with a null value and the entry
 * with an empty key are both dropped.
 */
package com.dorvarex.callme.statistic;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.yy.hiidostatis.api.HiidoSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.athena.core.axis.ServiceAxis;

/** An event goes to Hiido with its id, label and the parameters that have a key and a value, as text. */
@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {
    @Test
    public void eventReachesHiidoWithItsParameters() {
        Application app = RuntimeEnvironment.getApplication();

        Map<String, Object> params = new HashMap<>();
        params.put("key1", 3);
        // A HashMap accepts both a null value and an empty key, so these entries reach the
        // reporter and must be removed there.
        params.put("key2", null);
        params.put("", "dropped");
        ServiceAxis.getService(IEventReporter.class).reportEvent("30342", "0002", params);

        List<String> reports = new ArrayList<>(HiidoSDK.instance().getReports());
        String last = reports.get(reports.size() - 1);
        // The closing brace right after key1=3 means no other entry may appear, so keeping either
        // dropped entry fails this assert.
        assertTrue(last, last.contains("id=30342 label=0002 {key1=3}"));
    }
}
