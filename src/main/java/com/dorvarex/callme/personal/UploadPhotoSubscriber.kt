/*
 * Starts one remote upload of photoPaths[index] on each subscription and feeds the outcome to the
 * emitter through UploadPhotoCallback2. An index outside the array throws inside subscribe.
 */
package com.dorvarex.callme.personal

import com.dorvarex.callme.personal.utils.RemotePhotoUploader
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class UploadPhotoSubscriber(private val photoPaths: Array<String>, private val index: Int) : ObservableOnSubscribe<String> {
    override fun subscribe(it: ObservableEmitter<String>) {
        RemotePhotoUploader.uploadPhoto(photoPaths[index], UploadPhotoCallback2(it))
    }
}
