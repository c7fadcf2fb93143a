package nl.galtatia.mrtd.model;

import java.io.Serializable;

/**
 * Session holding the front and back images of a document.
 */
public class VIZSession implements Serializable {

    private static final long serialVersionUID = 1;

    /** Image of the front of the document. */
    public Image frontImage;

    /** Image of the back of the document. */
    public Image backImage;

    /**
     * Copy this session data.
     *
     * @return Copy of this session.
     */
    public VIZSession copy() {
        // This is a shallow copy: both sessions reference the same Image objects, and either image
        // may be null. The fields are public, so they can also be changed without the setters.
        VIZSession result = new VIZSession();
        result.setFrontImage(frontImage);
        result.setBackImage(backImage);
        return result;
    }

    /**
     * Get the back image.
     *
     * @return The back image.
     */
    public Image getBackImage() {
        return backImage;
    }

    /**
     * Get the captured front image.
     *
     * @return The front image.
     */
    public Image getFrontImage() {
        return frontImage;
    }

    /**
     * Set the back image.
     *
     * @param image The image.
     */
    public void setBackImage(final Image image) {
        backImage = image;
    }

    /**
     * Set the front capture.
     *
     * @param image The capture.
     */
    public void setFrontImage(final Image image) {
        frontImage = image;
    }

}
