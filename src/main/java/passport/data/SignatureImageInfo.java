/*
 * Records whether a handwritten signature is present, and also keeps a list of images.
 */
package passport.data;

import java.util.List;

public final class SignatureImageInfo {

    /**
     * This class has no setter for images, so none of the shown code assigns the list.
     */
    private List<Object> images;
    private Boolean handwrittenSignaturePresent;

    public SignatureImageInfo() {
        super();
    }

    public final void setHandwrittenSignaturePresent(final Boolean handwrittenSignaturePresent) {
        this.handwrittenSignaturePresent = handwrittenSignaturePresent;
    }
}
