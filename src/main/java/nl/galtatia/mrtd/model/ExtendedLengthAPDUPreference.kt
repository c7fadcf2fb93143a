/*
 * Lists the two extended-length APDU choices, AUTO or DISABLED.
 */
package nl.galtatia.mrtd.model

enum class ExtendedLengthAPDUPreference {
    AUTO, DISABLED
}
