/*
 * Supplies the video-area component's view: the constructor and the init hook do nothing, and
 * binding only casts the model to VideoAreaViewModel.
 */
package tv.athena.live.component.business.videoarea;

import androidx.collection.ArrayMap;

import tv.athena.live.base.arch.IComponentView;
import tv.athena.live.base.arch.IComponentViewModel;
import tv.athena.live.base.manager.ManagerState;

public class VideoAreaView implements IComponentView {

  public VideoAreaView(ManagerState managerState) {

  }

  public void bindViewModel(VideoAreaViewModel viewModel) {

  }


  @Override
  public void onInitView(ArrayMap arrayMap) {

  }

  /**
   * The cast throws ClassCastException if a model of any other type is passed.
   */
  @Override
  public void onBindViewModel(IComponentViewModel model) {
    bindViewModel((VideoAreaViewModel) model);
  }
}
