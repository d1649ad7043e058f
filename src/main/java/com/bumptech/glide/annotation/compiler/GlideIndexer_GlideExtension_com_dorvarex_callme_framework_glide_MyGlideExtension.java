/*
 * Empty holder class whose Index annotation names one Glide extension class.
 */
package com.bumptech.glide.annotation.compiler;

@Index(extensions = "com.dorvarex.callme.framework.glide.MyGlideExtension")
public class GlideIndexer_GlideExtension_com_dorvarex_callme_framework_glide_MyGlideExtension {
}
