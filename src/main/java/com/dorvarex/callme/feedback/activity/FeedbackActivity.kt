/*
 * Screen for sending a feedback report. The submit click checks the message and builds a
 * CustomFeedbackData from the message, contacts, AccountProvider.uid and the hdid from IHiido. It
 * hands that to IFeedbackLogService and ends the screen.
 */
package com.dorvarex.callme.feedback.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.dorvarex.callme.R
import com.dorvarex.callme.feedback.CustomFeedbackData
import com.dorvarex.callme.feedback.IFeedbackLogService
import com.dorvarex.callme.hiido.api.IHiido
import tv.athena.auth.api.AccountProvider
import tv.athena.core.axis.ServiceAxis

/**
 * The user writes a message and how to reach them; it is sent with the app's logs and the screen
 * closes with RESULT_OK once the report is on its way.
 */
class FeedbackActivity : AppCompatActivity() {

    companion object {
        /**
         * Started for a result, so the caller's onActivityResult gets requestCode. RESULT_OK comes
         * only after a submit; backing out leaves the default RESULT_CANCELED.
         */
        fun start(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, FeedbackActivity::class.java), requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.feedback_activity)
        val message = findViewById<EditText>(R.id.et_feedback_content)!!
        val contacts = findViewById<EditText>(R.id.et_feedback_contacts)!!
        findViewById<Button>(R.id.btn_feedback_submit)!!.setOnClickListener {
            val text = message.text.toString().trim()
            // A blank or whitespace-only message keeps the screen open and shows a toast; contacts
            // may be left empty.
            if (text.isEmpty()) {
                Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val data = CustomFeedbackData.Builder("chatlive-android", AccountProvider.uid, text)
                .withContacts(contacts.text.toString().trim())
                .withAttachment(ServiceAxis.getService(IHiido::class.java)?.hdid)
                .build()
            ServiceAxis.getService(IFeedbackLogService::class.java)?.feedback(data)
            // The sent toast and RESULT_OK follow right after the hand-off, whether or not a
            // service was found; the upload's outcome is not awaited.
            Toast.makeText(this, R.string.feedback_sent, Toast.LENGTH_SHORT).show()
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
