/*
 * Declares a class with no fields, methods or state.
 */
package com.dorvarex.callme.framework.bean

class EmptyBean
