/*
 * Returns the raw challenge bytes that are sent to the chip.
 */
package nl.galtatia.iddoc.connector.data;

/** An NFC session that supplies the active authentication challenge for the chip. */
public interface ActiveAuthenticationChallengeProvider {
    byte[] getAAChallenge();
}
