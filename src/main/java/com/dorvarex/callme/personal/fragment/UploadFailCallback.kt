/*
 * Reacts to update failures by showing a sensitive-words toast for code -42.
 */
package com.dorvarex.callme.personal.fragment

import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.callback.UpdateCallback

import io.reactivex.android.schedulers.AndroidSchedulers

import tv.athena.util.toast.ToastUtil

class UploadFailCallback : UpdateCallback {
    override fun uploadFail(errorCode: Int) {
        // Every other errorCode matches no branch and is ignored without any feedback.
        when (errorCode) {
            // -42: the submitted text contains sensitive words
            -42 -> {
                AndroidSchedulers.mainThread()
                ToastUtil.showToast(R.string.container_sensitive_words)
            }
        }
    }
}
