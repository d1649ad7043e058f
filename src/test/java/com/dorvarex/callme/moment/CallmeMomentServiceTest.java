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

/** Job 17: the moment tab the anchor home asks for, and the host bridge the moment module is given. */
@RunWith(RobolectricTestRunner.class)
public class CallmeMomentServiceTest {

    @Test
    public void homeMomentTabGetsAFragmentItCanShow() throws Exception {
        ICallmeMomentService moments = ServiceAxis.getService(ICallmeMomentService.class);
        Class<? extends Fragment> cls = moments.getMainFragmentCls();
        assertNotNull("AnchorHomeActivity does getMainFragmentCls()!!", cls);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment tab = cls.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertNotNull(tab.getView());
    }

    @Test
    public void momentModuleOpensProfilesAndReportsUnreadThroughTheHost() {
        ICallmeMomentService moments = ServiceAxis.getService(ICallmeMomentService.class);
        List<Long> opened = new ArrayList<>();
        List<Long> unread = new ArrayList<>();
        moments.initMomentConfig(uid -> { opened.add(uid); return Unit.INSTANCE; });
        moments.registerUnreadListener(n -> { unread.add(n); return Unit.INSTANCE; });
        MomentServiceImpl module = (MomentServiceImpl) ServiceAxis.getService(IMomentService.class);
        module.getConfiguration().openProfile(42L);
        module.notifyUnreadNum(3L);
        assertEquals(java.util.Arrays.asList(42L), opened);
        assertEquals(3L, (long) unread.get(unread.size() - 1));
    }
}
