/*
 * andThen takes the success handler and the error handler together, so a caller registers both in
 * one call.
 */
package nl.galtatia.mrtd.util;

/** An asynchronous result that hands its outcome to one of two handlers. */
public interface Completable {
    void andThen(SuccessHandler successHandler, ErrorHandler errorHandler);

    /** Stops the work. */
    void cancel();
}
