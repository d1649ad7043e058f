/*
 * Declares an empty class with no members beyond the default constructor.
 */
package com.gyf.immersionbar.a

class b
