/*
 * Pairs the challenge bytes with the session id they belong to, plus a flag telling whether they
 * may still be used.
 */
package nl.galtatia.iddoc.connector.api;

/** The active authentication challenge the server handed out with a session. */
public interface ActiveAuthenticationChallenge {
    byte[] getChallenge();

    String getSessionId();

    /** Whether the challenge may still be used. */
    boolean isValid();
}
