// Stand-in for the maker's live SDK component base (tv.athena.live.base.component; not served by any registry).
package tv.athena.live.base.component;

import tv.athena.live.base.arch.IComponentApi;
import tv.athena.live.base.arch.IComponentView;
import tv.athena.live.base.arch.IComponentViewModel;

/** The newer component base: subclasses make their parts in createComponentApi/View/ViewModel. */
public abstract class BaseComponent extends ComponentBase {
    @Override
    public IComponentApi getApi() {
        if (componentApi == null) componentApi = createComponentApi();
        return componentApi;
    }

    @Override
    public IComponentView getView() {
        if (componentView == null) componentView = createComponentView();
        return componentView;
    }

    @Override
    public IComponentViewModel getViewModel() {
        if (componentViewModel == null) componentViewModel = createComponentViewModel();
        return componentViewModel;
    }

    protected IComponentApi createComponentApi() {
        return null;
    }

    protected IComponentView createComponentView() {
        return null;
    }

    protected IComponentViewModel createComponentViewModel() {
        return null;
    }
}
