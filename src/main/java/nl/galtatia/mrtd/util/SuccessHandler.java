/*
 * The success half of Completable.andThen; the result arrives as an untyped Object.
 */
package nl.galtatia.mrtd.util;

/** Receives the result of an asynchronous call. */
public interface SuccessHandler {
    void onSuccess(Object result);
}
