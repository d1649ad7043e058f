/*
 * Declares an adapter for a list of language strings. Its inner delegate accepts every item, gives
 * it one row layout, and writes the string into the language text view.
 */
package com.dorvarex.callme.personal.adapter

import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.personal.ResourceIds

/**
 * Passes null as both the context and the data list to the superclass.
 */
class LanguageAdapter protected constructor() : MultiItemTypeAdapter<String>(null, null) {

    private inner class LanguageItemDelegate constructor(var delegateLanguage: MutableList<String>) : ItemViewDelegate<String> {

        override fun isForViewType(item: String?, position: Int): Boolean {
            return isItemViewType(item, position)
        }

        /**
         * Always true, so every string, including null, matches this single delegate.
         */
        protected fun isItemViewType(item: String?, position: Int): Boolean {
            return true
        }

        override fun getItemViewLayoutId(): Int {
            return ResourceIds.layout.language_item
        }

        override fun convert(holder: CommonViewHolder, item: String?, position: Int) {
            convertItem(holder, item, position)
        }

        protected fun convertItem(holder: CommonViewHolder, languageStr: String?, position: Int) {
            // Binding is skipped when position is not below the size of delegateLanguage or the
            // string is null, so the row keeps its previous text.
            if (position < delegateLanguage.size && languageStr != null) {
                holder.setText(ResourceIds.id.anchor_language, languageStr!!)
            }
        }
    }
}
