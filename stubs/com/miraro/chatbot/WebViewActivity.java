// Stand-in for the web page screen of the customer-service SDK (com.miraro.chatbot): shows the
// page of the "url" extra.
package com.miraro.chatbot;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class WebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            web.loadUrl(url);
        }
        setContentView(web);
    }
}
