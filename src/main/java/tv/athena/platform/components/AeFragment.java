/*
 * Base fragment that ties the Athena activity-result interceptor and the component registry to the
 * fragment lifecycle. onCreate obtains the interceptor and registers the fragment.
 * onActivityResult offers each result to the interceptor first. onDestroy releases the interceptor
 * and unregisters the fragment. onActivityResult and onDestroy rely on onCreate having run first,
 * because the interceptor field is assigned only there.
 */
package tv.athena.platform.components;

import android.content.Intent;
import android.os.Bundle;

import com.trello.rxlifecycle2.components.support.RxFragment;

import tv.athena.core.interceptor.ActivityResultInterceptor;
import tv.athena.core.sly.ComponentRegistry;

/**
 * Athena Engine Fragment, inheriting this class can enable Athena engine related capabilities
 */
public abstract class AeFragment extends RxFragment {
    private ActivityResultInterceptor resultInterceptor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resultInterceptor = ActivityResultInterceptor.Holder.getInstance();
        ComponentRegistry.INSTANCE.register(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A true return means the interceptor consumed the result, so the superclass dispatch is
        // skipped.
        if (resultInterceptor.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        resultInterceptor.onDestroy();
        ComponentRegistry.INSTANCE.unregister(this);
    }
}
