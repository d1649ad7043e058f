/*
 * Declares an empty internal class with no members.
 */
package com.selnovel.service.request

internal class ParamStub
