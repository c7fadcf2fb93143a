/*
 * Lets a holder free its resources with one call to release.
 */
package app.vision.scan;

/** Something that holds resources until it is released. */
public interface Releasable {
    void release();
}
