// Stand-in for the maker's live SDK component context (tv.athena.live.base.component; not served by any registry).
package tv.athena.live.base.component;

import tv.athena.live.base.arch.IComponentApi;
import tv.athena.live.base.manager.ChannelInfo;
import tv.athena.live.base.manager.ManagerState;
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandle;

/** What a component reaches of its room: the other components' apis and the channel state. */
public class ComponentContext {
    private final ManagerState state;

    public ComponentContext(ManagerState state) {
        this.state = state;
    }

    public <T extends IComponentApi> T getApi(Class<T> key) {
        return state.getComponentManager() == null ? null : state.getComponentManager().getComponent(key);
    }

    public ChannelInfo getChannelInfo() {
        return state.getViewModel();
    }

    public ThunderHandle getThunderHandle() {
        return state.getThunderHandle();
    }

    public ChannelInfo getViewModel() {
        return state.getViewModel();
    }
}
