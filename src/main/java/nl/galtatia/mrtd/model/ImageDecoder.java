/*
 * Each implementation produces one platform image type, which getReturnType reports and
 * decodeImage delivers through a Completable.
 */
package nl.galtatia.mrtd.model;

import nl.galtatia.mrtd.util.Completable;

/**
 * Turns an {@link Image}'s bytes into a platform image. Registered with {@link Image#addDecoder}
 * under the type it returns.
 */
public interface ImageDecoder {
    Class<?> getReturnType();

    Completable decodeImage(Image image);
}
