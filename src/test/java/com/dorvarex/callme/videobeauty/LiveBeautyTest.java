package com.dorvarex.callme.videobeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvarex.callme.videobeauty.utils.BeautyEffectPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.live.component.videoeffect.IVideoEffectService;
import tv.athena.live.component.videoeffect.VideoEffectService;

/** Job 20: the live beauty panel; moving thin face applies it to the camera and remembers it. */
@RunWith(RobolectricTestRunner.class)
public class LiveBeautyTest {

    @Test
    public void thinFaceSliderAppliesAndRemembersItsLevel() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ServiceAxis.getService(IVideoBeautyService.class).showLiveBeautyFragment(activity);
        shadowOf(Looper.getMainLooper()).idle();

        Fragment panel = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) panel = f;
        }
        assertNotNull(panel);
        RecyclerView list = panel.getView().findViewById(ResIds.id.beauty_rcy);
        list.measure(1080, 300);
        list.layout(0, 0, 1080, 300);
        list.getChildAt(2).performClick(); // buff skin, whitening, thin face, big eyes
        SeekBar bar = panel.getView().findViewById(ResIds.id.beauty_seek_bar);
        bar.setProgress(45);

        VideoEffectService camera = (VideoEffectService) ServiceAxis.getService(IVideoEffectService.class);
        assertEquals(0.45f, camera.getFaceWarp(4), 1e-6f);
        assertEquals(45, BeautyEffectPrefs.INSTANCE.getEffectValue(BeautyEffectType.THIN_FACE));
    }
}
