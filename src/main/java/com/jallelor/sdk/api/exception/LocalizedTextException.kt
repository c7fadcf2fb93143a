package com.jallelor.sdk.api.exception

import android.content.Context
import com.jallelor.sdk.R

/**
 * Indicates that data couldn't be parsed as valid JWT
 *
 * @param context the context, preferably the Application context, to provide the localised string
 * @param debugMessage debug-only information about the error
 *
 */
class LocalizedTextException(context: Context, debugMessage: String) : JalleLorException(
    context.getString(R.string.lc_failed_to_parse_jwt),
    debugMessage
)
