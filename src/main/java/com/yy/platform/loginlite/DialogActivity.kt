// Stand-in for the maker's loginlite verification dialog (not served by any registry).
package com.yy.platform.loginlite

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import org.json.JSONObject

/**
 * The step the login server asks for in between. With a "function" extra (a dynamic verification)
 * it asks for the code and hands it back as the dynCode; with a "url" extra (bind a phone) it
 * shows that page, which answers through `loginlite.onBindPhone(json)` with uid and credit.
 * Leaving without an answer reports a failure, so the waiting request ends.
 */
class DialogActivity : Activity() {
    private var answered = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("url")
        if (url != null) {
            val web = WebView(this)
            web.settings.javaScriptEnabled = true
            web.addJavascriptInterface(BindPhoneBridge(), "loginlite")
            setContentView(web)
            web.loadUrl(url)
            return
        }
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        val input = EditText(this)
        input.hint = intent.getStringExtra("function") ?: ""
        val ok = Button(this)
        ok.text = getString(android.R.string.ok)
        ok.setOnClickListener {
            answer(Event.Inform(Event.CODE_SUCCESS, Event.VerifyBean(input.text.toString())))
            finish()
        }
        layout.addView(input, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.addView(ok, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setContentView(layout)
    }

    private fun answer(inform: Event.Inform<Event.VerifyBean>) {
        if (answered) return
        answered = true
        Event.getInstance().notifyVerify(inform)
    }

    inner class BindPhoneBridge {
        @JavascriptInterface
        fun onBindPhone(json: String) {
            val obj = JSONObject(json)
            answered = true
            Event.getInstance().notifyBindPhone(Event.Inform(Event.CODE_BIND_PHONE_SUCCESS,
                Event.BindPhoneBean(obj.optString("uid"), obj.optString("credit"), json)))
            runOnUiThread { finish() }
        }
    }

    override fun onDestroy() {
        if (!answered) {
            answered = true
            if (intent.getStringExtra("url") != null) {
                Event.getInstance().notifyBindPhone(Event.Inform(Event.CODE_FAIL, null))
            } else {
                Event.getInstance().notifyVerify(Event.Inform(Event.CODE_FAIL, null))
            }
        }
        super.onDestroy()
    }
}
