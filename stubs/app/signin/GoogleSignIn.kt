// Stand-in for Google sign-in: no Google service can be reached here, so the sign-in always picks one account.
package signin

import android.content.Context

/** A Google account as the sign-in hands it back. */
class GoogleAccount(val name: String, val email: String)

object GoogleSignIn {
    /** The account the user picked, or null when sign-in is cancelled (never, here). */
    fun signIn(context: Context): GoogleAccount? = GoogleAccount("Deniz Yılmaz", "deniz.yilmaz@example.com")
}
