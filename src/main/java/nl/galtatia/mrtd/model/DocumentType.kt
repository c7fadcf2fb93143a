package nl.galtatia.mrtd.model

/**
 * The kind of chip document a session reads: an ICAO 9303 travel document or an EU driving licence.
 */
enum class DocumentType {
    ICAO_MRTD,
    EU_EDL
}
