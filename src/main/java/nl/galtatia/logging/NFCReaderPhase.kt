/*
 * RemoteLogger keys nfcPhases by these names, so renaming a constant changes the JSON.
 */
package nl.galtatia.logging

/** The phases of a chip read that the analytics log the APDU traffic of. */
enum class NFCReaderPhase {
    ACCESS_CONTROL,
    DOCUMENT,
    LDS_BUFFERING,
    VERIFICATION
}
