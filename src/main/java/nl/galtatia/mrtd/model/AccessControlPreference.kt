/*
 * The analytics NfcConfig has its own enum with these names, in another order.
 */
package nl.galtatia.mrtd.model

/**
 * Which access control protocol the reader tries first, or uses alone.
 */
enum class AccessControlPreference {
    AUTO,
    BAC_ONLY,
    BAC_PREFERRED,
    PACE_ONLY,
    PACE_PREFERRED
}
