// Stand-in for the app store's billing service: no store can be connected here. The product loads, but a
// purchase is never paid and restore finds nothing; only a test's own call (markPaidForTest) records a payment.
package store

import android.app.Activity

/** A product of the store, as its listing shows it. */
class Product(val id: String, val price: String)

object PlayStore {
    private val paid = HashSet<String>()

    fun queryProduct(id: String): Product? = Product(id, "49,99 TL")

    /** Runs the store's purchase flow; true only when the product is paid for (never, unless a test recorded it). */
    fun purchase(activity: Activity, product: Product): Boolean = product.id in paid

    /** The ids of the products already paid for. */
    fun restore(): List<String> = paid.toList()

    fun markPaidForTest(productId: String) {
        paid.add(productId)
    }

    fun clearForTest() {
        paid.clear()
    }
}
