/*
 * Sealed result variants that `when` can match exhaustively; one wraps a protobuf Value with an
 * index and offset.
 */
package com.jallelor.sdk.core.record

import com.google.protobuf.Value as JsonValue

sealed interface Result {
    class TextResult(val text: String) : Result
    class IntResult(val value: Int) : Result
    class FlaggedResult(val count: Int, val flag: Boolean, val label: String) : Result
    class IndexedResult(val index: Int, val source: JsonValue, val offset: Int) : Result
    /**
     * Singleton variant with no data.
     */
    object Empty : Result
}
