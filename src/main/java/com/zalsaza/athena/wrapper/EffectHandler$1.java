package com.zalsaza.athena.wrapper;

import tv.athena.live.vsprotocol.IATHPlayARGiftEffectListener;

/**
 * Empty default, so listener starts non-null before any is set.
 */
class EffectHandler$1 implements IATHPlayARGiftEffectListener {}
