/*
 * Delivers a push message through the push SDK and checks the notification posted under id 42. Its
 * title and text must come from the payload's title and desc fields, and its content intent must
 * carry the raw payload and the push id. The looper is idled after delivery so the posting work
 * runs before the notification manager is read.
 */
package com.dorvarex.callme.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.yy.pushsvc.YYPush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import tv.athena.core.axis.ServiceAxis;

/** A push that arrives is posted as a notification that opens the app with its payload. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void arrivedPushIsPostedAndOpensTheAppWithItsPayload() {
        Application app = RuntimeEnvironment.getApplication();
        String payload = "{\"pushId\":42,\"title\":\"New match\",\"desc\":\"Someone liked you\"}";

        // 42 is used both as the message id and as the payload's pushId, and the notification is
        // looked up under that same value.
        YYPush.getInstace().deliverMessage(42L, payload.getBytes(StandardCharsets.UTF_8), "YYPUSH");
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(42);
        assertEquals("New match", shadowOf(posted).getContentTitle().toString());
        assertEquals("Someone liked you", shadowOf(posted).getContentText().toString());
        // getSavedIntent returns the intent the PendingIntent was built from, so the extras can be
        // read directly.
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(payload, opens.getStringExtra("payload"));
        // With a default of 0, a missing pushid extra fails this check.
        assertEquals(42L, opens.getLongExtra("pushid", 0));
    }
}
