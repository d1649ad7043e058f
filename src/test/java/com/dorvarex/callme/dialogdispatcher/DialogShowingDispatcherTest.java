package com.dorvarex.callme.dialogdispatcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import tv.athena.core.axis.ServiceAxis;

/** Job 3: home pop-ups come one at a time, by priority; one that declines is skipped. */
@RunWith(RobolectricTestRunner.class)
public class DialogShowingDispatcherTest {
    private final List<String> asked = new ArrayList<>();

    private IDialogDelegate dialog(final String name, final boolean show) {
        return new IDialogDelegate() {
            @Override
            public String getDialogName() {
                return name;
            }

            @Override
            public Observable<Boolean> shouldShow() {
                return Observable.fromCallable(() -> {
                    asked.add(name);
                    return show;
                });
            }
        };
    }

    @Test
    public void dialogsShowOneAtATimeByPriority() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        IDialogShowingDispatcher dispatcher = ServiceAxis.getService(IDialogShowingDispatcher.class);
        dispatcher.addDialogDelegate(activity, dialog("WheelDialog", true), false);
        dispatcher.addDialogDelegate(activity, dialog("RichLevelUpDialog", false), false);
        dispatcher.addDialogDelegate(activity, dialog("AnnouncementDialog", true), false);
        dispatcher.dispatchShowNow(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[AnnouncementDialog]", asked.toString());

        dispatcher.dispatchShowNow(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a dialog showing blocks the queue", "[AnnouncementDialog]", asked.toString());

        dispatcher.removeDialogDelegate(activity, "AnnouncementDialog");
        dispatcher.dispatchShowNow(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[AnnouncementDialog, RichLevelUpDialog, WheelDialog]", asked.toString());
    }
}
