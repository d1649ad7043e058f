/*
 * Stateless class; not a data class, so instances compare by identity.
 */
package com.selnovel.live.gift

class EmptyMarker() {

}
