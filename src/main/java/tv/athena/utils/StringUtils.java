/*
 * Declares a final class whose only member is a private constructor.
 */
package tv.athena.utils;

public final class StringUtils {
    // 防止被外部实例化此类
    private StringUtils() {
    }

}
