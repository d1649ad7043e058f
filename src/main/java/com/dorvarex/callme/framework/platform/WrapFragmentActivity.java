/*
 * Hosts any Fragment named by class in an Intent extra, so a screen can be opened without its own
 * Activity. The static starters put the class name and an optional argument Bundle into the
 * Intent. onCreate reads them back, builds the fragment by reflection and adds it to the content
 * view. If the extras or the name are missing, the activity finishes.
 */
package com.dorvarex.callme.framework.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class WrapFragmentActivity extends BaseActivity {

    private static final String KEY_FRAGMENT_NAME = "KEY_FRAGMENT_NAME";
    private static final String KEY_ARGS = "KEY_ARGS";

    public static void startFragmentByClass(@NonNull Context context, @NonNull Class<? extends Fragment> fragment) {
        // No Bundle is passed, so the hosted fragment receives null arguments.
        startFragment(context, fragment.getName(), null);
    }

    public static void startFragment(@NonNull Context context, @NonNull String fragmentName, @Nullable Bundle bundle) {
        Intent intent = new Intent(context, WrapFragmentActivity.class);
        intent.putExtra(KEY_FRAGMENT_NAME, fragmentName);
        if (bundle != null) {
            intent.putExtra(KEY_ARGS, bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }

        try {
            String fragmentName = extras.getString(KEY_FRAGMENT_NAME);
            if (fragmentName == null) {
                finish();
                return;
            }

            // After recreation the FragmentManager restores the earlier fragment itself, so adding
            // a new one here would stack a second copy.
            if (savedInstanceState != null) {
                return;
            }
            Bundle args = extras.getBundle(KEY_ARGS);
            Class<?> clazz = Class.forName(fragmentName);
            // The class needs a public no-argument constructor. A bad name or constructor falls
            // into the catch, which only prints the trace and leaves the activity open with no
            // fragment.
            Fragment fragment = (Fragment) clazz.newInstance();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
