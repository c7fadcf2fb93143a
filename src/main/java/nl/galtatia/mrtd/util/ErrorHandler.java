/*
 * The failure half of the handler pair that Completable.andThen takes.
 */
package nl.galtatia.mrtd.util;

/** Receives the failure of an asynchronous call. */
public interface ErrorHandler {
    void onError(Throwable t);
}
