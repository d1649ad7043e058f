// Stand-in for the maker's live SDK component manager base (tv.athena.live.base.manager; not served by any registry).
package tv.athena.live.base.manager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.athena.live.base.LiveRoomBzMode;
import tv.athena.live.base.arch.IComponentApi;
import tv.athena.live.base.component.ComponentBase;
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandle;
import tv.athena.live.utils.LiveLogger;

/**
 * Holds a room's components by class name, their shared channel state and the room's media handle.
 * Components are built by reflection from their names; a name with no class is left out.
 */
public class BaseComponentManager {
    private static final String TAG = "BaseComponentManager";
    protected final CommonViewModel viewModel = new CommonViewModel();
    protected final ManagerState managerState = new ManagerState();
    protected final Map<String, ComponentBase> componentMap = new LinkedHashMap<>();
    private final ThunderHandle thunderHandle = new ThunderHandle();
    private final HandleProvider handleProvider = new HandleProvider(this);

    public BaseComponentManager() {
        managerState.setThunderHandle(thunderHandle);
        managerState.setViewModel(viewModel);
        managerState.setComponentManager(this);
    }

    public CommonViewModel getViewModel() {
        return viewModel;
    }

    public CommonViewModel getCommonViewModel() {
        return viewModel;
    }

    public ManagerState getManagerState() {
        return managerState;
    }

    public LiveRoomBzMode getBzMode() {
        return managerState.getBzMode();
    }

    public ThunderHandle getThunderHandle() {
        return thunderHandle;
    }

    public HandleProvider getHandleProvider() {
        return handleProvider;
    }

    public Map<String, ComponentBase> getComponentMap() {
        return componentMap;
    }

    protected void initComponents(List<String> classNames) {
        for (String name : classNames) {
            if (componentMap.containsKey(name)) continue;
            try {
                Object o = Class.forName(name).newInstance();
                if (o instanceof ComponentBase) {
                    componentMap.put(name, (ComponentBase) o);
                }
            } catch (Exception e) {
                LiveLogger.warn(TAG, "initComponents: no component " + name + " (" + e + ")");
            }
        }
    }

    protected void setupComponents() {
        for (ComponentBase component : componentMap.values()) {
            component.setup(this, managerState);
        }
        for (ComponentBase component : componentMap.values()) {
            component.onAllComponentsReady();
        }
    }

    /** The api filed under {@code key}: the one whose getApiKey() is the key, else one that is a key. */
    @SuppressWarnings("unchecked")
    public <T extends IComponentApi> T getComponent(Class<T> key) {
        for (ComponentBase component : componentMap.values()) {
            IComponentApi api = component.componentApi;
            if (api != null && api.getApiKey() == key) return (T) api;
        }
        for (ComponentBase component : componentMap.values()) {
            IComponentApi api = component.componentApi;
            if (key.isInstance(api)) return (T) api;
        }
        return null;
    }

    /** Gives out the room's media handle. */
    public static class HandleProvider {
        private final BaseComponentManager manager;

        HandleProvider(BaseComponentManager manager) {
            this.manager = manager;
        }

        public ThunderHandle getThunderHandle() {
            return manager.thunderHandle;
        }
    }
}
