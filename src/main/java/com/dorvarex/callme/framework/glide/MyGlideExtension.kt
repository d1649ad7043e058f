package com.dorvarex.callme.framework.glide

import com.bumptech.glide.annotation.GlideExtension

/** The app's Glide extension, named by the Glide indexer; it adds no options of its own. */
@GlideExtension
class MyGlideExtension private constructor()
