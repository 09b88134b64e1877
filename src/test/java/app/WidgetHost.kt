package app

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import app.widget2.TrackedMatchesWidgetReceiver
import org.robolectric.Shadows.shadowOf

/** The launcher's part for the home-screen widget under Robolectric: adds it, has it updated, reads its view. */
object WidgetHost {
    private const val ID = 1

    /**
     * Android creates an app's content providers when its process starts (androidx.startup's starts WorkManager,
     * which runs the widget's sessions); Robolectric creates them only when first asked.
     */
    fun startProviders(context: Context) = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS)
        .providers!!.forEach { context.contentResolver.acquireContentProviderClient(it.authority)?.close() }

    /** Adds the widget when it is not there yet, and sends it the update the system sends. */
    fun update(context: Context) {
        val manager = AppWidgetManager.getInstance(context)
        val provider = ComponentName(context, TrackedMatchesWidgetReceiver::class.java)
        if (manager.getAppWidgetIds(provider).isEmpty()) {
            shadowOf(manager).addBoundWidget(ID, AppWidgetProviderInfo().also { it.provider = provider })
            // Robolectric reapplies an update to the view it holds, outside a host view, where lists cannot show.
            shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true)
        }
        context.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(ID)))
    }

    /** The widget's view at 4 x 2 cells (320 x 200 dp), or null before its first update. */
    fun view(context: Context): View? = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(ID)?.also { layOut(it) }

    fun layOut(view: View) {
        val dp = view.resources.displayMetrics.density
        view.measure(MeasureSpec.makeMeasureSpec((320 * dp).toInt(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((200 * dp).toInt(), MeasureSpec.EXACTLY))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    /** The texts a view shows, a list's rows included. */
    fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is AdapterView<*> -> (0 until view.count).flatMap { texts(view.adapter.getView(it, null, view)) }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
