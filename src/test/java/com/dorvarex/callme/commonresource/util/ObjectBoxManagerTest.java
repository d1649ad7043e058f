package com.dorvarex.callme.commonresource.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import com.dorvarex.callme.commonresource.entity.TranslatedBean;
import com.hummer.im.model.chat.Message;
import com.im.hide.utils.MessageUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6: the local database keeps one translation per message, updated in place. */
@RunWith(RobolectricTestRunner.class)
public class ObjectBoxManagerTest {
    @After
    public void tearDown() {
        if (ObjectBoxManager.boxStore != null) {
            ObjectBoxManager.boxStore.close();
        }
    }

    @Test
    public void aTranslationIsKeptOncePerMessage() {
        assumeTrue("ObjectBox's native library (objectbox-linux) is served for Linux x86-64 only",
                System.getProperty("os.name").startsWith("Linux")
                        && ("amd64".equals(System.getProperty("os.arch")) || "x86_64".equals(System.getProperty("os.arch"))));
        // What AppInitializer (initResourceUtil) does at the app's start.
        ObjectBoxManager.init(RuntimeEnvironment.getApplication());
        Message message = new Message();

        MessageUtils.INSTANCE.saveTranslation(message, "hola");
        MessageUtils.INSTANCE.saveTranslation(message, "buenos dias");
        MessageUtils.INSTANCE.saveTranslation(message, "");

        assertEquals("buenos dias", MessageUtils.INSTANCE.findTranslation(message).getTranslatedText());
        assertEquals(1, ObjectBoxManager.boxStore.boxFor(TranslatedBean.class).count());
    }
}
