/*
 * Lets the user pick local media from a folder-grouped grid and hands the picks back to the host
 * activity, which has to implement RSCallback. A serialized ResourceConfig from the arguments
 * drives the whole screen: it sets which bars show, the grid span, the selection mode, the limit,
 * the filters and the crop options. loadData starts a presenter that feeds folders back through
 * showData, which fills the grid and the folder list. Grid taps pass through the selectable
 * filters and the max count; in single-select mode a tap either returns at once or first opens the
 * crop screen, whose output comes back in onActivityResult. Every return path ends in
 * compressAndReturn, which compresses on a pool thread and posts the list to the activity on the
 * UI thread.
 */
package com.dralavo.imgselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavo.imgselector.adapter.ResourceAdapter;
import com.dralavo.imgselector.adapter.ResourceFolderAdapter;
import com.dralavo.imgselector.compress.CompressFileHelper;
import com.dralavo.imgselector.filter.SelectableFilter;
import com.dralavo.imgselector.loader.LocalResource;
import com.dralavo.imgselector.loader.LocalResourceFolder;
import com.dralavo.imgselector.luban.OnRenameListener;
import com.dralavo.imgselector.mvp.IResourceSelectorView;
import com.dralavo.imgselector.utils.MediaDomainHelper;
import com.dralavo.imgselector.widget.GridItemDecoration;
import com.guoxiaoxing.phoenix.compress.video.VideoCompressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从本地选择图片 fragment
 */
public class ResourceSelectorFragment extends RSBaseFragment implements IResourceSelectorView {
    /**
     * Request code for the crop screen; onActivityResult matches it to pick up cropOutputFile.
     */
    private static final int RQ_IMAGE_CROP = 88;
    /**
     * Request code for the album screen. The grid's first cell launches that screen with the
     * literal 99, which equals this value, so its result is routed to the album branch of
     * onActivityResult.
     */
    private static final int RQ_ALBUM_SELECTOR = 99;
    private TextView titleView;

    /**
     * Created in loadData; it loads folders and reports back through showData and the loading-view
     * methods.
     */
    private com.dralavo.imgselector.mvp.ResourceSelectorPresenter presenter;
    private TextView currentFolderText;
    private ImageView folderTriangle;

    private FrameLayout folderLayout;
    private View folderBgView;
    private RecyclerView folderRecyclerView;

    private View bottomLayoutRl;
    private TextView cancelButton;
    private TextView bottomConfirmButton;
    /**
     * Confirm in the title bar. Together with bottomConfirmButton it is one of two buttons that
     * both call returnSelectedResources.
     */
    private TextView confirmButton;

    private ViewGroup titleBar;
    private View bottomBar;
    private View loadingBackground;
    private View loadingProgress;

    private ResourceAdapter resourceAdapter;
    private ResourceFolderAdapter folderAdapter;
    /**
     * Read in onViewCreated. Nearly every later method dereferences it, so the rest of the
     * fragment assumes it was present.
     */
    private ResourceConfig config;
    private List<SelectableFilter> selectableFilters;
    /**
     * Target file of the crop in progress. It survives recreation through onSaveInstanceState, so
     * onActivityResult can still wrap it after the fragment is rebuilt.
     */
    private File cropOutputFile;

