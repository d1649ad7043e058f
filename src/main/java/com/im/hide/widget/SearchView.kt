/*
 * A single-line EditText fills the layout. Its watcher passes the whole current text to the
 * listener after every change, one call per edit.
 */
package com.im.hide.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout

/**
 * The conversation search box: every edit hands the typed text to the listener.
 */
class SearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    fun interface SearchListener {
        fun onSearch(searchKey: CharSequence)
    }

    private var listener: SearchListener? = null
    /**
     * Setting its text from code also reaches the listener, just as typing does.
     */
    val editText: EditText = EditText(context).apply { setSingleLine() }

    init {
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Clearing the box sends an empty string; with no listener set, the edit is
                // dropped.
                listener?.onSearch(s?.toString() ?: "")
            }
        })
    }

    /**
     * Replaces any earlier listener; null stops delivery.
     */
    fun setSearchListener(listener: SearchListener?) {
        this.listener = listener
    }
}
