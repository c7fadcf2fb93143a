/*
 * Like SuccessHandler with an extra flag; the result is an untyped Object.
 */
package nl.galtatia.mrtd.util;

/** Receives a result that may have been served from the session's cache. */
public interface CachedSuccessHandler {
    void onSuccess(Object result, boolean cached);
}
