/*
 * Declares an empty class with no members or behavior.
 */
package com.selnovel.live.gift.bean

class EmptyBeanPlaceholder
