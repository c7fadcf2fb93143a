/*
 * Extends Image with two read-only attributes, colour space and source type, fixed when the object
 * is built. Each constructor passes size and data to the matching Image constructor, one taking a
 * MIME type string, the other an ImageDataType and a renderable flag, and then stores the two
 * attributes.
 */
package nl.galtatia.mrtd.model;

import java.io.InputStream;

/**
 * A face image from a document (DG2) with its colour space and where the image came from. The
 * source types follow ISO/IEC 19794-5, in the order of their codes.
 */
public class FaceImage extends Image {

    private static final long serialVersionUID = 1L;

    public enum SourceType {
        UNSPECIFIED,
        STATIC_PHOTO_UNKNOWN_SOURCE,
        STATIC_PHOTO_DIGITAL_CAM,
        STATIC_PHOTO_SCANNER,
        VIDEO_FRAME_UNKNOWN_SOURCE,
        VIDEO_FRAME_ANALOG_CAM,
        VIDEO_FRAME_DIGITAL_CAM,
        UNKNOWN
    }

    /**
     * Final and not null-checked, so whatever the caller passes, null included, is what the
     * getters return.
     */
    private final ImageColorSpace colorSpace;
    private final SourceType sourceType;

    public FaceImage(int width, int height, String mimeType, ImageColorSpace colorSpace, SourceType sourceType,
                     InputStream imageData) {
        super(width, height, mimeType, imageData);
        this.colorSpace = colorSpace;
        this.sourceType = sourceType;
    }

    public FaceImage(int width, int height, ImageDataType type, ImageColorSpace colorSpace, SourceType sourceType,
                     InputStream imageData, boolean isRenderable) {
        super(width, height, type, imageData, isRenderable);
        this.colorSpace = colorSpace;
        this.sourceType = sourceType;
    }

    public ImageColorSpace getColorSpace() {
        return colorSpace;
    }

    public SourceType getSourceType() {
        return sourceType;
    }
}
