/*
 * Declares an empty class with no members or behaviour.
 */
package com.dorvarex.callme.commonresource.spacing

class EmptyStub
