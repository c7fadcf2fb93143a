/*
 * Declares one operation that turns a JSON object into a non-null CaptureState.
 */
package com.jallelor.sdk.core.buffer;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public interface JsonSpecParser {
    @NotNull
    CaptureState parse(JSONObject json);
}
