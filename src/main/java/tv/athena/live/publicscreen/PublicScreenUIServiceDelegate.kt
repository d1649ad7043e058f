/*
 * Registered implementation of IPublicScreenUIService that forwards every call, with the same
 * arguments, to the PublicScreenUIServiceImpl singleton, which does the fragment work.
 */
package tv.athena.live.publicscreen

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.selnovel.live.publicscreen.IPublicScreenUIService
import com.selnovel.live.publicscreen.viewholder.BaseViewHolder
import tv.athena.annotation.ServiceRegister
import tv.athena.live.publicscreen.service.PublicScreenUIServiceImpl

@ServiceRegister(serviceInterface = IPublicScreenUIService::class)
class PublicScreenUIServiceDelegate : IPublicScreenUIService{
    /**
     * The two show methods put different fragment classes under one shared tag, so showing one
     * replaces the other in that container.
     */
    override fun showPublicScreen(fm: FragmentManager, @IdRes viewResId: Int) {
        PublicScreenUIServiceImpl.showPublicScreen(fm, viewResId)
    }

    override fun hidePublicScreen(context: FragmentActivity) {
        PublicScreenUIServiceImpl.hidePublicScreen(context)
    }

    /**
     * Takes effect only if the fragment currently shown is the plain public screen; with the
     * multi-live screen or with no screen shown, nothing happens.
     */
    override fun addExtendViewHolder(context: FragmentActivity, viewType: Int, viewHolder: BaseViewHolder<*>) {
        PublicScreenUIServiceImpl.addExtendViewHolder(context, viewType, viewHolder)
    }

    override fun showMultiLivePublicScreen(fm: FragmentManager, viewResId: Int) {
        PublicScreenUIServiceImpl.showMultiLivePublicScreen(fm, viewResId)
    }
}
