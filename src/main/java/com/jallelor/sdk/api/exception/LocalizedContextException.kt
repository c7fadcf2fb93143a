package com.jallelor.sdk.api.exception

import android.content.Context
import com.jallelor.sdk.R

/**
 * Indicates a failure to perform an operation.
 *
 * @param context the context, preferably the Application context, to provide the localised string
 * @param debugMessage debug-only information about the error
 *
 */
class LocalizedContextException : JalleLorException {
    /**
     * The user message is always the localized "failed to perform" text. The Throwable is kept as
     * debug information.
     */
    constructor(context: Context, debugMessage: Throwable) : super(context.getString(R.string.lc_failed_to_perform_the_operation), debugMessage)
    /**
     * Same user message, but the debug message is plain text and may be null.
     */
    constructor(context: Context, debugMessage: String?) : super(context.getString(R.string.lc_failed_to_perform_the_operation), debugMessage)
    /**
     * Needs no Context. The caller supplies both values, and either may be null.
     */
    constructor(userMessage: String?, cause: Exception?) : super(userMessage, cause)
}
