/*
 * Declares an empty internal class with no members or behaviour.
 */
package com.selnovel.live.publicscreen.common

internal class Placeholder
