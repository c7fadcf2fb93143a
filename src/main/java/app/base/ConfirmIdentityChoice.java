/*
 * Two singleton options for the incorrect-document-code screen, named RetakePhoto and
 * ConfirmIdentityAnotherWay; toString returns that name through NamedChoice.
 */
package app.base;

public final class ConfirmIdentityChoice extends NamedChoice {
    public static final ConfirmIdentityChoice CONFIRM_IDENTITY_ANOTHER_WAY;
    public static final ConfirmIdentityChoice RETAKE_PHOTO;

    static {
        ConfirmIdentityChoice retakePhotoChoice = new ConfirmIdentityChoice("RetakePhoto");
        RETAKE_PHOTO = retakePhotoChoice;
        ConfirmIdentityChoice identityAnotherWayChoice = new ConfirmIdentityChoice("ConfirmIdentityAnotherWay");
        CONFIRM_IDENTITY_ANOTHER_WAY = identityAnotherWayChoice;
    }

    public ConfirmIdentityChoice(String str) {
        super(str);
    }
}
