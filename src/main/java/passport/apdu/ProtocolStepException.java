/*
 * Card service exception that also records which numbered protocol step failed, and appends it to
 * the message, so "Key agreement failed" with step 3 reads "Key agreement failed (step: 3)".
 */
package passport.apdu;

import net.sf.scuba.smartcards.CardServiceException;

public final class ProtocolStepException extends CardServiceException {

    public int step;

    public ProtocolStepException(final String message, final int step) {
        // -1 fills the status-word argument that the three-argument constructor takes from its sw
        // parameter.
        super(message, -1);
        this.step = step;
    }

    public ProtocolStepException(final int step, final Exception cause, final String message) {
        super(message, cause);
        this.step = step;
    }

    @Override
    public final String getMessage() {
        return super.getMessage() + " (step: " + step + ")";
    }

    public ProtocolStepException(final String message, final int sw, final int step) {
        super(message, sw);
        this.step = step;
    }
}
