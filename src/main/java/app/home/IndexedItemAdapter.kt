/*
 * Turns a list index into a key by passing that item to delegate.
 */
package app.home

class IndexedItemAdapter(
    private val kind: Int,
    private val delegate: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return delegate(items[index])!!
    }
}
