package i2

// Glance's app-widget classes, and the platform's tracing it calls, as TrackedMatchesWidget names them.

typealias c_2 = androidx.glance.appwidget.AppWidgetId

typealias F0_2 = androidx.glance.appwidget.SizeMode.Single

typealias I0_2 = androidx.glance.appwidget.Tracing

typealias J0_2 = android.os.Trace
