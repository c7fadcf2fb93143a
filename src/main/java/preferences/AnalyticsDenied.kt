package preferences

import android.content.Context

/**
 * Gives access to the "ANALYTICS_DENIED" shared preferences, which record the analytics consent.
 */
class AnalyticsDenied(val context: Context)
