/*
 * Base activity that ties the Athena activity-result interceptor and the component registry to the
 * activity lifecycle. onCreate obtains the interceptor and registers the activity, and onDestroy
 * releases both. Results reach the interceptor before the superclass sees them.
 * registerResultCallback only forwards to the interceptor, so it must be called after onCreate has
 * assigned the field.
 */
package tv.athena.platform.components;

import android.content.Intent;
import android.os.Bundle;

import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import tv.athena.core.interceptor.ActivityResultCallback;
import tv.athena.core.interceptor.ActivityResultInterceptor;
import tv.athena.core.sly.ComponentRegistry;

/**
 * Athena Engine FragmentActivity, inheriting this class can enable Athena engine related capabilities
 */
public abstract class AeFragmentActivity extends RxFragmentActivity {
    private ActivityResultInterceptor resultInterceptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resultInterceptor = ActivityResultInterceptor.Holder.getInstance();
        ComponentRegistry.INSTANCE.register(this);
    }

    public void registerResultCallback(ActivityResultCallback callback) {
        resultInterceptor.registerActivityResultInterceptor(callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the interceptor returns true it has handled the result, and the superclass never
        // sees it.
        if (resultInterceptor.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        resultInterceptor.onDestroy();
        ComponentRegistry.INSTANCE.unregister(this);
    }
}
