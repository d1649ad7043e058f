package com.dorvarex.callme.webview

import android.os.Bundle

/**
 * A web page shown full screen (H5 pages, pay pages). It is the dialog page in its full-page
 * form, with the same extras: yyweburl, yywebdata, webviewFeature, web_home_base_url, web_h5_pay.
 */
class JsSupportWebActivity : JsSupportDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        if (!intent.hasExtra(KEY_IS_HALF_DIALOG)) {
            intent.putExtra(KEY_IS_HALF_DIALOG, false)
        }
        super.onCreate(savedInstanceState)
    }
}
