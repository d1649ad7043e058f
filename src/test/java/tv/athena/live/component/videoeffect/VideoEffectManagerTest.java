/*
 * Checks that beauty levels reach the effect engine's filter parameters. The first test goes end
 * to end. It waits for the media engine made at app start, saves two levels, then starts the
 * effect service, the camera preview and the live beauty in the room's order. It expects each
 * level divided by 100 on the face filter, cleared again once the preview stops. The other tests
 * drive the renderer directly and read its parameters, effect ids and shader source. waitForParam
 * polls because levels are applied asynchronously, and ShadowLooper runs the tasks posted to the
 * main looper.
 */
package tv.athena.live.component.videoeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.dorvarex.callme.videobeauty.BeautyEffectType;
import com.dorvarex.callme.videobeauty.IVideoBeautyService;
import com.dorvarex.callme.videobeauty.utils.BeautyEffectPrefs;
import com.orangefilter.OrangeFilter;
import com.thunder.livesdk.ThunderEngine;
import com.yy.mediaframework.gpuimage.util.GLShaderProgram;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandleManager;
import tv.athena.live.component.videoeffect.thunderbolt.beauty.BeautyOrangeFilter;

/** The live room's beauty levels reach the effect engine through VideoEffectManager while the preview runs. The beauty renderer puts a beauty level on its beauty5 effect, keeps one set before it starts, releases its multi-effect when destroyed, compiles its shader for its own texture, and keeps what is set while it is stopped but not what was turned off. */
@RunWith(RobolectricTestRunner.class)
public class VideoEffectManagerTest {

    /**
     * Re-reads the parameter every 10 ms, up to 200 times (about two seconds), until it equals the
     * expected value; a null expectation waits for the parameter to vanish.
     */
    private static Float waitForParam(String filter, int index, Float expected) throws InterruptedException {
        Float value = OrangeFilter.getFilterParamf(filter, index);
        for (int i = 0; i < 200 && !(expected == null ? value == null : expected.equals(value)); i++) {
            Thread.sleep(10);
            value = OrangeFilter.getFilterParamf(filter, index);
        }
        // Returns the last value read even on timeout, so the caller's assertion shows what the
        // engine actually held.
        return value;
    }

