/*
 * Lists four row states; ResultPageLabelText uses NONE as its default.
 */
package com.pelmelin.core.resultpage.model

import androidx.annotation.Keep

@Keep
internal enum class Status {
    NONE,
    SUCCESS,
    WARNING,
    ERROR
}
