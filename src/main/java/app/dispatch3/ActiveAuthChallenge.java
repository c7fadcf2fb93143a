/*
 * Holds, as an immutable serializable value, an active-authentication challenge: its bytes,
 * session id, document number, issue time and validity length, all in milliseconds. isValid
 * measures time since issue against the validity length.
 */
package app.dispatch3;

import java.io.Serializable;

import nl.galtatia.iddoc.connector.api.ActiveAuthenticationChallenge;

public final class ActiveAuthChallenge implements ActiveAuthenticationChallenge, Serializable {
    private final byte[] challenge;
    private final long issuedAtMillis;
    private final String sessionId;
    private final long validityMillis;
    private final String documentNumber;

    public ActiveAuthChallenge(String sessionId, byte[] challenge, long validityMillis, long issuedAtMillis, String documentNumber) {
        this.sessionId = sessionId;
        this.challenge = challenge;
        this.validityMillis = validityMillis;
        this.issuedAtMillis = issuedAtMillis;
        this.documentNumber = documentNumber;
    }

    public final String getDocumentNumber() {
        return this.documentNumber;
    }

    // True once the elapsed time reaches the validity period minus a two-minute margin.
    public final boolean isValid() {
        // With validityMillis 600000 and issue at time T, elapsed time reaches 600000 - 120000 =
        // 480000 at T+480000, and the result is true from then on.
        return System.currentTimeMillis() - this.issuedAtMillis >= this.validityMillis - ((long) 120000);
    }

    @Override // nl.galtatia.iddoc.connector.api.ActiveAuthenticationChallenge
    public final byte[] getChallenge() {
        // Returns the stored array itself, so changes to it alter this challenge.
        return this.challenge;
    }

    @Override // nl.galtatia.iddoc.connector.api.ActiveAuthenticationChallenge
    public final String getSessionId() {
        return this.sessionId;
    }
}
