package com.dorvarex.callme.login;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tv.athena.core.axis.ServiceAxis;

/** The phone number and dialing code last used to log in are both remembered. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCodeModelTest {

    @Test
    public void savedPhoneAndDialingCodeAreBothReadBack() {
        IPhoneCodeModel model = ServiceAxis.getService(IPhoneCodeModel.class);
        model.setPhoneCode("13800000000", 86);
        model.savePhoneCode();
        assertEquals("13800000000", model.getLastPhone());
        assertEquals(86, model.getCountryCode());
    }
}
