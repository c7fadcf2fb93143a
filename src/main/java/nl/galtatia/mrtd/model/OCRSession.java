package nl.galtatia.mrtd.model;

import java.io.Serializable;

/**
 * Class containing the MRZ OCR information: the MRZ type, the MRZ text and the image of the MRZ.
 */
public class OCRSession implements Serializable {

    private static final long serialVersionUID = -1;

    /**
     * mrzType is public and can be reassigned or set to null after construction.
     */
    public MRZType mrzType;
    private Image mrzImage;
    private String mrz;

    /**
     * Factory method for OCRSession with MRZ. Validation concerns only length.
     *
     * @param type the MRZ type
     * @return a OCRSession containing optically scanned data from an MRZ.
     */
    public static OCRSession withMRZ(MRZType type, String mrz, Image mrzImage) {
        if (type == null) {
            throw new NullPointerException("Type should not be null.");
        }

        if (mrz == null) {
            throw new NullPointerException("The mrz should not be null.");
        }

        // Newlines are removed before the length is checked
        if (!type.hasProperLength(mrz.replace("\n", "").trim())) {
            // lineCount - 1 is the number of line separators. For example, a three-line MRZ has
            // two newlines.
            throw new IllegalArgumentException("MRZ type " + type.name() +
                    "Should be " + type.totalLength + " long excluding " + (type.lineCount - 1) +
                    " newlines");
        }

        final OCRSession session = new OCRSession();
        session.mrzType = type;
        session.mrz = mrz;
        // mrzImage is not checked and may be null.
        session.mrzImage = mrzImage;
        return session;
    }

    /**
     * Returns a copy of this OCRSession
     *
     * @return a new OCRSession object, equal to this one.
     */
    public OCRSession copy() {
        // This is a shallow copy: both sessions share the same Image instance.
        final OCRSession session = new OCRSession();
        session.mrzType = mrzType;
        session.mrz = mrz;
        session.mrzImage = mrzImage;
        return session;
    }

    /**
     * Returns the optically scanned MRZ
     *
     * @return a String representation of the MRZ contents
     */
    public String getMRZ() {
        return mrz;
    }

    /**
     * Returns the cropped image of the area that was identified as containing the MRZ
     *
     * @return an Image containing the MRZ only
     */
    public Image getMRZImage() {
        return mrzImage;
    }

    /**
     * Getter for mrzType
     *
     * @return the MRZType of this OCRSession, can be null. Note any mrz should go with a specific
     * MRZType.
     */
    public MRZType getMRZType() {
        return mrzType;
    }
}
