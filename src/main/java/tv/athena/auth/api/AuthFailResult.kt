/*
 * Wraps an authentication failure as a category, a raw code and a message, and folds the category
 * and code into one integer, resultCode. fromCode turns a numeric type into a category.
 */
package tv.athena.auth.api

class AuthFailResult(
        private val failType: FailType, private val code: Int, internal val description: String) {
    private val typeMultiplier = 100000
    private val negativeBase = 10000
    internal val codeValue: Int = code
    private val descriptionCopy: String = description

    enum class FailType(val type: Int) {
        UNKNOWN(-1),
        SUCCESS(0),
        SERVICE_SDK(1),
        SERVICE_SERVER(2),
        AUTH_SDK(3),
        AUTH_SERVER(4),
        AUTH_SRV_REGISTER(5),
        AUTH_ARCH(9),
        AUTH_LOCAL(10),
        THIRDPARTY_SDK(11),
        THIRDPARTY_ARCH(12),
        BUSINESS(13),
        BIND_SDK(18),
        BIND_ARCH(19);
    }

    internal object EmptyHolder

    /**
     * Sums the normalized code and the category offset. For example, AUTH_SERVER(4) with code 123
     * gives 123 + 400000 = 400123, while UNKNOWN(-1) adds an offset of -100000.
     */
    val resultCode: Int
        get() = normalizeCode() + typeOffset()

    private fun normalizeCode(): Int {
        // Negative codes become 10000 minus the code (-5 gives 10005), and code 1 becomes 0. Other
        // codes keep their remainder modulo 100000 (250123 gives 50123).
        return if (code < 0) {
            negativeBase - code
        } else if (code != 1) code % typeMultiplier else 0
    }

    private fun typeOffset(): Int {
        return typeMultiplier * failType.type
    }

    override fun toString(): String {
        return "AuthFailResult(failType=$failType, " +
                "code=$code, description='$description', " +
                "resultCode=$resultCode, nagative=$negativeBase)"
    }

    companion object {

        /** 将服务端返回的类型码映射为 [FailType]，未识别的类型码返回 UNKNOWN */
        @JvmStatic
        fun fromCode(code: Int): FailType {
            // Codes 0 and 1 map to the categories of type 1 and 2, while 3 to 5 map to the
            // category of the same type. Code 2 falls through like any other value.
            when (code) {
                0 ->
                    return FailType.SERVICE_SDK
                1 ->
                    return FailType.SERVICE_SERVER
                3 ->
                    return FailType.AUTH_SDK
                4 ->
                    return FailType.AUTH_SERVER
                5 ->
                    return FailType.AUTH_SRV_REGISTER
            }
            return FailType.UNKNOWN

        }
    }

}
