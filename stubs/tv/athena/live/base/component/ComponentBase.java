// Stand-in for the maker's live SDK component base (tv.athena.live.base.component; not served by any registry).
package tv.athena.live.base.component;

import tv.athena.live.base.arch.IComponentApi;
import tv.athena.live.base.arch.IComponentView;
import tv.athena.live.base.arch.IComponentViewModel;

/** The older component base: subclasses make their parts in getComponentApi/View/ViewModel. */
public abstract class ComponentBase extends BaseComponent {
    @Override
    public IComponentApi getApi() {
        if (componentApi == null) componentApi = getComponentApi();
        return componentApi;
    }

    @Override
    public IComponentView getView() {
        if (componentView == null) componentView = getComponentView();
        return componentView;
    }

    @Override
    public IComponentViewModel getViewModel() {
        if (componentViewModel == null) componentViewModel = getComponentViewModel();
        return componentViewModel;
    }
}
