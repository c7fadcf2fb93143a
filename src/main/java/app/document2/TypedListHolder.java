/*
 * Final DocumentResult subclass that passes a border result and a raw type list straight to the
 * parent constructor.
 */
package app.document2;

import java.util.List;

import app.valvono.DocumentBorderResult;
import app.results.DocumentResult;

public final class TypedListHolder extends DocumentResult {
    public TypedListHolder(DocumentBorderResult borderResult, List types) {
        super(borderResult, types);
    }
}
