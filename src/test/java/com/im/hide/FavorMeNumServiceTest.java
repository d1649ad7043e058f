package com.im.hide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.im.api.IFavorMeNum;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/** The unread "likes me" count, as the home and contacts screens reach it through IFavorMeNum. */
@RunWith(RobolectricTestRunner.class)
public class FavorMeNumServiceTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unreadCountIsFetchedThenClearedAndListenersHearBoth() throws Exception {
        IFavorMeNum service = ServiceAxis.getService(IFavorMeNum.class);
        assertNotNull(service);
        List<Integer> heard = new ArrayList<>();
        service.registerFavorNumChangedListener(heard::add);

        Backend.reply("callme_user", "getLikeMeUnRead", "3");
        service.getFavorMeUnreadNum();
        idleUntil(() -> heard.size() == 1);
        assertEquals(3, service.getUnreadNum());

        Backend.reply("callme_user", "updateLikeMeRead", "true");
        service.updateFavorMeUnreadNum();
        idleUntil(() -> heard.size() == 2);
        assertEquals(0, service.getUnreadNum());
        assertEquals("[3, 0]", heard.toString());
        assertEquals("{\"clearUnRead\":1}", Backend.lastRequest("callme_user", "updateLikeMeRead").getJson());
    }

    @Test
    public void failedOrBusinessErrorRepliesKeepTheCount() throws Exception {
        IFavorMeNum service = ServiceAxis.getService(IFavorMeNum.class);
        Backend.reply("callme_user", "getLikeMeUnRead", "5");
        service.getFavorMeUnreadNum();
        idleUntil(() -> service.getUnreadNum() == 5);
        assertEquals(5, service.getUnreadNum());

        Backend.fail("callme_user", "updateLikeMeRead", 500, "down");
        service.updateFavorMeUnreadNum();
        idleUntil(() -> Backend.lastRequest("callme_user", "updateLikeMeRead") != null);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, service.getUnreadNum());

        Backend.reply("callme_user", "getLikeMeUnRead", "9", 1, "busy");
        service.getFavorMeUnreadNum();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, service.getUnreadNum());
    }
}
