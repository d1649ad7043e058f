/*
 * Each test opens JsSupportWebActivity through toJSSupportedWebView with an http page address and
 * builds the activity from the intent the service started. It finds the WebView by walking the
 * view tree. The tests check four things. The loaded URL is switched to https and carries
 * countryCode and language, and the AndroidJSInterfaceV2 bridge turns a ui/toast call into a
 * toast. A recreated screen loads the page again, and an SSL-error dialog is not brought back
 * after recreation. A gone renderer leads to the old WebView being destroyed and a new one loading
 * the same page. The main looper is idled after each step so posted work runs before the checks.
 */
package com.dorvarex.callme.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.dorvarex.callme.webview.api.IWebViewService;
import com.dorvarex.callme.webview.jsapi.JsApiBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import tv.athena.core.axis.ServiceAxis;

/** An H5 page opens with the common URL parameters, and the page can call the app; a page whose renderer is gone loads again in a new web view. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void pageOpensWithCommonParamsAndAnswersItsJsCalls() {
        IWebViewService service = ServiceAxis.getService(IWebViewService.class);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        service.toJSSupportedWebView(from, "http://m.hamo.tv/help");
        Intent started = shadowOf(from).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(JsSupportWebActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = findWebView(page.getWindow().getDecorView());
        assertNotNull(webView);
        Uri loaded = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        // The page was requested over http, so this prefix shows the scheme was switched to https
        // before loading.
        assertTrue(loaded.toString().startsWith("https://m.hamo.tv/help"));
        assertNotNull(loaded.getQueryParameter("countryCode"));
        assertNotNull(loaded.getQueryParameter("language"));

        // The bridge is looked up by the name it is registered under, and the cast fails if a
        // different object is registered there.
        JsApiBridge bridge = (JsApiBridge) shadowOf(webView).getJavascriptInterface("AndroidJSInterfaceV2");
        // The page's call is made directly with a null last argument, and its msg field must
        // become the toast text.
        bridge.invoke("ui", "toast", "{\"msg\":\"hello from the page\"}", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello from the page", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageIsShownAgainWhenItsScreenIsRecreated() {
        IWebViewService service = ServiceAxis.getService(IWebViewService.class);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        service.toJSSupportedWebView(from, "http://m.hamo.tv/help");
        Intent started = shadowOf(from).getNextStartedActivity();
        ActivityController<JsSupportWebActivity> controller = Robolectric.buildActivity(JsSupportWebActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the activity and builds a new instance, so controller.get() below
        // returns the new one and its WebView.
        controller.recreate(); // a rotation
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = findWebView(controller.get().getWindow().getDecorView());
        assertNotNull(webView);
        assertNotNull(shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://m.hamo.tv/help"));
    }

    @Test
    public void certificateQuestionIsNotLeftBlankWhenItsScreenIsRecreated() {
        IWebViewService service = ServiceAxis.getService(IWebViewService.class);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        service.toJSSupportedWebView(from, "http://m.hamo.tv/help");
        ActivityController<JsSupportWebActivity> controller =
                Robolectric.buildActivity(JsSupportWebActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = findWebView(controller.get().getWindow().getDecorView());
        // The client is called with null for both the handler and the error, and must still show
        // its question dialog tagged "NormalDialog".
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("NormalDialog"));

        controller.recreate(); // a rotation: the question's texts and answers are gone with the old page
        shadowOf(Looper.getMainLooper()).idle();

        // The dialog tag is looked up again in the new instance's fragment manager, where it must
        // be absent.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("NormalDialog"));
    }

    @Test
    public void pageLoadsAgainInANewWebViewWhenItsRendererIsGone() {
        IWebViewService service = ServiceAxis.getService(IWebViewService.class);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        service.toJSSupportedWebView(from, "http://m.hamo.tv/help");
        Activity page = Robolectric.buildActivity(JsSupportWebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView dead = findWebView(page.getWindow().getDecorView());
        // A null detail is passed for the gone renderer, so the client must cope without it.
        shadowOf(dead).getWebViewClient().onRenderProcessGone(dead, null);
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = findWebView(page.getWindow().getDecorView());
        // The old WebView must be destroyed, and the WebView now in the tree must be a different
        // object.
        assertTrue(shadowOf(dead).wasDestroyCalled());
        assertNotSame(dead, webView);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://m.hamo.tv/help"));
    }

    private static WebView findWebView(android.view.View view) {
        // Searches depth first and returns the first WebView in child order, or null if there is
        // none.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
