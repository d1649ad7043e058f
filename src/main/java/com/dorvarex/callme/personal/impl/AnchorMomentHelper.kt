/*
 * Adds an initAnchorMoment extension to MyFragment whose body is empty.
 */
package com.dorvarex.callme.personal.impl

import com.dorvarex.callme.personal.fragment.MyFragment

object AnchorMomentHelper {
    fun MyFragment.initAnchorMoment() {
    }
}
