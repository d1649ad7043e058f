// Stand-in for the maker's auth SDK login state (not served by any registry).
package tv.athena.auth.api

enum class AuthState { NOTLOGIN, LOGINING, LOGINED }
