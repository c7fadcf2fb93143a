package com.jallelor.sdk.api.exception

import com.jallelor.sdk.R
import com.jallelor.sdk.core.flowscreen.CameraActivity

/**
 * Indicates an error thrown from a resource.
 *
 */
class LocalizedResourceException internal constructor(activity: CameraActivity) : JalleLorException(
    activity.getString(R.string.lc_resource_didnt_load_user_message),
    activity.getString(R.string.lc_resource_didnt_load_debug_message)
)
