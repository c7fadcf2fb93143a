package com.jallelor.sdk.api.exception

import android.content.Context
import com.jallelor.sdk.R

/**
 * Indicates that the SDK has been restarted.
 *
 * @param context the context, preferably the Application context, to provide the localised string
 * @param debugMessage debug-only information about the error
 *
 */
class LocalizedMessageException : JalleLorException {
    /**
     * The user message is fixed to the localized "restarted" text.
     */
    constructor(context: Context, debugMessage: String) : super(context.getString(R.string.lc_sdk_has_been_restarted), debugMessage)
    /**
     * Both messages are passed through as given, and either may be null.
     */
    constructor(userMessage: String?, debugMessage: String?) : super(userMessage, debugMessage)
}
