/*
 * An empty object holding an empty nested object; neither holds state or code.
 */
package com.im.hide.holders

object SingletonHolder {
    object InnerSingletonHolder
}
