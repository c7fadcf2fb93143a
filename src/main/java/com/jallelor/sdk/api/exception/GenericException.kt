package com.jallelor.sdk.api.exception

import android.content.Context
import com.jallelor.sdk.R

/**
 * Indicates an unexpected error inside the SDK.
 *
 * @param context the context, preferably the Application context, to provide the localised string
 * @param debugMessage debug-only information about the error
 *
 */
class GenericException(context: Context, debugMessage: Throwable) : JalleLorException(
    context.getString(R.string.lc_generic_error),
    debugMessage
)
