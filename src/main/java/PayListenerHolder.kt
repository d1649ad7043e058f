/**
 * Holds a nested key object whose single string constant is private.
 */
object PayListenerHolder {
    object PayListenerKeys {
        private const val PAY_LISTENER_KEY = "payListener"
    }
}
