// Stand-in for the maker's Sly message SDK (not served by any registry): its obfuscated spelling.
package tv.athena.core.sly

/** `a_2.a.a(message)` sends, `a_2.a.a(target)` registers, `a_2.a.b(target)` unregisters. */
class a_2 private constructor() {
    fun a(message: SlyMessage) = ComponentRegistry.sendMessage(message)
    fun a(target: Any) = ComponentRegistry.register(target)
    fun b(target: Any) = ComponentRegistry.unregister(target)

    companion object {
        @JvmField val a = a_2()
    }
}
