/*
 * Declares a way to produce a text description of a Record.
 */
package com.jallelor.sdk.core.encoding;

import com.jallelor.sdk.core.record.Record;

import org.jetbrains.annotations.NotNull;

public interface Labeler {
    String describe(@NotNull Record record);
}
