/*
 * Calls the personal module's services through ServiceAxis with registered backend replies or
 * failures, and checks what each one reports. After each call the main looper is idled so the
 * reply is delivered before the assertions run. The expected results are: a status of -1 for a
 * missing uid or a failed request, an empty map for a failed batch, and false/0/0 for a failed
 * block query. A business-list check is true only when its id is among the hits. A/B info from a
 * successful call must come back from cache when a later call fails.
 */
package com.dorvarex.callme.personal.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvarex.callme.personal.api.BlockApi;
import com.dorvarex.callme.personal.api.IABTestService;
import com.dorvarex.callme.personal.api.IInUserListService;
import com.dorvarex.callme.personal.api.IUserStatusService;
import com.dorvarex.callme.personal.api.OnValueListener;
import com.dorvarex.callme.personal.api.bean.RandomMatchAbDetailVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/** The personal services other parts call (online status, block relation, business list, match A/B). */
@RunWith(RobolectricTestRunner.class)
public class PersonalServicesTest {

    @After
    public void tearDown() {
        Backend.INSTANCE.reset();
    }

    private static void idle() {
        // Runs only the tasks already due; no simulated time is advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlineStatusOfOneUserIsReadFromItsUidKey() {
        // The reply maps uid strings to statuses; the service must pick the "42" key and ignore
        // "7".
        Backend.INSTANCE.reply("callme_api", "queryUserStatus", "{\"42\":1,\"7\":0}", 0, "");
        IUserStatusService service = ServiceAxis.getService(IUserStatusService.class);
        List<Integer> seen = new ArrayList<>();
        service.querySingleUserStatus(42L).subscribe(seen::add);
        idle();
        assertEquals(Arrays.asList(1), seen);
        assertTrue(Backend.INSTANCE.lastRequest("callme_api", "queryUserStatus").getJson().contains("42"));
    }

    @Test
    public void onlineStatusIsMinusOneWhenUidMissingOrRequestFails() {
        IUserStatusService service = ServiceAxis.getService(IUserStatusService.class);
        // This reply has no key for 42, so the first query has no status to read.
        Backend.INSTANCE.reply("callme_api", "queryUserStatus", "{\"7\":0}", 0, "");
        List<Integer> seen = new ArrayList<>();
        service.querySingleUserStatus(42L).subscribe(seen::add);
        idle();
        // fail replaces the reply with a 500 error, and the second query must still emit one value
        // rather than an error.
        Backend.INSTANCE.fail("callme_api", "queryUserStatus", 500, "down");
        service.querySingleUserStatus(42L).subscribe(seen::add);
        idle();
        // Both the missing key and the failed request produce -1, once each.
        assertEquals(Arrays.asList(-1, -1), seen);
    }

    @Test
    public void batchStatusFailureGivesAnEmptyMap() {
        IUserStatusService service = ServiceAxis.getService(IUserStatusService.class);
        List<HashMap<String, Integer>> seen = new ArrayList<>();
        // No queryUserStatus reply is registered here, and exactly one empty map must come through
        // rather than an error.
        service.batchQueryUserStatus(Arrays.asList(1L, 2L)).subscribe(seen::add);
        idle();
        assertEquals(1, seen.size());
        assertTrue(seen.get(0).isEmpty());
    }

    @Test
    public void blockRelationIsReadFromTheReplyAndDefaultsOnFailure() {
        BlockApi api = ServiceAxis.getService(BlockApi.class);
        List<String> seen = new ArrayList<>();
        Backend.INSTANCE.reply("callme_user", "queryUserBlackListRelation",
                "{\"entrance\":true,\"relation\":2,\"freeTime\":300}", 0, "");
        // The callback joins entrance, relation and freeTime with slashes, so the first reply
        // reads as "true/2/300".
        api.queryUserBlackListRelation(42L, (entrance, relation, freeTime) -> seen.add(entrance + "/" + relation + "/" + freeTime));
        idle();
        // The other user's id must be sent as otherUid.
        assertTrue(Backend.INSTANCE.lastRequest("callme_user", "queryUserBlackListRelation").getJson().contains("\"otherUid\":42"));
        Backend.INSTANCE.fail("callme_user", "queryUserBlackListRelation", 500, "down");
        api.queryUserBlackListRelation(42L, (entrance, relation, freeTime) -> seen.add(entrance + "/" + relation + "/" + freeTime));
        idle();
        // On failure the callback still runs, with false, 0 and 0.
        assertEquals(Arrays.asList("true/2/300", "false/0/0"), seen);
    }

    @Test
    public void businessListIsTrueOnlyWhenItsTypeIsAmongTheHits() {
        IInUserListService service = ServiceAxis.getService(IInUserListService.class);
        List<Boolean> seen = new ArrayList<>();
        // One reply answers both calls below; its hits are 9 and 110.
        Backend.INSTANCE.reply("callme_user", "isInUserList", "{\"hits\":[9,110]}", 0, "");
        // The callbacks are Kotlin functions, so each Java lambda has to return Unit.INSTANCE.
        service.anchorUserHomeShare(b -> { seen.add(b); return Unit.INSTANCE; });
        service.anchorSearchUserList(b -> { seen.add(b); return Unit.INSTANCE; });
        idle();
        // Home share reports true and search reports false, so only the home-share business id is
        // among the hits.
        assertEquals(Arrays.asList(true, false), seen);
        // The most recent isInUserList request asked about the single business id 7.
        assertTrue(Backend.INSTANCE.lastRequest("callme_user", "isInUserList").getJson().contains("\"businessIds\":[7]"));
    }

    @Test
    public void randomMatchAbInfoArrivesFromServerAndIsCachedForNextTime() {
        IABTestService service = ServiceAxis.getService(IABTestService.class);
        // ab "B" should make isGroupB true; leftTimesFemale 3 is checked again later against the
        // cached copy.
        Backend.INSTANCE.reply("callme_api", "getRandomMatchAbInfo",
                "{\"ab\":\"B\",\"leftTimesFemale\":3,\"leftTimesMale\":1,\"nextDayZero\":0}", 0, "");
        AtomicReference<RandomMatchAbDetailVO> remote = new AtomicReference<>();
        AtomicReference<RandomMatchAbDetailVO> cached = new AtomicReference<>();
        service.getRandomMatchAbInfo(new OnValueListener<RandomMatchAbDetailVO>() {
            @Override public void onCache(RandomMatchAbDetailVO data) { }
            @Override public void onRemote(RandomMatchAbDetailVO data) { remote.set(data); }
            @Override public void onError(Throwable error) { }
        });
        idle();
        assertNotNull(remote.get());
        assertTrue(remote.get().isGroupB());
        // With the server now failing, the value must arrive through onCache and carry the 3 from
        // the first reply, showing it was stored.
        Backend.INSTANCE.fail("callme_api", "getRandomMatchAbInfo", 500, "down");
        service.getRandomMatchAbInfo(new OnValueListener<RandomMatchAbDetailVO>() {
            @Override public void onCache(RandomMatchAbDetailVO data) { cached.set(data); }
            @Override public void onRemote(RandomMatchAbDetailVO data) { }
            @Override public void onError(Throwable error) { }
        });
        idle();
        assertEquals(3, cached.get().getLeftTimesFemale());
    }
}
