// Stand-in for the maker's app-update SDK (not served by any registry).
package com.duowan.appupdatelib.bean

/** A newer version offered by the update server. */
class UpdateEntity(val versionName: String = "", val description: String = "", val url: String = "")
