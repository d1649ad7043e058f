/*
 * Wraps hand-written call stubs in AsyncMultiCallObservable and SyncCallObservable and checks what
 * each observable emits.
 */
package com.dorvarex.callme.framework.observable;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The call-backed observables run the call they were made with and pass on its results. */
@RunWith(RobolectricTestRunner.class)
public class CallObservableTest {
    @Test
    public void multiCallObservableEmitsTheCallsItems() {
        // The stub calls back synchronously inside enqueue: two items, then completion.
        AsyncMultiCall<String> call = new AsyncMultiCall<String>() {
            @Override
            public void enqueue(Callback<String> callback) {
                callback.onNext("a");
                callback.onNext("b");
                callback.onComplete();
            }

            @Override
            public void cancel() {
            }
        };
        // toList emits only after onComplete, so the completion call is what lets blockingGet
        // return.
        List<String> items = new AsyncMultiCallObservable<>(call).toList().blockingGet();
        assertEquals("[a, b]", items.toString());
    }

    @Test
    public void syncCallObservableEmitsTheResultOfExecute() {
        SyncCall<String> call = new SyncCall<String>() {
            @Override
            public String execute() {
                return "done";
            }

            @Override
            public void cancel() {
            }
        };
        List<Object> events = new ArrayList<>();
        // The success and error handlers add to the same list, so an error would show up there
        // instead of done.
        new SyncCallObservable<>(call).subscribe(events::add, events::add);
        assertEquals("[done]", events.toString());
    }
}
