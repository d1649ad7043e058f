/*
 * Saves an IP country and sets a SIM country. It then checks which one the util returns as
 * READ_PHONE_STATE is granted and as the SIM country is cleared.
 */
package com.dorvarex.callme.framework.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The country is the SIM's when the phone state may be read, else the one the server gave by IP. */
@RunWith(RobolectricTestRunner.class)
public class IpCountryCodeUtilTest {
    @Test
    public void simCountryFirstThenTheSavedIpCountry() {
        Application app = RuntimeEnvironment.getApplication();
        IpCountryCodeUtil.INSTANCE.saveIpCountryCode("br", "pt");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");

        // Without READ_PHONE_STATE the SIM's in is ignored and the saved br is returned.
        assertEquals("br", IpCountryCodeUtil.INSTANCE.getSimIpSysCountryCode());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Once the permission is granted, the SIM country wins.
        assertEquals("in", IpCountryCodeUtil.INSTANCE.getSimIpSysCountryCode());

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("");
        // An empty SIM country falls back to the saved IP country even with the permission
        // granted.
        assertEquals("br", IpCountryCodeUtil.INSTANCE.getSimCountryCodeWithFallback());
    }
}
