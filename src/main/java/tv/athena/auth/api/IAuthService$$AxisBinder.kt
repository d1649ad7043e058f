// Stand-in for the maker's auth SDK service binder (not served by any registry).
package tv.athena.auth.api

import tv.athena.auth.impl.AuthConfigImpl
import tv.athena.core.axis.AxisProvider

class `IAuthService$$AxisBinder` : AxisProvider<IAuthService> {
    override fun buildAxisPoint(serviceClass: Class<IAuthService>): IAuthService {
        return object : IAuthService {
            override fun config(): IAuthConfig = AuthConfigImpl
        }
    }
}
