/*
 * Registers the video-area component and supplies BaseComponent with its API, view and view model,
 * then forwards the create and destroy lifecycle calls to the view model.
 */
package tv.athena.live.component.business.videoarea;

import tv.athena.live.annotation.ComponentRegister;
import tv.athena.live.api.videoarea.VideoAreaComponentApi;
import tv.athena.live.base.component.BaseComponent;

@ComponentRegister(
    description = "视频域模块"
)
public class VideoAreaComponent extends BaseComponent {

  /**
   * Stays null until createComponentViewModel runs, which is why onCreate checks it.
   */
  private VideoAreaViewModel viewModel = null;

  @Override
  public void onAllComponentsReady() {
    ((VideoAreaViewModel) componentViewModel).release();
  }

  @Override
  protected VideoAreaComponentApi createComponentApi() {
    return new VideoAreaComponentApiImpl(this);
  }

  @Override
  protected VideoAreaView createComponentView() {
    return new VideoAreaView(managerState);
  }

  /**
   * Stores the new view model in the viewModel field as well as returning it, and links it back to
   * this component before the base class receives it.
   */
  @Override
  protected VideoAreaViewModel createComponentViewModel() {
    viewModel = new VideoAreaViewModel();
    viewModel.setComponent(this);
    return viewModel;
  }

  /**
   * The view model gets its onCreate only after the base class has finished its own onCreate.
   */
  @Override
  public void onCreate() {
    super.onCreate();
    if (viewModel != null) {
      viewModel.onCreate(this);
    }
  }

  /**
   * Casts componentViewModel, so the base class must hold the VideoAreaViewModel made by
   * createComponentViewModel. Its destroy runs after the base onDestroy.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    ((VideoAreaViewModel) componentViewModel).destroy();

  }
}
