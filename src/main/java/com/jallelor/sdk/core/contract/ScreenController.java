/*
 * Groups four non-null state objects: ControllerState, ConfigSource, StatusSource and
 * PreviewState.
 */
package com.jallelor.sdk.core.contract;

import org.jetbrains.annotations.NotNull;

public interface ScreenController {
    @NotNull
    ControllerState getFooterSource();

    @NotNull
    ConfigSource getHeaderSource();

    @NotNull
    StatusSource getPreviewSource();

    @NotNull
    PreviewState getStatusSource();
}
