/*
 * Callback receiving flow State events and UIState changes, one method for each.
 */
package com.jallelor.sdk.core.state;

import com.jallelor.sdk.api.JalleLor;
import com.jallelor.sdk.core.flow2.State;

import org.jetbrains.annotations.NotNull;

public interface StateListener {
    void onEvent(@NotNull State state);

    void onUiState(@NotNull JalleLor.UIState uiState);
}
