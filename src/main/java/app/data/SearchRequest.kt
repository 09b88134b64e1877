package app.data

/** A search the user typed. */
data class SearchRequest(val query: String)
