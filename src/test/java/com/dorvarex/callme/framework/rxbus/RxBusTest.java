/*
 * Posts events of two classes on the default RxBus and checks both filtering by class and the
 * sticky storage of the last event.
 */
package com.dorvarex.callme.framework.rxbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/** Events reach only the observers of their class; the last post of each class stays sticky. */
@RunWith(RobolectricTestRunner.class)
public class RxBusTest {
    /**
     * The event class is private to this test, so only this test's observers can receive it.
     */
    static final class Ping {
        final int n;

        Ping(int n) {
            this.n = n;
        }
    }

    @After
    public void tearDown() {
        // The default bus is shared by every test. Clearing sticky events keeps one test's last
        // post from reaching another test.
        RxBus.getDefault().removeAllSticky();
    }

    @Test
    public void eventsGoOnlyToObserversOfTheirClass() {
        List<Object> pings = new ArrayList<>();
        List<Object> texts = new ArrayList<>();
        Disposable a = RxBus.getDefault().observe(Ping.class).subscribe(pings::add);
        Disposable b = RxBus.getDefault().observe(String.class).subscribe(texts::add);
        RxBus.getDefault().post(new Ping(1));
        RxBus.getDefault().post("hello");
        // After disposal, Ping 2 is not delivered, so pings keeps only Ping 1.
        a.dispose();
        RxBus.getDefault().post(new Ping(2));
        b.dispose();
        assertEquals(1, pings.size());
        assertEquals(1, ((Ping) pings.get(0)).n);
        assertEquals("[hello]", texts.toString());
    }

    @Test
    public void lastPostOfAClassIsSticky() {
        RxBus.getDefault().post(new Ping(1));
        RxBus.getDefault().post(new Ping(2));
        assertEquals(2, RxBus.getDefault().getSticky(Ping.class).n);
        // removeSticky returns the event it removed, and getSticky gives null afterwards.
        assertEquals(2, RxBus.getDefault().removeSticky(Ping.class).n);
        assertNull(RxBus.getDefault().getSticky(Ping.class));
    }
}
