/*
 * Stoppable registry of motion callbacks. subscribe pairs a ScanConfig with a Kotlin Function1
 * that receives MotionData, while unsubscribe takes a FlashingStatus rather than the listener.
 */
package com.jallelor.sdk.core.state;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.jallelor.sdk.core.animation3.Stoppable;
import com.jallelor.sdk.core.cache.CacheModels;
import com.jallelor.sdk.core.cache.ScanConfig;

import org.jetbrains.annotations.NotNull;

public interface FrameListener extends Stoppable {
    void clearListeners();

    void subscribe(@NotNull ScanConfig scanConfig, @NotNull Function1<? super CacheModels.MotionData, Unit> listener);

    void unsubscribe(@NotNull CacheModels.FlashingStatus flashingStatus);
}
