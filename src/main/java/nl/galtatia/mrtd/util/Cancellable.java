/*
 * A single-method stop hook; MRTDManager.readDocument returns one for a started read.
 */
package nl.galtatia.mrtd.util;

/** A running operation, such as a chip read, that its starter can stop. */
public interface Cancellable {
    void cancel();
}
