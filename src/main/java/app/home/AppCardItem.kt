/*
 * Immutable value holding an app card's name, logo resource and two links.
 */
package app.home

data class AppCardItem(val name: String, val logoRes: Int, val marketUrl: String, val webFallback: String)
