package app.exceptions

import android.os.Build
import suppression.SuppressionHelper

/**
 * [SuppressingStrategy] that checks [SdkVersionHolder.sdkVersion] for the Android API version and delegates to the
 * base implementation of [SuppressionHelper] if that does not support exception suppressing (< API 19).
 */
open class SuppressingStrategy : SuppressionHelper {
  constructor() : super(0)

  constructor(ignored: Int) : super(0)

  final override fun addSuppressed(cause: Throwable, exception: Throwable) {
    // An unknown (null) SDK version uses the platform addSuppressed. Only a known version below
    // KITKAT falls back to the base helper.
    if (SdkVersionHolder.sdkVersion?.let { it < Build.VERSION_CODES.KITKAT } == true) return super.addSuppressed(cause, exception)
    cause.addSuppressed(exception)
  }
}
