// Stand-in for the maker's Hiido analytics SDK (not served by any registry).
package com.yy.hiidostatis.defs.obj

/** The kind of report that additional parameters are asked for. */
enum class Act { MBSDK_INSTALL, MBSDK_RUN, MBSDK_ACTION, MBSDK_EVENT, MBSDK_LOGIN }
