package com.jallelor.sdk.core.state;

import com.jallelor.sdk.api.JalleLor;

import org.jetbrains.annotations.NotNull;

import jallelor.Request;

public interface StateListener {
    /**
     * Both callbacks receive arguments annotated non-null.
     */
    void onEvent(@NotNull Request request);

    void onUiState(@NotNull JalleLor.UIState uiState);
}
