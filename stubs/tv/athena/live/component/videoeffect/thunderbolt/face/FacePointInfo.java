// Stand-in for the maker's live SDK (tv.athena.live video effects; not served by any registry): the
// faces the detector found in one camera frame, with the frame data the effect engine draws them from.
package tv.athena.live.component.videoeffect.thunderbolt.face;

import com.orangefilter.OrangeFilter;

public class FacePointInfo {
    public int faceCount;
    public OrangeFilter.OF_FrameData frameData = new OrangeFilter.OF_FrameData();
}
