/*
 * A DocumentResult for a border result that passes an empty list as the parent's second argument.
 */
package app.document2

import app.valvono.DocumentBorderResult
import result.DocumentResult

public class EmptyBorderResult : DocumentResult {
    public constructor(documentBorderResult: DocumentBorderResult) : super(documentBorderResult, emptyList())
}
