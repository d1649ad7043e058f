package com.im.hide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.hummer.im.HMR;
import com.im.hide.event.EnabledHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tv.athena.auth.api.AuthFacade;

/** The IM engine started with the app opens the session of the account that logs in, and closes it on logout. */
@RunWith(RobolectricTestRunner.class)
public class ImSessionTest {

    @Test
    public void sessionFollowsLoginAndLogout() throws Exception {
        ImTests.logIn(1001L, "me");
        assertEquals(1001L, HMR.getMe().getId());
        assertTrue(EnabledHolder.INSTANCE.getEnabled());

        AuthFacade.logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HMR.State.Closed, HMR.getState());
        assertFalse(HMR.isMe(new com.hummer.im.model.id.User(1001L)));
    }
}
