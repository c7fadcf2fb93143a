/*
 * Stateless singleton exposed through INSTANCE, which ConnectionSpecs shares.
 */
package http;

public final class DefaultDispatcher {
    public static final DefaultDispatcher INSTANCE = new DefaultDispatcher();
}
