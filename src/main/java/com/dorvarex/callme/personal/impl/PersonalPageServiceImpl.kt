/*
 * Starts the personal-page activities for callers holding only IPersonalPageService. Each method
 * forwards its arguments to a static start helper on the matching activity; the two profile
 * entries that take a uid use the same helper and differ only in the integer passed as its third
 * argument.
 */
package com.dorvarex.callme.personal.impl

import android.content.Context
import androidx.fragment.app.Fragment
import com.dorvarex.callme.personal.activity.PersonalAlbumActivity
import com.dorvarex.callme.personal.activity.PersonalPageActivity
import com.dorvarex.callme.personal.activity.SecretPhotoBrowserActivity
import com.dorvarex.callme.personal.activity.SelectAlbumActivity
import com.dorvarex.callme.personal.api.IPersonalPageService
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IPersonalPageService::class)
class PersonalPageServiceImpl : IPersonalPageService {
    override fun toSecretPhotoActivity(
        context: Context,
        photo_url: String,
        type: Int,
        isSecret: Boolean,
        resId: String,
        ownerUid: Long,
        pageFrom: String?
    ) {
        // All arguments are forwarded unchanged, including a null pageFrom.
        SecretPhotoBrowserActivity.start(context, photo_url, type, isSecret, resId, ownerUid, pageFrom)
    }

    override fun toSelectAlbumsActivity(fragment: Fragment, requestCode: Int) {
        // The request code comes back to the given fragment, not to an activity.
        SelectAlbumActivity.start( fragment, requestCode)
    }

    override fun toPersonalPage(context: Context, uid: Long) {
        // Passes 0 as the third argument; toPersonalPageFromMultiRoomInvite below passes 2 to the
        // same helper.
        PersonalPageActivity.startWithUid(context, uid, 0)
    }

    override fun toPersonalPageFromMultiRoomInvite(context: Context, uid: Long) {
        PersonalPageActivity.startWithUid(context, uid, 2)
    }

    override fun toPersonalEditPage(context: Context) {
        PersonalPageActivity.startEditPage(context)
    }

    override fun toPersonalAlbumActivity(
        context: Context,
        isPublic: Boolean

    ) {
        // The second argument to PersonalAlbumActivity.start is always null here; only isPublic
        // varies.
        PersonalAlbumActivity.start(context, null, isPublic)
    }
}
