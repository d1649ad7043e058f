package com.duowan.momentmodule.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.bumptech.glide.load.Option;
import com.dorvarex.callme.framework.glide.GlideRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.athena.core.axis.ServiceAxis;

/**
 * Jobs 20 and 4: the moment module finds the app's services through their binders; its image
 * requests are the app's Glide requests, sized to their target by the resize loader.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentHostServicesTest {
    @Test
    public void theModuleGetsTheAppsServicesAndResizingRequests() {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(ServiceAxis.getService(ICallmeService.class));
        assertNotNull(ServiceAxis.getService(ITranslateApi.class));

        Object request = ServiceAxis.getService(IMomentImageLoader.class).getRequestManagerResizeAuto(app);

        GlideRequest<?> glideRequest = (GlideRequest<?>) request;
        assertEquals(Integer.valueOf(0), glideRequest.getOptions().get(Option.memory("resize_width", -1)));
        assertEquals(Integer.valueOf(0), glideRequest.getOptions().get(Option.memory("resize_height", -1)));
    }
}
