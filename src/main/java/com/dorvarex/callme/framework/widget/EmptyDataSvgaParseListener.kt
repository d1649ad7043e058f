/*
 * SVGA parse callback whose completion and error handlers both ignore their input; its constructor
 * is visible only inside the module.
 */
package com.dorvarex.callme.framework.widget

import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class EmptyDataSvgaParseListener internal constructor() : SVGAParser.ParseCompletion {
    override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {}
    override fun onError() {}
}
