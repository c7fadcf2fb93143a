/*
 * Five chip positions, each named by document kind and the place on it.
 */
package nl.galtatia.mrtd.model

/**
 * Where the chip sits in the document.
 */
enum class NFCReadLocation {
    DL_MIDDLE,
    ID_MIDDLE,
    PASSPORT_FRONT_LOW,
    PASSPORT_FRONT_MIDDLE,
    PASSPORT_INNER_BACK_MIDDLE
}
