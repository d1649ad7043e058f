/*
 * Maps a dialog name to a priority number; getReader always returns the
 * ConfigurationPriorityReader object as the reader.
 */
package com.dorvarex.callme.dialogdispatcher.interfaces

import com.dorvarex.callme.dialogdispatcher.ConfigurationPriorityReader

interface IPriorityReader {
    /**
     * 数字越小，代表优先级越高
     */
    fun getPriority(dialogName: String): Int

    companion object {
        fun getReader(): IPriorityReader {
            return ConfigurationPriorityReader
        }
    }
}
