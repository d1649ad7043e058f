/*
 * A screen that attaches a ConversationFragment and opens a chat with the user whose numeric id is
 * typed into a text field.
 */
package com.im.hide.conversation

import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.im.hide.AppResources
import com.im.hide.ui.ChatActivity

class TestConversationActivity : AppCompatActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResources.LayoutRes2.activity_test_conversation)
        // add with only a tag attaches the fragment without a container view.
        // commitAllowingStateLoss avoids the exception thrown when state has already been saved.
        supportFragmentManager.beginTransaction().add(ConversationFragment(), "convation")
                .commitAllowingStateLoss()

        findViewById<Button>(AppResources.IdRes2.bt_start_conversation).setOnClickListener {
            val edit = findViewById<EditText>(AppResources.IdRes2.et_user_uid)
            val value = edit.text.toString()
            if (TextUtils.isEmpty(value)) {
                return@setOnClickListener
            }
            // Non-numeric text is ignored as well.
            val uid = value.toLongOrNull() ?: return@setOnClickListener
            ChatActivity.ChatLaunchBuilder(this, uid).start()
        }
    }


}
