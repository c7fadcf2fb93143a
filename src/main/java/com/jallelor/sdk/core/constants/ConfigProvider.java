/*
 * Supplies a CaptureStatus and a ConfigValues instance, both declared never null.
 */
package com.jallelor.sdk.core.constants;

import com.jallelor.sdk.core.exception.CaptureStatus;

import org.jetbrains.annotations.NotNull;

public interface ConfigProvider {
    @NotNull
    CaptureStatus getCaptureStatus();
    @NotNull
    ConfigValues getConfigValues();
}
