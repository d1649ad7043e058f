/*
 * A loading dialog configured by a serializable Builder. build() stores the Builder in the
 * arguments Bundle, and onCreate reads it back, so the configuration lives in the arguments and
 * not only in a field. onCreate picks the window style. onCreateView inflates the layout and shows
 * optional text plus either an SVGA animation or, on API 19 and lower, a plain ProgressBar.
 * onStart applies the size, dim amount, cancel rules and key listener to the window, and back-key
 * presses go to an optional OnKeyDownListener.
 */
package com.dorvarex.callme.framework.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StyleRes;

import com.dorvarex.callme.framework.ResourceIds;
import com.opensource.svgaplayer.SVGAImageView;

import java.io.Serializable;

import tv.athena.klog.api.KLog;

public class LoadingDialog extends BaseDialog implements DialogInterface.OnKeyListener {
    private static final String TAG = "LoadingDialog";
    private static final String ARG_BUILDER = "ARG_BUILDER";

    /**
     * Kept only in a field, not in the Builder, so it is not part of the arguments.
     */
    private OnKeyDownListener keyDownListener;
    private SVGAImageView svgaProgress;
    private ProgressBar progressBar;
    private TextView contentView;
    private Builder builder;
    private DialogListener dismissListener;

    public interface DialogListener extends Serializable {
        void onDismiss();
    }

    /**
     * Private, so instances come only from Builder.build().
     */
    private static LoadingDialog newInstance(Builder builder) {
        KLog.info(TAG, "newInstance，" + builder);

        LoadingDialog dialog = new LoadingDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BUILDER, builder);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Defaults: both cancel options true; styleId 0, which selects the framework LoadingDialog
     * style; width and height 0, which give a 100 by 100 dp window; and amount -1, which keeps the
     * theme's dim.
     */
    public static class Builder implements Serializable {
        private String content;
        @StyleRes private int styleId;
        private boolean canceledOnTouchOutside = true;
        private boolean cancelable = true;
        private float amount = -1;

        public Builder() {
        }

        /**
         * {@link #height}{@link #width}必须要一起设置才有效
         *
         * @param height px
         */
        private int height;
        private int width;
        private boolean showFullScreen;

        public Builder showFullScreen(boolean showFullScreen) {
            this.showFullScreen = showFullScreen;
            return this;
        }

        public Builder text(String text) {
            content = text;
            return this;
        }

        public Builder style(@StyleRes int styleId) {
            this.styleId = styleId;
            return this;
        }

        /**
         * 设置dialog高度
         *
         * @param height px
         */
        public Builder height(int height) {
            this.height = height;
            return this;
        }


        /**
         * 设置dialog宽度
         *
         * @param width px
         */
        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceled) {
            this.canceledOnTouchOutside = canceled;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setDimAmount(float amount) {
            this.amount = amount;
            return this;
        }

        public LoadingDialog build() {
            return LoadingDialog.newInstance(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // readArguments must run before setupStyle, because setupStyle and every later callback
        // read builder.
        readArguments();
        setupStyle();
    }

    private void setupStyle() {
        // The unset styleId of 0 falls back to ResourceIds.style.LoadingDialog; STYLE_NO_TITLE is
        // used either way.
        if (builder.styleId != 0) {
            setStyle(STYLE_NO_TITLE, builder.styleId);
        } else {
            setStyle(STYLE_NO_TITLE, ResourceIds.style.LoadingDialog);
        }
    }

    private void readArguments() {
        Bundle args = getArguments();
        // Needs the arguments set by newInstance; without them getArguments() returns null and
        // this line throws.
        builder = (Builder) args.getSerializable(ARG_BUILDER);
        KLog.info(TAG, "builder: " + builder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by super is discarded, and this layout is always used.
        super.onCreateView(inflater, container, savedInstanceState);
        applyFullScreen();

        View view = inflater.inflate(ResourceIds.layout.framework_dialog_loading, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // When no dialog exists yet, onGetLayoutInflater is called first so the dialog is built
        // before super.onActivityCreated uses it.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    private void applyFullScreen() {
        // Does nothing unless showFullScreen is set and the dialog and its window already exist
        // when the view is created.
        if (getDialog() != null && getDialog().getWindow() != null && builder.showFullScreen) {
            // FLAG_FULLSCREEN hides the status bar, and the UI flags hide the navigation bar in
            // sticky immersive mode, so a swipe shows the bars only for a moment.
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            getDialog().getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        }
    }

    private void initViews(View view) {
        contentView = view.findViewById(ResourceIds.id.content);

        // 文字内容和样式是否可以自定义？（目前没用到）
        if (!TextUtils.isEmpty(builder.content)) {
            contentView.setText(builder.content);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }

        svgaProgress = view.findViewById(ResourceIds.id.loading_progress);
        progressBar = view.findViewById(ResourceIds.id.loading_progress_bar);

        // API 19 and lower get the ProgressBar in place of the SVGA animation; on newer versions
        // the SVGA view is drawn through a hardware layer.
        if (Build.VERSION.SDK_INT <= 19) {
            svgaProgress.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            svgaProgress.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            svgaProgress.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }
      
    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = this.getDialog();
        if (dialog != null) {
            // 设置宽高；含透明度
            if (dialog.getWindow() != null) {
                // Both values must be non-zero: for example, width 300 with height 0 is ignored,
                // and the window falls back to 100 by 100 dp.
                if (builder.width != 0 && builder.height != 0) {
                    dialog.getWindow().setLayout(builder.width, builder.height);
                } else {
                    dialog.getWindow().setLayout(dpToPx(100), dpToPx(100));
                }

                // Negative amounts, including the default of -1, leave the theme's dim unchanged;
                // 0 turns dimming off.
                if (builder.amount >= 0) {
                    dialog.getWindow().setDimAmount(builder.amount);
                }
            }

            // 设置dialog特性
            dialog.setCancelable(builder.cancelable);// 按返回键能否取消
            dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);// 点击外部能否取消
            // The dialog itself receives key events, so they reach onKey below and then the
            // optional listener.
            dialog.setOnKeyListener(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The cast truncates toward zero: 100 dp at a density of 2.625 gives 262.5, which becomes
        // 262 px.
        return (int) (dp * displayMetrics.density);
    }

    /**
     * 按下返回键时交给监听器处理
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // With a listener, a back-key ACTION_DOWN is consumed and forwarded. Every other event,
        // including the back key's release, returns false and is left to the dialog. Without a
        // listener, no key is consumed.
        if (keyDownListener != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                keyDownListener.onKeyDown(dialog, keyCode, event);
                return true;
            }

            return false;
        }

        return false;
    }

    public void setOnKeyDownListener(OnKeyDownListener keyDownListener) {
        this.keyDownListener = keyDownListener;
    }

    @Override
    protected String getDialogTag() {
        return "login_dialog";
    }
}
