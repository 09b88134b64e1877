/*
 * Maps a value to a key or a display label chosen by kind. It gives ids for chat messages and
 * matches, labels for markets, periods and sides, fixed strings for booleans, and the query of a
 * search request. Kind 12 passes the value through, and other kinds yield Unit.
 */
package app.home

import app.data.Match
import app.data.Market
import app.data.Period
import app.data.SearchRequest
import app.data.Side

class ValueMapper(
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> (value as ChatMessage).id
            // Kinds 1 and 3 prefix the match id, so id 42 becomes "fav_42".
            1 -> "fav_${(value as Match).id}"
            2 -> (value as Match).id
            3 -> "fav_${(value as Match).id}"
            4 -> (value as Match).id
            5 -> (value as Market).label
            6 -> (value as Period).label
            7 -> {
                if (value as Boolean) "KG Var" else "KG Yok"
            }

            8 -> {
                // Any side other than Home and Away falls to the third label.
                when (value as Side) {
                    Side.Home -> "Ev Kazanır"
                    Side.Away -> "Deplasman"
                    else -> "Beraberlik"
                }
            }

            9 -> (value as Side).label
            10 -> if (value as Boolean) "Üst" else "Alt"
            11 -> (value as SearchRequest).query
            12 -> value
            else -> Unit
        }
    }
}
