/*
 * ConnectionSpecs implementation with no state; the int constructor ignores its argument.
 */
package http;

public final class DefaultConnection implements ConnectionSpecs {
    public DefaultConnection() {}

    public DefaultConnection(int marker) {}
}
