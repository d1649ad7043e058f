/*
 * Declares an empty class with no members, fields or supertype.
 */
package com.dorvarex.callme.framework.event

class EventPlaceholderB
