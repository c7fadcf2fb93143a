package app.init

import android.content.Context

/**
 * Holds the application context that the component's bindings read. [marker] only selects this
 * constructor.
 */
class ApplicationModule(@JvmField val context: Context, marker: Char)
