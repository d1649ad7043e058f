// Stand-in for the maker's live SDK (tv.athena.live video effects, not served by any registry).
package tv.athena.live.component.videoeffect;

import tv.athena.core.axis.AxisProvider;

public class IVideoEffectService$$AxisBinder implements AxisProvider<IVideoEffectService> {
    @Override
    public IVideoEffectService buildAxisPoint(Class<IVideoEffectService> clazz) {
        return new VideoEffectService();
    }
}
