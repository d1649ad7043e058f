/*
 * Declares a final class whose only member is a private constructor.
 */
package tv.athena.share.impl.shared;

public final class SharedUtils {
    // 防止被外部实例化此类
    private SharedUtils() {
    }
}
