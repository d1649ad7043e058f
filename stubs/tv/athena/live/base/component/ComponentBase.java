// Stand-in for the maker's live SDK component base (tv.athena.live.base.component; not served by any registry).
package tv.athena.live.base.component;

import tv.athena.live.base.arch.IComponentApi;
import tv.athena.live.base.arch.IComponentView;
import tv.athena.live.base.arch.IComponentViewModel;
import tv.athena.live.base.manager.BaseComponentManager;
import tv.athena.live.base.manager.ManagerState;

/**
 * A room component: the manager builds it by class name, then calls {@link #setup} (which makes the
 * api, view and view model once), {@link #onAllComponentsReady}, and later onCreate / onDestroy.
 * Components of this older base make their parts in getComponentApi/View/ViewModel.
 */
public abstract class ComponentBase {
    public ManagerState mComponentContext;
    public ManagerState managerState;
    public ComponentContext componentContext;
    public IComponentApi componentApi;
    public IComponentView componentView;
    public IComponentViewModel componentViewModel;
    public IComponentViewModel mComponentViewModel;
    public IComponentViewModel mViewModel;
    private BaseComponentManager manager;

    public void setup(BaseComponentManager manager, ManagerState state) {
        this.manager = manager;
        this.mComponentContext = state;
        this.managerState = state;
        this.componentContext = new ComponentContext(state);
        componentApi = getApi();
        componentView = getView();
        componentViewModel = getViewModel();
        mComponentViewModel = componentViewModel;
        mViewModel = componentViewModel;
        if (componentView != null && componentViewModel != null) {
            componentView.onBindViewModel(componentViewModel);
        }
    }

    /** The component's api, made once. */
    public IComponentApi getApi() {
        if (componentApi == null) componentApi = getComponentApi();
        return componentApi;
    }

    /** The component's view, made once. */
    public IComponentView getView() {
        if (componentView == null) componentView = getComponentView();
        return componentView;
    }

    /** The component's view model, made once. */
    public IComponentViewModel getViewModel() {
        if (componentViewModel == null) componentViewModel = getComponentViewModel();
        return componentViewModel;
    }

    public IComponentApi getComponentApi() {
        return componentApi;
    }

    public IComponentView getComponentView() {
        return componentView;
    }

    public IComponentViewModel getComponentViewModel() {
        return componentViewModel;
    }

    public BaseComponentManager getComponentManager() {
        return manager;
    }

    public IComponentView getCachedView() {
        return componentView;
    }

    public IComponentViewModel getCachedViewModel() {
        return componentViewModel;
    }

    /** The state of the room this component belongs to (its activity, channel, media handle, manager). */
    public ManagerState getLiveRoom() {
        return managerState;
    }

    public ManagerState getManagerState() {
        return managerState;
    }

    public ComponentContext getComponentContext() {
        return componentContext;
    }

    public ComponentFactory getComponentFactory() {
        return new ComponentFactory(manager);
    }

    public void onAllComponentsReady() {
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }
}
