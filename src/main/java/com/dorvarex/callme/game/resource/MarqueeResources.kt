/*
 * Unpacks the bundled sound.zip asset into a marquee folder under the app files directory. The
 * path is computed when the object first loads, so the app context must be set by then.
 */
package com.dorvarex.callme.game.resource

import com.dorvarex.callme.framework.util.AssetUnzipper
import tv.athena.util.RuntimeInfo


/**
 * Marquee resource util
 */
object MarqueeResources{

    val marqueeDir = RuntimeInfo.sAppContext.filesDir.path + "/marquee/"

    fun extractSound(){
            AssetUnzipper.unzipFromAssets(RuntimeInfo.sAppContext, "sound.zip", marqueeDir)
    }


}
