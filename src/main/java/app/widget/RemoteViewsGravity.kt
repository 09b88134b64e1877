package app.widget

import android.os.Build
import android.widget.RemoteViews

/**
 * RemoteViews gravity helpers.
 */
object RemoteViewsGravity {

    /**
     * Set gravity on a RemoteViews child.
     * Only available on API 31+.
     */
    fun setGravity(views: RemoteViews, viewId: Int, gravity: Int) {
        // The setGravity call is made only on API 31 (S) and later; older versions throw instead
        // of skipping the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            views.setInt(viewId, "setGravity", gravity)
        } else {
            throw IllegalArgumentException(
                "setGravity" + " is only available on SDK " + Build.VERSION_CODES.S + " and higher"
            )
        }
    }
}
