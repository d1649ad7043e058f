/*
 * Declares an empty final class that holds no constants.
 */
package com.dorvarex.live2;

public final class Live2Constants {

}
