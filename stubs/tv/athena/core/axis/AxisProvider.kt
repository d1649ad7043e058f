// Stand-in for the maker's ServiceAxis SDK (not served by any registry).
package tv.athena.core.axis

/** Implemented by the `IFoo$$AxisBinder` classes: builds the implementation of one interface. */
interface AxisProvider<T> {
    fun buildAxisPoint(clazz: Class<T>): T
}
