/*
 * Hosts AlbumPickFragment under a title bar whose color, orientation and cancel button come from
 * launch extras. start() launches it for a result. On a fresh create the fragment is added with
 * the same extras, and its choice comes back through the result it sets on this activity. Cancel
 * and back both finish with RESULT_OK and no data.
 */
package com.dorvarex.callme.photopick;

import com.dorvarex.callme.R;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvarex.callme.framework.platform.BaseActivity;

import tv.athena.widget.titlebar.SimpleTitleBar;

/**
 * @Description：相册选择主Activity
 */
public class AlbumPickActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.layout_photo_pick_albums);

        // After recreation, the bundle written by onSaveInstanceState is used in place of the
        // launch extras.
        Bundle state;
        if (saveInstanceState != null) {
            state = saveInstanceState;
        } else {
            state = getIntent().getExtras();
        }

        // 0 is passed to setBg when no color was given.
        int themeColorResId = state.getInt("params_theme_color_res_id", 0);     // 设置主题色
        boolean requestLandscape = state.getBoolean("params_request_landscape", false);
        if (requestLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        SimpleTitleBar titleBar = findViewById(R.id.title_photo_pick);
        titleBar.setTitlte(getString(R.string.str_photos_album_pick_title));
        titleBar.setBg(themeColorResId);

        // Read from the intent, not from state; the intent is kept across recreation, so the
        // outcome is the same.
        if (!getIntent().getBooleanExtra("params_hide_title_right", false)) {
            View right = getLayoutInflater().inflate(R.layout.layout_titlebar_right_text_extra, null);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
            TextView textRight = right.findViewById(R.id.tv_right_button);
            textRight.setText(getString(R.string.str_my_message_cancel));
            titleBar.setRightView(right);
        }

        // Only on a fresh create; after recreation the fragment manager restores the existing
        // fragment, and replacing it would discard its state.
        if (saveInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.web_content, AlbumPickFragment.newInstance(getIntent().getExtras()), null)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Values come from the intent, so both keys are saved even when the launch omitted them,
        // holding their defaults.
        outState.putInt("params_theme_color_res_id", getIntent().getIntExtra("params_theme_color_res_id", 0));
        outState.putBoolean("params_request_landscape", getIntent().getBooleanExtra("params_request_landscape", false));
    }

    /**
     * Calling super lets the result of the fragment's startActivityForResult reach
     * AlbumPickFragment.onActivityResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    public static void start(Activity activity, int requestCode, Bundle extra) {
        final Intent intent = new Intent(activity, AlbumPickActivity.class);
        intent.putExtras(extra);
        activity.startActivityForResult(intent, requestCode);
    }
}
