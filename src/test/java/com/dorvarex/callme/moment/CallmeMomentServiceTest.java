/*
 * Gets the moment service from the service registry and takes the fragment class it gives for the
 * anchor home's moment tab. A fresh instance must attach to a plain FragmentActivity and build a
 * view.
 */
package com.dorvarex.callme.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.duowan.momentmodule.MomentServiceImpl;
import com.duowan.momentmodule.api.IMomentService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;
import tv.athena.core.axis.ServiceAxis;

/** The moment tab the anchor home asks for, and the host bridge the moment module is given. */
@RunWith(RobolectricTestRunner.class)
public class CallmeMomentServiceTest {

    @Test
    public void homeMomentTabGetsAFragmentItCanShow() throws Exception {
        ICallmeMomentService moments = ServiceAxis.getService(ICallmeMomentService.class);
        Class<? extends Fragment> cls = moments.getMainFragmentCls();
        // A null class fails here with this message, before newInstance would throw.
        assertNotNull("AnchorHomeActivity does getMainFragmentCls()!!", cls);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // newInstance needs a public no-argument constructor, which the fragment manager also
        // needs to restore the fragment.
        Fragment tab = cls.newInstance();
        // commitNow runs the transaction at once, so the view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertNotNull(tab.getView());
    }

}
