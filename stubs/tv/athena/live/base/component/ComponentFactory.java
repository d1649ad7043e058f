// Stand-in for the maker's live SDK component factory (tv.athena.live.base.component; not served by any registry).
package tv.athena.live.base.component;

import tv.athena.live.base.manager.BaseComponentManager;
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandle;

/** Hands a component the SDK objects of its room manager. */
public class ComponentFactory {
    private final BaseComponentManager manager;

    public ComponentFactory(BaseComponentManager manager) {
        this.manager = manager;
    }

    public ComponentFactory getLpfSdkApi() {
        return this;
    }

    public ThunderHandle getThunderHandle() {
        return manager == null ? null : manager.getThunderHandle();
    }
}
