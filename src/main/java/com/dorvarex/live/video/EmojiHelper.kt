/*
 * Turns a string-array resource of hex code-point strings into emoji characters and keeps them in
 * one process-wide list, so the resource is only read while that list is still empty.
 */
package com.dorvarex.live.video

import android.content.Context
import com.dorvarex.live.R
import java.util.ArrayList

object EmojiHelper {

    private val emojiCache = ArrayList<String>()
    private fun parseEmoji(emoji: String): String {
        var s = ""
        try {
            // Drops the first two characters and reads the rest as hex; a non-hex tail leaves an
            // empty string in the list.
            val word = emoji.substring(2)
            s = String(Character.toChars(Integer.parseInt(word, 16)))
        } catch (e: NumberFormatException) {
        }

        return s
    }

    fun getEmojiList(context: Context): ArrayList<String> {
        if (emojiCache.isNotEmpty()) {
            return emojiCache
        }
        val list = context.resources.getStringArray(R.array.live_room_emoji_list)
        list.mapTo(emojiCache) { parseEmoji(it) }
        return emojiCache
    }
}
