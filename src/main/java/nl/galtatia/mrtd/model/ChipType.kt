/*
 * The constants keep the tag classes' exact casing, so name() yields IsoDep or NfcA spelled as in
 * android.nfc.tech.
 */
package nl.galtatia.mrtd.model

/**
 * The NFC technologies a tag reports, named after Android's tag technology classes. Kept in a
 * sorted set, so the declaration order is the order in which a chip lists them.
 */
enum class ChipType {
    IsoDep,
    MifareClassic,
    MifareUltralight,
    Ndef,
    NdefFormatable,
    NfcA,
    NfcB,
    NfcBarcode,
    NfcF,
    NfcV
}
