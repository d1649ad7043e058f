/*
 * Checks two wrappers. FrameConsumerWrapper must pass a fed ByteBuffer's array, size and timestamp
 * on to its consumer. PreviewListenerWrap must deliver onStart to its listener through the given
 * Handler, and the listener is checked only after Robolectric has run the main Looper's queue.
 */
package com.zalsaza.athena.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import tv.athena.live.vsprotocol.IATHCustomVideoListener;

/** The custom camera's wrappers pass frames and preview starts on to what the video SDK gave them. */
@RunWith(RobolectricTestRunner.class)
public class VideoWrappersTest {
    @Test
    public void fedFramesReachTheConsumer() {
        List<Object> frames = new ArrayList<>();
        // The consumer records the data object itself and a "width x height @ timestamp" string,
        // so one call adds exactly two entries.
        FrameConsumerWrapper wrapper = new FrameConsumerWrapper((data, format, width, height, rotation, timestamp) -> {
            frames.add(data);
            frames.add(width + "x" + height + "@" + timestamp);
        });
        byte[] frame = new byte[4];

        // Here the arguments come as buffer, timestamp, width, height, while the consumer takes
        // timestamp last. The expected "640x480@7" checks that the wrapper puts each value in its
        // place.
        wrapper.onFeeding(ByteBuffer.wrap(frame), 7L, 640, 480);

        assertEquals(2, frames.size());
        // assertSame requires the very array wrapped above, not a copy, to reach the consumer.
        assertSame(frame, frames.get(0));
        assertEquals("640x480@7", frames.get(1));
    }

    @Test
    public void aStartedPreviewReachesTheListenerOnTheHandlersThread() {
        List<String> events = new ArrayList<>();
        IATHCustomVideoListener listener = () -> events.add("started");
        PreviewListenerWrap wrap = new PreviewListenerWrap(new Handler(Looper.getMainLooper()), listener);

        wrap.onStart();
        // Work posted to the main Looper waits there until it is idled, so this runs whatever
        // onStart posted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[started]", events.toString());
    }
}
