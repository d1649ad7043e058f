/*
 * Declares an empty class with no fields, kept by @Keep from shrinking.
 */
package com.selnovel.live.gift.event

import androidx.annotation.Keep

@Keep
class RefreshNewCashBackEvent
