/*
 * Mutable pair of flags, both false until a caller sets them.
 */
package http;

public final class ConnectionFlags {
    public boolean enabled;
    public boolean verified;
}
