/*
 * Generic contract for a handler that turns a ConnectionState into a result of type T and exposes
 * two non-null parts: CameraComponents as primary and ScreenController as secondary.
 */
package com.jallelor.sdk.core.handler;

import com.jallelor.sdk.core.camera.CameraComponents;
import com.jallelor.sdk.core.contract.ScreenController;

import org.jetbrains.annotations.NotNull;

public interface Handler2<T> {

    T handle(@NotNull ConnectionState connectionState);

    @NotNull
    CameraComponents getPrimary();

    @NotNull
    ScreenController getSecondary();
}
