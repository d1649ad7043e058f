package com.duowan.momentmodule.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bumptech.glide.load.Option;
import com.dorvarex.callme.commonbusiness.trans.TranslateAPITest;
import com.dorvarex.callme.framework.glide.GlideRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/**
 * The moment module finds the app's services through their binders; its image
 * requests are the app's Glide requests, sized to their target by the resize loader; its
 * translate(text, from, to) asks for that text in that language.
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

    @Test
    public void theModulesTranslationAsksForItsTextInItsLanguage() throws Exception {
        // the free translator gives nothing, so the paid call shows what was asked
        com.sun.net.httpserver.HttpServer server = TranslateAPITest.serveFreeTranslator(() -> "[]");
        try {
            Backend.reply("callme_api", "translate", "{\"data\":\"buenas noches\"}");
            List<String> got = new ArrayList<>();
            ServiceAxis.getService(ITranslateApi.class).translate("good night", "en", "es").subscribe(got::add);
            for (int i = 0; i < 250 && got.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(Arrays.asList("buenas noches"), got);
            assertEquals("{\"language\":\"es\",\"content\":\"good night\"}", Backend.lastRequest("callme_api", "translate").getJson());
        } finally {
            server.stop(0);
            System.clearProperty("callme.translate.host");
            Backend.reset();
        }
    }
}
