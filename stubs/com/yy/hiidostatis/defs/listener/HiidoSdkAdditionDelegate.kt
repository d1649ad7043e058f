// Stand-in for the maker's Hiido analytics SDK (not served by any registry).
package com.yy.hiidostatis.defs.listener

import com.yy.hiidostatis.defs.obj.Act

interface HiidoSdkAdditionDelegate {
    fun getAdditionParams(act: Act?): Map<String, String>
}
