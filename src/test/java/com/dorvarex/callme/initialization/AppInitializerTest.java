package com.dorvarex.callme.initialization;

import static org.junit.Assert.assertTrue;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.framework.util.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Application's start brings up the app's settings and its folders. */
@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {
    @Test
    public void applicationStartSetsUpTheApp() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CallmeApplication);
        // AppInitializer runs once per process, so the settings keep the first Application of this JVM.
        assertTrue(BasicConfig.INSTANCE.requireAppContext() instanceof CallmeApplication);
        assertTrue(BasicConfig.INSTANCE.getRootDir().getPath().endsWith("callme"));
        assertTrue(BasicConfig.INSTANCE.getLogDir().getPath().endsWith("logs"));
    }
}
