package appcontext

import android.content.Context

/**
 * Holds the application context for the session's bindings that read its preferences, such as
 * the analytics consent the start-up screen keeps.
 */
class ContextHolder(val context: Context)
