/*
 * Lets a caller watch the chat list shown by the multi-live public screen. It finds the fragment
 * tagged "PublicScreenFragment" in the given manager and, when that fragment is a
 * MultiLivePublicScreen, passes each list it reports to the observer.
 */
package tv.athena.live.publicscreen

import androidx.fragment.app.FragmentManager
import com.selnovel.live.publicscreen.IPublicScreenService
import tv.athena.annotation.ServiceRegister
import tv.athena.live.api.chatroom.IChatInfo
import tv.athena.live.publicscreen.ui.widget.MultiLivePublicScreen

@ServiceRegister(serviceInterface = IPublicScreenService::class)
class PublicScreenServiceImpl : IPublicScreenService {

    /**
     * Nothing is registered when no fragment has that tag or it is a plain PublicScreenFragment,
     * so the observer never fires; call it after showMultiLivePublicScreen has committed.
     */
    override fun observeMultiLivePublicScreenDataChange(fragmentManager: FragmentManager, observer: (List<IChatInfo>?) -> Unit) {
        (fragmentManager.findFragmentByTag("PublicScreenFragment") as? MultiLivePublicScreen)?.setMessageListener {
            observer(it)
        }
    }


}