    /**
     * Stores the config under the key CONFIG, the same key that onViewCreated reads back.
     */
    static ResourceSelectorFragment newInstance(ResourceConfig config) {
        Bundle args = new Bundle();
        args.putSerializable("CONFIG", config);
        ResourceSelectorFragment fragment = new ResourceSelectorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rs_fragment_selector_callme, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the saved crop target only when none is set yet, so a value already held in
        // memory is not replaced.
        if (savedInstanceState != null && cropOutputFile == null) {
            cropOutputFile = (File) savedInstanceState.getSerializable("crop_output_file");
        }

        final Bundle bundle = getArguments();
        config = (ResourceConfig) ((bundle == null) ? null : bundle.getSerializable("CONFIG"));
        // With no config, views are neither bound nor wired and only a toast is shown.
        if (config == null) {
            Toast.makeText(view.getContext(), "ResourceConfig " + getString(R.string.rs_select_param_error), Toast.LENGTH_SHORT).show();
            return;
        }

        // bindViews must run first, because bindListeners attaches listeners to the adapters and
        // views that it assigns.
        bindViews(view);
        bindListeners(view);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only while a crop target exists, under the same key that onViewCreated reads.
        if (cropOutputFile != null) {
            outState.putSerializable("crop_output_file", cropOutputFile);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the bottom confirm label and enabled state from any preselected items, after the
        // adapters exist.
        updateConfirmState();
    }

    private void bindViews(View view) {

        titleView = view.findViewById(R.id.title_tv);

        titleBar = view.findViewById(R.id.actoinbar_layout);

        RecyclerView recyclerView = view.findViewById(R.id.res_recycler_iew);
        confirmButton = view.findViewById(R.id.confirm_tv);

        currentFolderText = view.findViewById(R.id.curr_folder_tv);
        folderTriangle = view.findViewById(R.id.triangle);

        folderBgView = view.findViewById(R.id.folder_bg_view);
        folderLayout = view.findViewById(R.id.folder_layout);
        bottomBar = view.findViewById(R.id.bottom_layout);
        loadingProgress = view.findViewById(R.id.loading_pb);

        folderRecyclerView = view.findViewById(R.id.folder_recycler_view);

        loadingBackground = view.findViewById(R.id.loading_background);

        cancelButton = view.findViewById(R.id.cancel_tv);
        bottomConfirmButton = view.findViewById(R.id.bottom_confirm_tv);
        bottomLayoutRl = view.findViewById(R.id.bottom_layout_rl);


        // This step can only hide bars; it never makes one visible.
        applyBarVisibility();

        // The loader is instantiated from the configured class name. A null result stops the
        // screen with an exception, because both adapters need the loader to draw thumbnails.
        ImageLoader imageLoader = MediaDomainHelper.createImageLoader(config.getImageLoader());
        if (imageLoader == null) {
            throw new RuntimeException(
                    "Unable to instantiate ImageLoader " + config.getImageLoader() +
                            ": make sure class name exists, is public, and has an empty constructor that is public");
        }

        // Kept in a field so that onResourceClicked can run each filter before it selects an item.
        selectableFilters = config.getSelectableFilters();

        // Converts the 2 dp grid spacing to pixels, rounding to nearest. On density 3.0 this gives
        // 2*3+0.5 = 6.5, which the cast turns into 6 px.
        final float dp = getResources().getDisplayMetrics().density;
        // The adapter starts from the config's preselected list and gets the filters, the
        // selection mode and the max count.
        resourceAdapter = new ResourceAdapter(view.getContext(), imageLoader,
                config.getSelectedList(), selectableFilters, config.isMultiSelect());
        resourceAdapter.attachRecyclerView(recyclerView);
        resourceAdapter.setMaxNumber(config.getMaxNumber());

        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), config.getSpanCount()));
        recyclerView.addItemDecoration(new GridItemDecoration((int) (2 * dp + 0.5), 0));
        recyclerView.setAdapter(resourceAdapter);

        folderAdapter = new ResourceFolderAdapter(view.getContext(), imageLoader);
        folderRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL);
        // The divider is sized to the screen width and 1 px high. If the drawable is missing, the
        // decoration keeps its default divider.
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.mp_folder_item_divider_callme);
        if(drawable != null){
            drawable.setBounds(0, 0, getResources().getDisplayMetrics().widthPixels, 1);
            dividerItemDecoration.setDrawable(drawable);
        }
        folderRecyclerView.addItemDecoration(dividerItemDecoration);

        folderRecyclerView.setAdapter(folderAdapter);
    }

    private void applyBarVisibility() {
        if (!config.isShowTitleBar()) titleBar.setVisibility(View.GONE);
        if (!config.isShowBottomBar()) bottomBar.setVisibility(View.GONE);
    }

    private void bindListeners(View view) {
        // Back and cancel both finish the host activity without returning anything.
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelectedResources();
            }
        });
        bottomConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelectedResources();
            }
        });

        // A tap on the bottom bar toggles the folder panel, based on its current visibility.
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFolderOpen()) {
                    closeFolderPanel();
                } else {
                    openFolderPanel();
                }
            }
        });
        // A tap on the folder overlay itself closes the panel.
        folderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFolderPanel();
            }
        });

        resourceAdapter.setOnItemClickListener(new com.dralavo.imgselector.adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Ignores positions outside the current data, such as a click that arrives after
                // the data has changed.
                if (position < 0 || position >= resourceAdapter.getItemCount()) return;
                // the first item opens the album picker
                if (position == 0) {
                    // Position 0 is the album entry rather than a resource. Its result comes back
                    // in onActivityResult under RQ_ALBUM_SELECTOR.
                    ResourceSelectorAPI.from(ResourceSelectorFragment.this).requestCode(99).openAlbum();
                } else {
                    LocalResource res = resourceAdapter.getItem(position);
                    onResourceClicked(res, position);
                }
            }
        });

        folderAdapter.setOnItemClickListener(new com.dralavo.imgselector.adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (position < 0 || position >= folderAdapter.getItemCount()) return;
                LocalResourceFolder folder = folderAdapter.getItem(position);
                // Switching folders marks the new folder, swaps the grid data, updates the label
                // and then closes the panel.
                folderAdapter.setSelectedFolder(folder);
                resourceAdapter.setData(folder.getResourceList());
                currentFolderText.setText(folder.getName());
                closeFolderPanel();
            }
        });

    }

    @Override
    void loadData() {
        // The presenter gets a loader manager tied to this fragment, the converted load type and
        // the display filters. attach must precede loadResources, and the folders then arrive in
        // showData.
        presenter = new com.dralavo.imgselector.mvp.ResourceSelectorPresenter(getContext(), this,
                LoaderManager.getInstance(this),
                com.dralavo.imgselector.helper.ResourceHelper.toLoadType(config.getType()),
                config.getDisplayFilters());
        presenter.attach(this);
        presenter.loadResources();
    }


    /**
     * In multi-select the label shows the selected count and the button is disabled at zero. In
     * single-select the whole bottom row is hidden, because a tap returns at once.
     */
    private void updateConfirmState() {
        if (config.isMultiSelect()) {
            final int count = resourceAdapter.getSelectedList().size();
            bottomConfirmButton.setText(getString(R.string.rs_select_confirm_selnum, count));
            bottomConfirmButton.setEnabled(count > 0);
            bottomConfirmButton.setVisibility(View.VISIBLE);
        } else {
            bottomLayoutRl.setVisibility(View.GONE);
        }
    }

    private void showFolderResources(String folderName, List<LocalResource> resources) {
        // A null name is shown as an empty label.
        currentFolderText.setText(folderName == null ? "" : folderName);
        resourceAdapter.setData(resources);
    }


    /**
     * In multi-select, tapping a selected item deselects it without running any checks. Otherwise
     * each filter may veto the pick and the first false stops it; then the limit applies, so with
     * a max of 9 and 9 already picked, a 10th tap only shows a toast.
     */
    private void onResourceClicked(@NonNull LocalResource res, int position) {
        if (config.isMultiSelect()) {
            if (resourceAdapter.isSelected(position)) {
                resourceAdapter.toggleSelect(res);
            } else {
                if (selectableFilters != null && selectableFilters.size() > 0) {
                    for (SelectableFilter filter : selectableFilters) {
                        if (!filter.selectable(titleView.getContext(), resourceAdapter.getSelectedList(), res)) {
                            return;
                        }
                    }
                }

                final int checkedCount = resourceAdapter.getSelectedList().size();
                if (checkedCount >= config.getMaxNumber()) {
                    showToast(getString(R.string.rs_select_max_select_num, config.getMaxNumber()));
                    return;
                }
                resourceAdapter.toggleSelect(res);
            }
            // Refreshes the count after every change, including a deselect.
            updateConfirmState();
        } else {
            // Single-select runs the same filters, then selects the item and either crops it or
            // returns it.
            if (selectableFilters != null && selectableFilters.size() > 0) {
                for (SelectableFilter filter : selectableFilters) {
                    if (!filter.selectable(titleView.getContext(), resourceAdapter.getSelectedList(), res)) {
                        return;
                    }
                }
            }
            // Selecting first puts the item in the adapter's selected list, which
            // returnSelectedResources reads.
            resourceAdapter.toggleSelect(res);
            if (needsCrop(res)) {
                startCrop(res);
            } else {
                returnSelectedResources();
            }
        }
    }

    /**
     * Only resources of type 1 are cropped, and only when the config asks for cropping.
     */
    private boolean needsCrop(LocalResource res) {
        if (res.type != 1) return false;
        return config.needCrop();
    }

    private void startCrop(@NonNull LocalResource res) {
        ResourceImageCropActivity.CropOption corpOption = new ResourceImageCropActivity.CropOption();
        // The aspect stays at the option's default only when Y is at most 0 and either auto aspect
        // is on or X is at most 0. For example, X=0 and Y=0 skips this step, while X=4 and Y=3
        // with auto aspect off copies 4:3.
        if ((config.isAutoAspect() || config.getCropAspectX() <= 0) && config.getCropAspectY() <= 0) {
            //auto aspect
        } else {
            corpOption.aspectX = config.getCropAspectX();
            corpOption.aspectY = config.getCropAspectY();
        }
        corpOption.outputX = config.getCropOutputX();
        corpOption.outputY = config.getCropOutputY();
        corpOption.outputFormat = com.dralavo.imgselector.helper.ResourceHelper.toOutputFormat(config.getCropOutputFormat());
        // The output file is created before the launch so onActivityResult can wrap it, and
        // onSaveInstanceState persists it meanwhile.
        cropOutputFile = com.dralavo.imgselector.helper.ResourceHelper.createCropOutputFile(titleView.getContext(), corpOption.outputFormat);
        ResourceImageCropActivity.start(this, Uri.fromFile(new File(res.path)),
                Uri.fromFile(cropOutputFile), corpOption, RQ_IMAGE_CROP);
    }

    private void returnSelectedResources() {
        // Passes the adapter's live selected list; deliverResult clears that list after the
        // callback.
        compressAndReturn(resourceAdapter.getSelectedList());
    }

    private void compressAndReturn(@NonNull ArrayList<LocalResource> srcList) {
        final FragmentActivity activity = getActivity();
        if (activity == null) return;

        // The host activity must implement RSCallback, or this throws before any work starts.
        final boolean implementCallback = activity instanceof RSCallback;
        if (!implementCallback) {
            throw new RuntimeException(activity.toString()
                    + " must implements " + RSCallback.class.toString());
        }

        // The result is filled in a fixed order: gifs here on the calling thread, then compressed
        // images, then videos on the pool thread.
        final ArrayList<LocalResource> result = new ArrayList<>(srcList.size());

        final List<String> imagePaths = new ArrayList<>(srcList.size());
        final List<LocalResource> videos = new ArrayList<>();
        final List<LocalResource> images = new ArrayList<>();

        // Resources whose type is not 1 go to the video list. Type-1 gifs pass through unchanged,
        // and all other type-1 items are batched by path for image compression.
        for (LocalResource res : srcList) {
            if (res.type != 1) {
                videos.add(res);
            } else {
                if (res.mimeType.equals("image/gif")) {
                    result.add(res);
                } else {
                    imagePaths.add(res.path);
                    images.add(res);
                }
            }
        }

        // The loading view stays up until deliverResult hides it.
        showLoadingView();

        // Both output directories are resolved and created up front, on the calling thread.
        final String compressDir = getCompressDir();
        final String videoDir = getVideoDir();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {

                // Compresses every non-gif image in one batch into compressDir. On any exception
                // the original image entries are added instead, so a failure still returns the
                // items.
                if (images.size() > 0) {
                    try {
                        List<File> results = com.dralavo.imgselector.luban.Luban.with(requireContext())
                                .load(imagePaths)
                                .setFocusAlpha(true)
                                .setTargetDir(compressDir)
                                .ignoreBy(100)
                                .setRenameListener(new OnRenameListener() {
                                    @Override
                                    public String rename(String filePath) {
                                        // For example, "/sd/a/photo.jpg" becomes the generated
                                        // prefix plus "_photo.png".
                                        return buildOutputName(filePath, ".png");
                                    }
                                })
                                .get();
                        for (File file : results) {
                            LocalResource res = LocalResource.createImageTypeLocalResource(file);
                            result.add(res);
                        }
                    } catch (Exception e) {
                        Log.e("ResourceSelector", "compress image failed, " + e.getMessage(), e);
                        result.addAll(images);
                    }
                }

                // Videos are compressed one at a time. The empty extension keeps the source one,
                // so "/x/clip.mp4" becomes prefix_clip.mp4 in videoDir.
                for (LocalResource res : videos) {
                    final String srcFilePath = res.path;
                    String outputFilePath = videoDir + File.separator + buildOutputName(srcFilePath, "");
                    LocalResource insertResource = null;
                    try {
                        String outputPath = VideoCompressor.getInstance()
                                .compressVideo(srcFilePath, outputFilePath, new com.dralavo.imgselector.compress.VideoCompressListener());
                        if (outputPath != null) {
                            // The new entry is built from the output file and also receives the
                            // source path.
                            insertResource = LocalResource.createVideoTypeLocalResource(
                                    new File(outputPath), srcFilePath);
                        }
                    } catch (Throwable e) {
                        Log.e("ResourceSelector", "compress video failed, " + e.getMessage()
                                + " src file path = " + srcFilePath, e);
                    }
                    // A null output path or any Throwable falls back to the original resource, so
                    // each video yields exactly one entry.
                    if (insertResource == null) {
                        insertResource = res;
                    }
                    result.add(insertResource);
                }

                // Called from the pool thread; deliverResult switches to the UI thread before
                // touching views or the callback.
                deliverResult(result);
            }
        });
    }

    private String getCompressDir() {
        // Creates the directory when it is absent and returns the path in either case.
        String compressDir = CompressFileHelper.getImageCompressDir(requireContext());
        File file = new File(compressDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return compressDir;
    }

    private String getVideoDir() {
        String compressDir = CompressFileHelper.getVideoCompressDir(requireContext());
        File file = new File(compressDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return compressDir;
    }

    private void deliverResult(@NonNull final ArrayList<LocalResource> result) {
        final Activity activity = getActivity();
        // Nothing is posted when the activity is gone or already destroyed.
        if (activity != null && !activity.isDestroyed()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoadingView();
                    ((RSCallback) activity).onReturnResult(result);
                    // The callback receives the separate result list; clearing the adapter's
                    // selection afterwards means the next confirm starts empty.
                    resourceAdapter.getSelectedList().clear();
                }
            });
        }
    }

    /**
     * Keeps only the part after the last '/', and the extension comes from newExt or else from the
     * source. For example, "/d/v.mp4" with "" gives prefix_v.mp4.
     */
    private String buildOutputName(String srcName, String newExt) {
        String head = CompressFileHelper.createFileNamePrefix();
        srcName = srcName.substring(srcName.lastIndexOf("/") + 1);
        String extension = newExt;
        if (extension == null || extension.isEmpty()) {
            extension = getExtension(srcName);
        }
        return head + "_" + stripExtension(srcName) + extension;
    }


    private String stripExtension(String filename) {
        // Cuts at the last dot: "a.tar.gz" gives "a.tar", ".nomedia" gives "", and a name with no
        // dot is returned as is.
        if ((filename != null) && (filename.length() > 0)) {
            int index = filename.lastIndexOf('.');
            if ((index > -1) && (index < (filename.length()))) {
                return filename.substring(0, index);
            }
        }
        return filename;
    }

    /**
     * Returns the text from the last dot, including the dot: "clip.mp4" gives ".mp4". A null or
     * empty name, or one with no dot, gives "".
     */
    private String getExtension(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int index = filename.lastIndexOf('.');

            if ((index > -1) && (index < (filename.length()))) {
                return filename.substring(index);
            }
        }
        return "";
    }


    /**
     * The overlay is made visible before the animations start so they can be seen; the triangle
     * then switches to its close icon.
     */
    private void openFolderPanel() {
        folderLayout.setVisibility(View.VISIBLE);
        Animation folderBgAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rs_alpha_in_callme);
        folderBgView.startAnimation(folderBgAnim);

        Animation folderAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rs_slide_in_from_bottom_callme);
        folderRecyclerView.startAnimation(folderAnim);
        folderTriangle.setImageResource(R.drawable.rs_ic_folder_handle_triangle_close_callme);
    }

    /**
     * Both animations share one listener, so the overlay becomes GONE when either of them ends.
     */
    private void closeFolderPanel() {
        Animation.AnimationListener folderAnimListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                folderLayout.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        Animation folderBgAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rs_alpha_out_callme);
        folderBgAnim.setAnimationListener(folderAnimListener);
        folderBgView.startAnimation(folderBgAnim);

        Animation folderAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rs_slide_out_to_bottom_callme);
        folderAnim.setAnimationListener(folderAnimListener);
        folderRecyclerView.startAnimation(folderAnim);
        folderTriangle.setImageResource(R.drawable.rs_ic_folder_handle_triangle_open_callme);
    }

    /**
     * Openness is read from the overlay's visibility, so the panel still counts as open until a
     * closing animation ends.
     */
    private boolean isFolderOpen() {
        return folderLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing when the fragment has no activity.
     */
    protected void showToast(String msg) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoadingView() {
        loadingBackground.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingView() {
        loadingBackground.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void showData(List<LocalResourceFolder> data) {
        LocalResourceFolder currFolder = folderAdapter.getSelectedFolder();
        if (currFolder == null && (data != null && data.size() > 0)) {
            currFolder = data.get(0);
        }
        if (currFolder == null) {
            showFolderResources("", new ArrayList<LocalResource>());
        } else {
            showFolderResources(currFolder.getName(), currFolder.getResourceList());
        }
        folderAdapter.setData(data, currFolder);
    }

    @Override
    public boolean isDestroy() {
        return this.isDetached();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final ArrayList<LocalResource> resourcesList = new ArrayList<>();
        if (requestCode == RQ_IMAGE_CROP && resultCode == Activity.RESULT_OK) {
            resourcesList.add(LocalResource.createImageTypeLocalResource(cropOutputFile));
            compressAndReturn(resourcesList);
        } else if (requestCode == RQ_ALBUM_SELECTOR && resultCode == Activity.RESULT_OK && data != null) {
            resourcesList.addAll((ArrayList<LocalResource>)
                    data.getSerializableExtra("select_result"));
            compressAndReturn(resourcesList);
        }
    }

    /**
     * Returns true when it consumed the back press by closing the folder panel, so the caller
     * should then skip its default handling.
     */
    public boolean handleBackPressed() {
        if (isFolderOpen()) {
            closeFolderPanel();
            return true;
        }
        return false;
    }


}
