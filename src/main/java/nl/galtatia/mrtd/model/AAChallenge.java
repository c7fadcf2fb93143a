package nl.galtatia.mrtd.model;

import ocr.OcrLoop;

import java.io.Serializable;
import java.util.Arrays;

/**
 * This contains the ICAO 9303 active authentication challenge together with
 * its session id and expiry time.
 */
public class AAChallenge implements Serializable {
    /**
     * Changing this value makes instances serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = -6116334664202219877L;

    private final byte[] challenge;
    private final long expiryTime;
    private final String sessionId;

    /**
     * Constructor.
     *
     * @param sessionId   the session id
     * @param aaChallenge The challenge
     * @param expiryTime  Time when the challenge expires
     */
    public AAChallenge(final String sessionId, final byte[] aaChallenge,
                       final long expiryTime) {
        this.sessionId = sessionId;
        if (aaChallenge == null) {
            challenge = null;
        } else {
            // Stores its own copy, so later changes to the caller's array do not alter this
            // challenge. A null challenge stays null.
            challenge = new byte[aaChallenge.length];
            System.arraycopy(aaChallenge, 0, challenge, 0, aaChallenge.length);
        }
        this.expiryTime = expiryTime;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The getClass check means an instance of a subclass never equals an AAChallenge.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final AAChallenge other = (AAChallenge) obj;
        // Compares array contents, not references, to match Arrays.hashCode in hashCode.
        if (!Arrays.equals(challenge, other.challenge)) {
            return false;
        }
        if (expiryTime != other.expiryTime) {
            return false;
        }
        if (sessionId == null) {
            if (other.sessionId != null) {
                return false;
            }
        } else if (!sessionId.equals(other.sessionId)) {
            return false;
        }
        return true;
    }

    /**
     * Get the active authentication challenge.
     *
     * @return the challenge
     */
    public byte[] getChallenge() {
        if (challenge == null) {
            return null;
        }
        // Hands out a fresh copy on every call, so callers cannot modify the stored challenge.
        final byte[] copy = new byte[challenge.length];
        System.arraycopy(challenge, 0, copy, 0, challenge.length);
        return copy;
    }

    /**
     * Get the expiry time of the challenge.
     *
     * @return the time
     */
    public long getExpiryTime() {
        return expiryTime;
    }

    /**
     * Return the session id of this challenge.
     *
     * @return The session id.
     */
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 13;
        result = prime * result + Arrays.hashCode(challenge);
        // Folds the 64-bit expiry time into an int by XORing its high and low halves.
        result = prime * result + (int) (expiryTime ^ (expiryTime >>> 32));
        result = prime * result
                + (sessionId == null ? 0 : sessionId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("AAChallenge [");
        builder.append("sessionId: ").append(sessionId);
        builder.append(", challenge: ").append(OcrLoop.bytesToString(challenge));
        builder.append(", expiryTime: ").append(expiryTime);
        builder.append("]");
        return builder.toString();
    }
}
