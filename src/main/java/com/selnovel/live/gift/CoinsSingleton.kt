/*
 * Declares an empty singleton object with no state or behaviour.
 */
package com.selnovel.live.gift

object CoinsSingleton {

}
