package com.dorvarex.callme.commonresource.util;

import static org.junit.Assert.assertEquals;

import com.dorvarex.callme.commonresource.entity.TranslatedBean;
import com.dorvarex.callme.commonresource.entity.TranslatedBean_;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.objectbox.Box;

/** Job 6: translations kept in the app's local database are found again by their message id. */
@RunWith(RobolectricTestRunner.class)
public class ObjectBoxManagerTest {
    @Test
    public void translationIsStoredAndFoundByUuid() {
        String arch = System.getProperty("os.arch");
        Assume.assumeTrue("ObjectBox's native library is served for Linux x86-64 only",
                "amd64".equals(arch) || "x86_64".equals(arch));
        Box<TranslatedBean> box = ObjectBoxManager.Companion.getBoxStore().boxFor(TranslatedBean.class);
        TranslatedBean bean = new TranslatedBean();
        bean.setUuid("msg-1");
        bean.setTranslatedText("hola");
        box.put(bean);
        TranslatedBean found = box.query().equal(TranslatedBean_.uuid, "msg-1").build().findFirst();
        assertEquals("hola", found.getTranslatedText());
    }
}
