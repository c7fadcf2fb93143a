/*
 * Plain constants with no data; reordering them changes every ordinal and every compareTo result.
 */
package nl.galtatia.mrtd.model

/**
 * The access control protocols a chip can offer.
 */
enum class AccessControlType {
    UNKNOWN,
    NONE,
    BAC,
    BAP,
    PACE,
    EACTA,
    TA
}
