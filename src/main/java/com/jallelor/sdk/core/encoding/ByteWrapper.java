/*
 * Declares conversion between a Record and raw bytes: extracting bytes at an index, and wrapping
 * bytes into a Result.
 */
package com.jallelor.sdk.core.encoding;

import com.jallelor.sdk.core.record.Record;
import com.jallelor.sdk.core.record.Result;

import org.jetbrains.annotations.NotNull;

public interface ByteWrapper {
    @NotNull
    byte[] extractBytes(@NotNull Record record, int index);

    @NotNull
    Result wrapBytes(@NotNull byte[] bytes);
}
