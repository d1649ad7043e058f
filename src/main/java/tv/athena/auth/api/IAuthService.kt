// Stand-in for the maker's auth SDK service entry (not served by any registry).
package tv.athena.auth.api

interface IAuthService {
    fun config(): IAuthConfig
}
