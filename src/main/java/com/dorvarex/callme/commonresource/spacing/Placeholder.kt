/*
 * Declares an empty class whose body holds no members.
 */
package com.dorvarex.callme.commonresource.spacing

class Placeholder {
}
