package com.jallelor.sdk.api.exception

import android.content.Context
import com.jallelor.sdk.R

/**
 * Indicates that data couldn't be parsed as valid base 64
 *
 * @param context the context, preferably the Application context, to provide the localised string
 * @param debugMessage debug-only information about the error
 *
 */
class LocalizedStringException(context: Context, debugMessage: String) : JalleLorException(
    context.getString(R.string.lc_failed_to_parse_base_64),
    debugMessage
)
