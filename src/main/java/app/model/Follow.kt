package app.model

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.home.ValueMapper
import app.home.StateSetter
import app.home.asAny
import app.compose.DialogContentLambda
import androidx.compose.runtime.currentComposer
import app.data.Period

/** The follow sheet's period chips: the periods still open. */
fun PeriodSelector(periods: List<*>, period: MutableState<Period>): @Composable () -> Unit = {
    DialogContentLambda(periods, period.value, ValueMapper(6), StateSetter(5, period.asAny()), 0, 2)(currentComposer, 0)
}
