/*
 * Suspending processing of a non-null Bitmap, seen from Kotlin as a suspend function.
 */
package com.jallelor.sdk.core.state;

import android.graphics.Bitmap;

import org.jetbrains.annotations.NotNull;

public interface BitmapProcessor {
    Object process(@NotNull Bitmap bitmap, @NotNull kotlin.coroutines.Continuation continuation);
}
