/*
 * Saves three translations for one message, the last of them empty, then checks that the stored
 * text is the second one and that the translation box holds a single object.
 */
package com.dorvarex.callme.commonresource.util;

import static org.junit.Assert.assertEquals;

import com.dorvarex.callme.commonresource.entity.TranslatedBean;
import com.hummer.im.model.chat.Message;
import com.im.hide.utils.MessageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local database keeps one translation per message, updated in place. */
@RunWith(RobolectricTestRunner.class)
public class ObjectBoxManagerTest {
    @Test
    public void aTranslationIsKeptOncePerMessage() {
        Message message = new Message();

        MessageUtils.INSTANCE.saveTranslation(message, "hola");
        MessageUtils.INSTANCE.saveTranslation(message, "buenos dias");
        // An empty text leaves the earlier translation in place, as the first assertion below
        // expects.
        MessageUtils.INSTANCE.saveTranslation(message, "");

        assertEquals("buenos dias", MessageUtils.INSTANCE.findTranslation(message).getTranslatedText());
        assertEquals(1, ObjectBoxManager.boxStore.boxFor(TranslatedBean.class).count());
    }
}
