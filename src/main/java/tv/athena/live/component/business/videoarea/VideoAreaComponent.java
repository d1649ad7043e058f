package tv.athena.live.component.business.videoarea;

import tv.athena.live.annotation.ComponentRegister;
import tv.athena.live.api.videoarea.VideoAreaComponentApi;
import tv.athena.live.base.component.BaseComponent;

@ComponentRegister(
    description = "视频域模块"
)
public class VideoAreaComponent extends BaseComponent {

  /**
   * Stays null until createViewModel runs, which is why onCreate checks it.
   */
  private VideoAreaViewModel viewModel = null;

  @Override
  public void onAllComponentsReady() {
    ((VideoAreaViewModel) componentViewModel).release();
  }

  @Override
  protected VideoAreaComponentApi createApi() {
    return new VideoAreaComponentApiImpl(this);
  }

  @Override
  protected VideoAreaView createView() {
    return new VideoAreaView(managerState);
  }

  @Override
  protected VideoAreaViewModel createViewModel() {
    viewModel = new VideoAreaViewModel();
    viewModel.setComponent3(this);
    return viewModel;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    if (viewModel != null) {
      viewModel.onCreate2(this);
    }
  }

  /**
   * Base cleanup runs first, then the view model is destroyed.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    ((VideoAreaViewModel) componentViewModel).destroy();

  }
}
