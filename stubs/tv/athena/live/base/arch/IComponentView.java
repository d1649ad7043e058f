// Stand-in for the maker's live SDK component framework (tv.athena.live.base.arch; not served by any registry).
package tv.athena.live.base.arch;

import androidx.collection.ArrayMap;

/** A component's view: set up from a bundle of view ids, then bound to the view model. */
public interface IComponentView {
    void onInitView(ArrayMap viewResId);

    void onBindViewModel(IComponentViewModel viewModel);
}
