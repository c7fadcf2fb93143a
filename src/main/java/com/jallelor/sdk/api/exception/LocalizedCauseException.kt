package com.jallelor.sdk.api.exception

import android.content.Context
import com.jallelor.sdk.R

/**
 * Indicates that data couldn't be parsed as valid JSON
 *
 * @param context the context, preferably the Application context, to provide the localised string
 * @param debugMessage debug-only information about the error
 *
 */
class LocalizedCauseException : JalleLorException {
    /**
     * Kotlin picks this overload for any Exception, as the more specific match. The result is the
     * same as the Throwable overload.
     */
    constructor(context: Context, debugMessage: Exception) : super(context.getString(R.string.lc_failed_to_parse_json), debugMessage)
    constructor(context: Context, debugMessage: Throwable) : super(context.getString(R.string.lc_failed_to_parse_json), debugMessage)
    /**
     * Needs no Context. Both messages are passed through as given, and either may be null.
     */
    constructor(userMessage: String?, debugMessage: String?) : super(userMessage, debugMessage)
}
