package k6

import android.app.Activity
import androidx.compose.runtime.mutableStateOf
import app.common.alertMessage
import app.model.AdSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import store.PlayStore
import store.Product

/** Premium: the store's product, whether it is paid for, and the store work in progress. */
object Billing {
    const val PREMIUM = "premium_monthly"

    val premiumState = mutableStateOf(false)
    val busyState = mutableStateOf(false)
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    var product: Product? = null

    /** Loads the product and the purchases already made (BillingCoroutine kind 1). */
    fun init() {
        scope.launch(block = BillingCoroutine(1))
    }

    /** The message for the user goes to the app's alert dialog; null clears it. */
    fun setMessage(message: String?) {
        alertMessage.value = message
    }

    fun setBusy(busy: Boolean) {
        busyState.value = busy
    }

    /** Premium turns the ads off. */
    fun setPremium(premium: Boolean) {
        premiumState.value = premium
        AdSettings.adsDisabled.value = premium
    }

    /** Asks the store for earlier purchases; true when premium is among them. */
    suspend fun restore(): Boolean {
        val restored = PREMIUM in withContext(Dispatchers.IO) { PlayStore.restore() }
        if (restored) setPremium(true)
        return restored
    }
}

/** Store work: kind 1 loads the product and earlier purchases at start, kind 2 restores purchases for the user. */
class BillingCoroutine(private val kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 2) {
            Billing.setBusy(true)
            Billing.setMessage(if (Billing.restore()) "Premium üyeliğin geri yüklendi." else "Geri yüklenecek satın alım bulunamadı.")
            Billing.setBusy(false)
        } else {
            Billing.product = withContext(Dispatchers.IO) { PlayStore.queryProduct(Billing.PREMIUM) }
            Billing.restore()
        }
    }
}

/** Buys the product through the store; only a paid purchase makes the user premium. */
class PurchaseCoroutine(private val activity: Activity, private val product: Product) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (PlayStore.purchase(activity, product)) {
            Billing.setPremium(true)
            Billing.setMessage("Premium üyeliğin aktif. Teşekkürler!")
        } else {
            Billing.setMessage("Ödeme tamamlanmadı, premium etkinleştirilmedi.")
        }
        Billing.setBusy(false)
    }
}
