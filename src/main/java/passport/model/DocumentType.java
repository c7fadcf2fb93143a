/*
 * Passed to CardTransport's verification methods to say which kind of document was read.
 */
package passport.model;

/** The kind of chip document: an ICAO 9303 travel document or an EU driving licence. */
public enum DocumentType {
    ICAO_MRTD,
    EU_EDL
}
