/*
 * Runs three separate checks of beauty features. The first opens the live beauty panel, lays out
 * its list by hand so items exist, selects the third item and moves the slider. It then reads the
 * level back from VideoEffectService and BeautyEffectPrefs. The second adds MatchUserFragment to a
 * host, waits for a default effect file to be copied, moves the record-beauty slider, and inspects
 * the filter that reached the recorder, reading the private cameraController field by reflection.
 * The third writes a non-zip file into ArStickerManager's download directory, registers a sticker
 * whose md5 matches that file, and expects prepareSticker to call back with null.
 */
package com.dorvarex.callme.videobeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvarex.callme.videobeauty.bean.CustomStickerBean;
import com.dorvarex.callme.videobeauty.repository.ArStickerManager;
import com.dorvarex.callme.videobeauty.utils.BeautyEffectPrefs;
import com.dorvarex.guestclient.match.MatchUserFragment;
import com.dorvarex.guestclient.match.camera.BaseCameraHelper;
import com.zalsaza.api.videorecord.NewVideoRecord;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.live.component.videoeffect.IVideoEffectService;
import tv.athena.live.component.videoeffect.VideoEffectService;
import tv.athena.util.hash.Md5Utils;

/** The live beauty panel; moving thin face applies it to the camera and remembers it. The matching tab's record beauty sends the default effect package with its level to the recorder. A sticker whose zip does not unzip gets no path. */
@RunWith(RobolectricTestRunner.class)
public class LiveBeautyTest {

    @Test
    public void thinFaceSliderAppliesAndRemembersItsLevel() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ServiceAxis.getService(IVideoBeautyService.class).showLiveBeautyFragment(activity);
        shadowOf(Looper.getMainLooper()).idle();

        Fragment panel = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The last DialogFragment in the manager's list is taken as the panel.
            if (f instanceof DialogFragment) panel = f;
        }
        assertNotNull(panel);
        RecyclerView list = panel.getView().findViewById(ResIds.id.beauty_rcy);
        // A RecyclerView creates no children until it has been measured and laid out, so without
        // these two calls getChildAt(2) would return null.
        list.measure(1080, 300);
        list.layout(0, 0, 1080, 300);
        list.getChildAt(2).performClick(); // buff skin, whitening, thin face, big eyes
        SeekBar bar = panel.getView().findViewById(ResIds.id.beauty_seek_bar);
        // setProgress calls the change listener with fromUser false, so this passes only if the
        // panel applies changes that do not come from the user.
        bar.setProgress(45);

        VideoEffectService camera = (VideoEffectService) ServiceAxis.getService(IVideoEffectService.class);
        // A progress of 45 must reach the camera as 0.45, that is progress divided by 100, within
        // 1e-6.
        assertEquals(0.45f, camera.getFaceWarp(4), 1e-6f);
        assertEquals(45, BeautyEffectPrefs.INSTANCE.getEffectValue(BeautyEffectType.THIN_FACE));
    }

    @Test
    public void matchingTabsSmoothSkinSliderSendsTheDefaultEffectPackageToTheRecorder() throws Exception {
        // Both permissions are granted before the fragment is added, so any check the fragment
        // makes while starting succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MatchUserFragment tab = new MatchUserFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab, "matching").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // the app's start copies the default effect packages on a background thread
        File copied = new File(Environment.getExternalStorageDirectory(), "girgir/defaultBlur/buff_skin.ofeffect");
        // Polls up to 500 times at 10 ms, about five seconds. If the file never appears the loop
        // simply ends, and the path assertion below fails.
        for (int i = 0; i < 500 && !copied.exists(); i++) Thread.sleep(10);

        SeekBar bar = tab.getChildFragmentManager().findFragmentByTag("RecordBeautyFragment").requireView().findViewById(ResIds.id.beauty_buff_skin_seek_bar);
        bar.setProgress(60);
        // cameraController is private and is read by name, so renaming the field breaks the test
        // at getDeclaredField.
        Field camera = MatchUserFragment.class.getDeclaredField("cameraController");
        camera.setAccessible(true);
        NewVideoRecord recorder = ((BaseCameraHelper) camera.get(tab)).getLastRecordBeauty();
        // Only the first filter's parameter map is read. Its entry under 1 must be the copied
        // file's path, and its entry under 2 the opacity, with progress 60 becoming 0.6.
        Map<Integer, Object> filter = recorder.getRecordFilterSessionWrapper().filters().values().iterator().next();
        assertEquals(copied.getAbsolutePath(), filter.get(1));
        assertEquals(Collections.singletonMap("0:Opacity", 0.6f), filter.get(2));
    }

    @Test
    public void aStickerWhoseZipDoesNotUnzipGetsNoPath() throws Exception {
        // The private directory method is called on INSTANCE so the zip is written where the
        // manager itself looks for downloaded stickers.
        Method dirOf = ArStickerManager.class.getDeclaredMethod("getDownloadFileDir");
        dirOf.setAccessible(true);
        File zip = new File((File) dirOf.invoke(ArStickerManager.INSTANCE), "cat_ears.zip");
        // The bytes are not a zip archive, so unzipping fails even though the file is present.
        Files.write(zip.toPath(), "truncated".getBytes());
        // stickers is a static field, read with a null receiver. The sticker's md5 is taken from
        // the written file, so the checksum matches the local file.
        Field stickers = ArStickerManager.class.getDeclaredField("stickers");
        stickers.setAccessible(true);
        ((List<CustomStickerBean>) stickers.get(null)).add(new CustomStickerBean("cat_ears", "http://cdn.test/cat_ears.zip", Md5Utils.getFileMd5(zip)));

        // The sentinel is different from null, because null is the result the test expects.
        String[] path = {"none yet"};
        ArStickerManager.INSTANCE.prepareSticker("cat_ears", p -> { path[0] = p; return kotlin.Unit.INSTANCE; });
        // Tries up to 300 times at 10 ms, idling the main looper each time, so a callback posted
        // to the main thread is delivered.
        for (int i = 0; i < 300 && "none yet".equals(path[0]); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(path[0]);
    }
}
