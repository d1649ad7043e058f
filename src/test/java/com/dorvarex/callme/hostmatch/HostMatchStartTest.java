/*
 * Grants the camera, audio and storage permissions and makes startUserMatch answer with id 99. It
 * then attaches the fragment class that IHostMatchService reports to a bare activity, as the
 * anchor's home builds its tab. The test finds the pre-screen in the child container and taps its
 * root view. It checks that exactly one startUserMatch request went out and that the fragment's
 * HostMatchViewModel kept the id from the reply.
 */
package com.dorvarex.callme.hostmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import com.dorvarex.callme.hostmatch.fragment.MatchPreFragment;
import com.dorvarex.callme.hostmatch.viewmodel.HostMatchViewModel;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/** A tap on the anchor's match pre-screen starts a random match on the server. */
@RunWith(RobolectricTestRunner.class)
public class HostMatchStartTest {
    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void tapOnPreScreenStartsMatchAndKeepsItsId() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registered before the tap so the request finds its answer; 99 is the id checked at the
        // end.
        Backend.reply("callme_api", "startUserMatch", "{\"id\":99}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // As the anchor's home builds its matching tab.
        Fragment match = ServiceAxis.getService(IHostMatchService.class).hostMatchCls().newInstance();
        // commitNow plus idle let the fragment build its child pre-screen before it is looked up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, match).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment pre = match.getChildFragmentManager().findFragmentById(R.id.host_match_fl);
        assertTrue(pre instanceof MatchPreFragment);
        pre.requireView().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one request: a tap that started the match twice would fail here.
        assertEquals(1, Backend.requests("callme_api", "startUserMatch").size());
        // ViewModelProviders.of(match) gives the model scoped to that fragment, the same instance
        // the fragment stored the match info in.
        HostMatchViewModel model = ViewModelProviders.of(match).get(HostMatchViewModel.class);
        assertEquals(99L, model.getMatchInfo().getId());
    }
}
