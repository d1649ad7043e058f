/*
 * Drives the dialog dispatcher service fetched from ServiceAxis with stub delegates whose
 * shouldShow checks record their names in a shared list. Each test then asserts which checks ran
 * and in what order. The tests register delegates per activity, call dispatchShowNow, then drain
 * the main looper or advance its clock so the queued work runs. The last test drives the full home
 * screen instead, with scripted backend replies and a pushed broadcast.
 */
package com.dorvarex.callme.dialogdispatcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dorvarex.callme.pb.nano.Broadcast;
import com.dorvarex.callme.splash.SplashTest;
import com.dorvarex.hostclient.home.UserHomeActivity;
import com.google.protobuf.nano.MessageNano;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/** Home pop-ups come one at a time, by priority; one that declines is skipped; a rich-level-up push waits behind the wheel; one that does not answer in five seconds is skipped. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the push finds the home through the app start's activity tracking, which holds the first test's Application of this JVM
public class DialogShowingDispatcherTest {
    /**
     * The order of entries is the order in which the dispatcher subscribed to each check. JUnit
     * makes a new instance per test method, so each test starts with an empty list.
     */
    private final List<String> asked = new ArrayList<>();

    /**
     * fromCallable runs lazily and records the name only when it is subscribed, so a name in asked
     * means the dispatcher actually asked that delegate.
     */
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
        // The delegates are registered as Wheel, RichLevelUp, Announcement, yet only Announcement
        // is asked. Priority, not insertion order, picks the first one.
        dispatcher.dispatchShowNow(activity);
        // Runs the work the dispatch posted to the main looper before asserting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[AnnouncementDialog]", asked.toString());

        // A second dispatch while Announcement is still registered and showing asks nobody.
        dispatcher.dispatchShowNow(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a dialog showing blocks the queue", "[AnnouncementDialog]", asked.toString());

        // Removing the shown delegate frees the queue. The next dispatch asks RichLevelUp, which
        // answers false, so WheelDialog is asked after it.
        dispatcher.removeDialogDelegate(activity, "AnnouncementDialog");
        dispatcher.dispatchShowNow(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[AnnouncementDialog, RichLevelUpDialog, WheelDialog]", asked.toString());
    }

    /** A second instance of an activity class keeps its own queue when the older instance closes. */
    @Test
    public void dialogsOfASecondInstanceOutliveTheFirstInstance() {
        org.robolectric.android.controller.ActivityController<FragmentActivity> first =
                Robolectric.buildActivity(FragmentActivity.class).setup();
        // Both activities are FragmentActivity instances, so the queues must be told apart by
        // instance, not by class.
        FragmentActivity second = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        IDialogShowingDispatcher dispatcher = ServiceAxis.getService(IDialogShowingDispatcher.class);
        dispatcher.addDialogDelegate(first.get(), dialog("WheelDialog", false), false);
        dispatcher.addDialogDelegate(second, dialog("AnnouncementDialog", true), false);
        // Destroying the first instance must not clear the second instance's queue.
        first.pause().stop().destroy();
        dispatcher.dispatchShowNow(second);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[AnnouncementDialog]", asked.toString());
    }

    /** A check that gives no answer in five seconds is dropped on the main thread, and the next dialog is asked. */
    @Test
    public void checkWithNoAnswerGivesWayAfterFiveSeconds() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        IDialogShowingDispatcher dispatcher = ServiceAxis.getService(IDialogShowingDispatcher.class);
        dispatcher.addDialogDelegate(activity, new IDialogDelegate() {
            @Override
            public String getDialogName() {
                return "AnnouncementDialog";
            }

            @Override
            public Observable<Boolean> shouldShow() {
                // Observable.never neither emits nor completes, so only the dispatcher's timeout
                // can move past it. This stub records nothing in asked.
                return Observable.never();
            }
        }, false);
        dispatcher.addDialogDelegate(activity, dialog("WheelDialog", true), false);
        dispatcher.dispatchShowNow(activity);
        // 5100 ms is just past the five-second limit. WheelDialog is asked only after the
        // unanswered check is dropped, so asked holds it alone.
        idle(5100);
        assertEquals("[WheelDialog]", asked.toString());
    }

    /**
     * Advances the paused main looper's clock and runs the delayed tasks that fall within the
     * span.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** From the launcher the guest's home shows the wheel; a level-up pushed meanwhile shows once the wheel is closed and the matching tab shown again. */
    @Test
    public void aRichLevelUpPushedWhileTheWheelShowsFollowsIt() {
        // These are scripted replies for the launch and guest-login calls. showWheel 1 makes the
        // home show the wheel.
        Backend.reply("callme_ordinary_user", "isBindAccount", "{\"bind\":false}");
        Backend.reply("callme_common", "appStartUp", "{\"country\":\"US\"}");
        Backend.reply("callme_ordinary_user", "ordinaryLogin", "{\"uid\":7,\"nickname\":\"Guest\"}");
        Backend.reply("callme_activity", "getPrizeWheelInfo", "{\"showWheel\":1,\"prizes\":[]}");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // SplashTest.launch supplies the launch intent for UserHomeActivity.
        FragmentActivity home = Robolectric.buildActivity(UserHomeActivity.class, SplashTest.launch(UserHomeActivity.class)).setup().get();
        idle(100);

        // The push carries a JSON string in the broadcast's content. newLevel 3 is what the dialog
        // later renders as Lv.3.
        Broadcast.BroadcastMessage levelUp = new Broadcast.BroadcastMessage();
        levelUp.content = "{\"awardName\":\"Frame\",\"icon1\":\"\",\"icon2\":\"\",\"oldLevel\":2,\"newLevel\":3}";
        // The level-up is pushed while the wheel dialog is still showing, so it has to queue
        // behind it.
        Backend.unicast("svc_callme_cast", "userRichLevel", MessageNano.toByteArray(levelUp));
        idle(100);
        // Closes the wheel through its own close view, as a user would.
        home.getSupportFragmentManager().findFragmentByTag("WheelDialog").requireView()
                .findViewById(com.dorvarex.hostclient.R.id.closeView).performClick();
        TabWidget tabs = home.findViewById(android.R.id.tabs);
        // Switching to the second tab and back to the first shows the home tab again.
        tabs.getChildTabViewAt(1).performClick();
        idle(100);
        tabs.getChildTabViewAt(0).performClick();
        // 3100 ms of main-looper time lets the queued level-up dialog come up before its view is
        // read.
        idle(3100);

        TextView level = home.getSupportFragmentManager().findFragmentByTag("RichLevelUpDialog").requireView()
                .findViewById(com.dorvarex.callme.personal.R.id.tv_level);
        assertEquals("Lv.3", level.getText().toString());
    }
}
