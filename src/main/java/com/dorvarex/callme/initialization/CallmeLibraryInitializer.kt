/*
 * Declares a ContentProvider that serves no data. Its onCreate only logs an error when no context
 * is attached and always reports success. Every query, type, insert, delete and update call
 * returns null or 0.
 */
package com.dorvarex.callme.initialization

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.util.Log

class CallmeLibraryInitializer : ContentProvider() {
    /**
     * Android creates ContentProviders during process start, before Application.onCreate.
     * Returning true marks the provider as loaded even when context is null.
     */
    override fun onCreate(): Boolean {
        if (context == null) {
            Log.e("LibraryInitializer", " CallmeLibraryInitializer init failed, context is null!!")
        }
        return true
    }

    /**
     * Every data operation is a no-op: the lookups return null and the changes report zero rows.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }
}
