/*
 * Checks four revenue queries against scripted Backend replies. A host's own income pages through
 * an extend key saved in MultiProcessSharedPref, and the team income passes a server failure code
 * to its callback. The coupon call turns minutes and an expiry in milliseconds into a formatted
 * date, and the coin history lists RevenueStore records. Every test appends its outcomes to one
 * list that the assertion compares in full.
 */
package com.selnovel.live.gift;

import static com.selnovel.live.gift.RevenueTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnovel.live.gift.bean.AchievementItem;
import com.selnovel.live.gift.bean.MyTeamAchievement;
import com.selnovel.live.gift.event.FreeCouponDataCallBack;
import com.dorvarex.callme.framework.util.MultiProcessSharedPref;
import com.yy.mobile.framework.revenuesdk.RevenueStore;
import com.yy.mobile.framework.revenuesdk.payapi.bean.RevenueRecord;
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.RevenueRecordResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/** A host's income, the free-call coupon minutes and the coin history, each as the server holds it. */
@RunWith(RobolectricTestRunner.class)
public class IncomeCouponsHistoryTest {
    /**
     * Callback outcomes in arrival order; JUnit makes a new instance per test, so each test starts
     * with an empty list.
     */
    private final List<String> seen = new ArrayList<>();

    @Before
    public void setUp() {
        RevenueTestSupport.start();
    }

    @After
    public void tearDown() {
        RevenueTestSupport.reset();
    }

    @Test
    public void ownIncomeListsTheServerRowsAndSendsItsPagingKeyBack() {
        // The reply carries extend "page2", the paging key the client must store and send back on
        // its next query.
        Backend.INSTANCE.reply("callme_anchor", "queryMyAchievement",
                "{\"extend\":\"page2\",\"items\":[{\"date\":20240101,\"income\":300},{\"date\":20240102,\"income\":50}]}", 0, "");
        PersionIncomeCallback callback = new PersionIncomeCallback() {
            @Override public void onSuccess(List<? extends AchievementItem> t) {
                for (AchievementItem i : t) seen.add(i.getDate() + ":" + i.getIncome());
            }
            @Override public void onFail(int code, Exception exception) { seen.add("fail " + code); }
        };
        IncomeApi income = ServiceAxis.getService(IncomeApi.class);
        // Called twice against the same canned reply: the first call stores page2, and the second
        // must send it in its request.
        income.queryMyAchievement(callback);
        idle();
        income.queryMyAchievement(callback);
        idle();
        // Both rows appear twice, once per call, in the order the server gave them.
        assertEquals(Arrays.asList("20240101:300", "20240102:50", "20240101:300", "20240102:50"), seen);
        // Stored under my_achievement_request_extend; the empty default makes this fail if nothing
        // was saved.
        assertEquals("page2", MultiProcessSharedPref.Companion.getInstance().getString("my_achievement_request_extend", ""));
        assertTrue(Backend.INSTANCE.lastRequest("callme_anchor", "queryMyAchievement").getJson().contains("page2"));
    }

    @Test
    public void teamIncomeFailureReachesTheCaller() {
        Backend.INSTANCE.fail("callme_anchor", "queryMyTeamAchievement", 500, "down");
        // The backend fails this method whatever the arguments are, so only the error code
        // reaching onFail is checked.
        ServiceAxis.getService(IncomeApi.class).queryMyTeamAchievement(1, 20, 0L, 1L, new TeamIncomeCallback() {
            @Override public void onSuccess(MyTeamAchievement achievement) { seen.add("ok"); }
            @Override public void onFail(int errorCode, Exception ex) { seen.add("fail " + errorCode); }
        });
        idle();
        assertEquals(Arrays.asList("fail 500"), seen);
    }

    @Test
    public void couponMinutesAndExpiryComeFromTheServer() {
        // An expireTime of 86400000 ms is one day after the epoch.
        Backend.INSTANCE.reply("callme_api", "getLiveCouponInfo", "{\"minute\":3,\"expireTime\":86400000}", 0, "");
        ServiceAxis.getService(FreeCouponApi.class).getFreeCouponData((minute, time) -> seen.add(minute + " until " + time));
        idle();
        // The expected text is built with the same yyyy/MM/dd pattern in the JVM's default zone,
        // so the test does not hardcode a zone-dependent date.
        assertEquals(Arrays.asList("3 until " + new SimpleDateFormat("yyyy/MM/dd").format(new Date(86400000L))), seen);
    }

    @Test
    public void coinHistoryListsTheRevenueRecords() {
        // A spend of 30 coins for a Rose, added directly to the store that the history query
        // reads.
        RevenueRecord r = new RevenueRecord();
        r.amount = -30;
        r.description = "gift Rose";
        RevenueStore.records.add(r);
        ServiceAxis.getService(AccountHistoryApi.class).queryMyAccountHistory(0L, new CommonCallback<RevenueRecordResult>() {
            @Override public void onSuccess(RevenueRecordResult result) {
                for (RevenueRecord x : result.revenueRecordList) seen.add(x.description + " " + x.amount);
            }
            @Override public void onFail(int errorCode, String failReason) { seen.add("fail " + errorCode); }
        });
        idle();
        assertEquals(Arrays.asList("gift Rose -30"), seen);
    }
}