    @Test
    public void beautyLevelsReachTheEngineWhilePreviewRuns() throws InterruptedException {
        // The app's start sets up the media engine on a background thread, then on the main one.
        for (int i = 0; i < 100 && ThunderHandleManager.INSTANCE.getEngine() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ThunderEngine engine = ThunderHandleManager.INSTANCE.getEngine();
        assertNotNull(engine);
        // Levels are saved on a 0 to 100 scale; 30 and 60 should appear on the filter as 0.30 and
        // 0.60.
        BeautyEffectPrefs.INSTANCE.setEffectValue(BeautyEffectType.THIN_FACE, 30);
        BeautyEffectPrefs.INSTANCE.setEffectValue(BeautyEffectType.BIG_EYES, 60);

        // As the live room does: the effect service first, then the camera preview, then the saved levels.
        IVideoBeautyService beauty = ServiceAxis.getService(IVideoBeautyService.class);
        beauty.initVideoEffectService();
        engine.startVideoPreview();
        beauty.initLiveBeauty();

        // Thin face lands on parameter 0 and big eyes on parameter 8 of the same filter, compared
        // within 1e-6.
        assertEquals(0.30f, waitForParam("FaceLiftingFilter", 0, 0.30f), 1e-6f);
        assertEquals(0.60f, waitForParam("FaceLiftingFilter", 8, 0.60f), 1e-6f);

        // Preview off: the renderer leaves the engine and its filters go.
        engine.stopVideoPreview();
        // Waiting for null shows the filter was removed, not merely reset to a value.
        assertNull(waitForParam("FaceLiftingFilter", 0, null));
        beauty.onLiveDestroy();
    }

    private static String effectFile(String name) throws Exception {
        File effect = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // Creates an empty file in the app's files directory; a second call for the same name
        // leaves the existing file in place.
        effect.createNewFile();
        return effect.getPath();
    }

    @Test
    public void beautyLevelReachesTheLoadedBeauty5Effect() throws Exception {
        BeautyOrangeFilter renderer = new BeautyOrangeFilter();
        renderer.onInit(GLES20.GL_TEXTURE_2D, 720, 1280);
        renderer.setBeauty5Effect(effectFile("beauty5.ofeffect"));
        ShadowLooper.idleMainLooper();
        // Set after the effect is loaded, so the level must reach the already loaded beauty5
        // effect, read here as parameter 0 of "Effect".
        renderer.setBeautyParam(0.4f);
        ShadowLooper.idleMainLooper();
        assertEquals((Float) 0.4f, OrangeFilter.getFilterParamf("Effect", 0));
    }

    @Test
    public void beautyLevelSetBeforeTheRendererStartsOutlivesItsStart() {
        BeautyOrangeFilter renderer = new BeautyOrangeFilter();
        // Set before onInit, so the renderer must keep the level and apply it once it starts.
        renderer.setBeautyParam(0.4f);
        renderer.onInit(GLES20.GL_TEXTURE_2D, 720, 1280);
        ShadowLooper.idleMainLooper();
        assertEquals((Float) 0.4f, OrangeFilter.getFilterParamf("BeautyFilter5", 0));
    }

    @Test
    public void multiEffectIsReleasedWhenTheRendererIsDestroyed() throws Exception {
        BeautyOrangeFilter renderer = new BeautyOrangeFilter();
        renderer.onInit(GLES20.GL_TEXTURE_2D, 720, 1280);
        renderer.setMultiEffectPath(effectFile("multi.ofeffect"));
        ShadowLooper.idleMainLooper();
        // The effect id is private, so reflection reads it in order to ask the engine about that
        // effect.
        Field id = BeautyOrangeFilter.class.getDeclaredField("multiEffectId");
        id.setAccessible(true);
        int effect = id.getInt(renderer);
        assertEquals(0, OrangeFilter.getEffectInfo(0, effect, new OrangeFilter.OF_EffectInfo()));
        renderer.onDestroy();
        // The engine answers 0 for an effect that exists and -1 once onDestroy has released it.
        assertEquals(-1, OrangeFilter.getEffectInfo(0, effect, new OrangeFilter.OF_EffectInfo()));
    }

    @Test
    public void rendererOnA2DTextureUsesA2DSamplerAfterAnExternalOne() throws Exception {
        // A first renderer compiles its shader for an external texture; the second, on a 2D
        // texture, must not reuse that external sampler.
        new BeautyOrangeFilter().onInit(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 720, 1280);
        BeautyOrangeFilter renderer = new BeautyOrangeFilter();
        renderer.onInit(GLES20.GL_TEXTURE_2D, 720, 1280);
        Field program = BeautyOrangeFilter.class.getDeclaredField("textureProgram");
        program.setAccessible(true);
        Field source = GLShaderProgram.class.getDeclaredField("fragmentSource");
        source.setAccessible(true);
        assertFalse(((String) source.get(program.get(renderer))).contains("samplerExternalOES"));
    }

    @Test
    public void beautyLevelSetWhileTheRendererIsStoppedLandsWhenItRestarts() {
        BeautyOrangeFilter renderer = new BeautyOrangeFilter();
        renderer.onInit(GLES20.GL_TEXTURE_2D, 720, 1280);
        renderer.onDestroy();
        // Set between onDestroy and the next onInit, so the stopped renderer must hold the level
        // until it restarts.
        renderer.setBeautyParam(0.4f);
        ShadowLooper.idleMainLooper();
        renderer.onInit(GLES20.GL_TEXTURE_2D, 720, 1280);
        ShadowLooper.idleMainLooper();
        assertEquals((Float) 0.4f, OrangeFilter.getFilterParamf("BeautyFilter5", 0));
    }

    @Test
    public void effectsTurnedOffStayOffWhenTheRendererRestarts() throws Exception {
        BeautyOrangeFilter renderer = new BeautyOrangeFilter();
        renderer.setWitnessEffect(effectFile("witness.ofeffect"));
        renderer.setMultiEffectPath(effectFile("multi.ofeffect"));
        renderer.onInit(GLES20.GL_TEXTURE_2D, 720, 1280);
        ShadowLooper.idleMainLooper();
        // Empty paths turn off the witness and multi effects; after the restart neither should be
        // loaded again.
        renderer.setWitnessEffect("");
        renderer.setMultiEffectPath("");
        ShadowLooper.idleMainLooper();
        renderer.onDestroy();
        renderer.onInit(GLES20.GL_TEXTURE_2D, 720, 1280);
        ShadowLooper.idleMainLooper();
        Field witness = BeautyOrangeFilter.class.getDeclaredField("witnessEffectId");
        witness.setAccessible(true);
        Field multi = BeautyOrangeFilter.class.getDeclaredField("multiEffectId");
        multi.setAccessible(true);
        // Both private ids are read by reflection and checked together through their sum.
        assertEquals(0, witness.getInt(renderer) + multi.getInt(renderer));
    }
}
