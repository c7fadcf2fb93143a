/*
 * Subclass of SuppressingStrategy; both constructors hand the superclass 0, whatever argument is
 * given.
 */
package app.compat;

import app.exceptions.SuppressingStrategy;

public class FallbackView extends SuppressingStrategy {
    public FallbackView() {
        super(0);
    }

    public FallbackView(int i) {
        super(0);
    }
}
