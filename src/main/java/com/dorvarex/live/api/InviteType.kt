/*
 * Marker annotation with SOURCE retention, so it is discarded after compilation.
 */
package com.dorvarex.live.api

@Retention(AnnotationRetention.SOURCE)
annotation class InviteType
