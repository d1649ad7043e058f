// Stand-in for the maker's service SDK (tv.athena.service, not served by any registry).
package tv.athena.service.api

import tv.athena.service.core.ServiceCore

/** Subscribes to broadcast groups; [tv.athena.service.backend.Backend.broadcast] delivers to them. */
object GroupSubscriber {
    @JvmStatic
    fun subscribe(groups: List<SubscribeGroup>, callback: ISubscribeGroupTypeCallback?) {
        ServiceCore.subscribeGroups(groups, true) { code -> callback?.onSuccess("", code) }
    }

    @JvmStatic
    fun unsubscribe(groups: List<SubscribeGroup>, callback: ISubscribeGroupTypeCallback?) {
        ServiceCore.subscribeGroups(groups, false) { code -> callback?.onSuccess("", code) }
    }
}
