/*
 * Declares an empty class with no fields or methods.
 */
package com.dorvarex.callme.personal.api.bean

class BeanConstants
