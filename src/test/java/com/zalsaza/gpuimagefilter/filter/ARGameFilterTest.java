/*
 * Drives ARGameFilter with a YYMediaSample that lists the filter's own id and carries one face. It
 * then reads what the filter passed on from the renderer held by PayListenerHolder's singleton.
 * The filter is initialised in sampleWithFace and destroyed in tearDown, so each test works on a
 * freshly set-up filter even though the renderer is reached through a shared holder.
 */
package com.zalsaza.gpuimagefilter.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.orangefilter.OrangeFilter;
import com.yy.webgame.ar.ARGameRenderer;
import com.zalsaza.argame.PayListenerHolder;
import com.zalsaza.ymrmodel.YYMediaSample;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The AR game filter hands each sample's size, faces and body to the game renderer. */
@RunWith(RobolectricTestRunner.class)
public class ARGameFilterTest {
    private final ARGameFilter filter = new ARGameFilter();

    @After
    public void tearDown() {
        filter.destroy();
    }

    private YYMediaSample sampleWithFace(int width, int height) {
        // init must run first, because getFilterInfo supplies the id that the sample then lists
        // among the filters to apply.
        filter.init(RuntimeEnvironment.getApplication(), 100, 100, false, 0);
        YYMediaSample sample = new YYMediaSample();
        sample.mApplyFilterIDs.add(filter.getFilterInfo().mFilterId);
        sample.mWidth = width;
        sample.mHeight = height;
        // Every sample built here carries exactly one default face entry.
        sample.mFaceFrameDataArr = new OrangeFilter.OF_FaceFrameData[]{new OrangeFilter.OF_FaceFrameData()};
        return sample;
    }

    @Test
    public void aSampleOfANewSizeGivesTheRendererThatSize() {
        // 200x300 differs from the 100x100 given to init, so the size the renderer reports must
        // come from the sample.
        YYMediaSample sample = sampleWithFace(200, 300);

        filter.processMediaSample(sample, null);

        ARGameRenderer.FrameData data = PayListenerHolder.getInstance().getRenderer().getFrameData();
        assertEquals(200, data.width);
        assertEquals(300, data.height);
    }

    @Test
    public void aSamplesBodyReachesTheRendererWithThatSample() {
        YYMediaSample sample = sampleWithFace(100, 100);
        OrangeFilter.OF_BodyFrameData body = new OrangeFilter.OF_BodyFrameData();
        body.bodyPoints = new float[]{1f, 2f};
        // The body array has one entry, which is why bodyCount is expected to be 1.
        sample.mBodyFrameDataArr = new OrangeFilter.OF_BodyFrameData[]{body};

        filter.processMediaSample(sample, null);

        ARGameRenderer.FrameData data = PayListenerHolder.getInstance().getRenderer().getFrameData();
        assertEquals(1, data.bodyCount);
        // assertSame requires the renderer's first body to hold the same points array, not a copy.
        assertSame(body.bodyPoints, data.bodyFrameDataArr[0].bodyPoints);
    }
}
