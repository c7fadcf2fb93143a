/*
 * Carries an optional Bitmap frame, which may be null, for a successful result.
 */
package com.jallelor.sdk.core.flow2

import android.graphics.Bitmap

data class SuccessResult(val frame: Bitmap?)
