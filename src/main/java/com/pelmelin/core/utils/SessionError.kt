package com.pelmelin.core.utils

import androidx.annotation.Keep

/**
 * The session step that failed: fetching the session or committing it.
 */
@Keep
enum class SessionError {
    RETRIEVE,
    COMMIT
}
