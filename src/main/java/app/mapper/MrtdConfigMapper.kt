/*
 * Copies an MRTDConfiguration into the report's MrtdConfiguration bean and maps the model's chip
 * type enum to the logging ChipType. Enum-valued settings are stored by name, and the other
 * settings are copied as they are.
 */
package app.mapper

import app.capture.report.MrtdConfiguration
import nl.galtatia.logging.data.ChipType
import nl.galtatia.mrtd.model.ChipType as MrtdChipType
import nl.galtatia.mrtd.model.MRTDConfiguration

class MrtdConfigMapper(private val projectionSupport: ValueConverter) {
    fun copyConfiguration(src: MRTDConfiguration): MrtdConfiguration =
        MrtdConfiguration().apply {
            aaEnabled = src.aaEnabled
            // Null entries are dropped and the rest converted with toInt. An empty result becomes
            // null, and duplicates are removed keeping first occurrences, so [1, null, 1, 2] gives
            // [1, 2].
            allowedFIDs = src.allowedFIDs?.mapNotNull { it?.toInt() }?.takeIf { it.isNotEmpty() }?.distinct()
            bacByDefaultEnabled = src.bacByDefaultEnabled
            clientServerBaseUrl = src.clientServerBaseUrl
            clientServerHttpRetries = src.clientServerHttpRetries
            clientServerHttpWaitPeriod = src.clientServerHttpWaitPeriod
            cscaKeyStoreTypeName = src.cscaKeyStoreTypeName
            debugModeEnabled = src.debugModeEnabled
            documentType = src.documentType?.name
            dscsEnabled = src.dscsEnabled
            eaccaEnabled = src.eaccaEnabled
            extendedLengthAPDUEnabled = src.extendedLengthAPDUEnabled
            extendedLengthMaxBufferBlockSize = src.extendedLengthMaxBufferBlockSize
            nfcMinimalIsoDepTimeout = src.nfcMinimalIsoDepTimeout
            nfcReaderModePresenceCheckDelay = src.nfcReaderModePresenceCheckDelay
            paceEnabled = src.paceEnabled
            accessControlPriority = src.accessControlPriority?.name
        }

    /**
     * Each listed model value has a one-to-one counterpart. Any other value falls through to
     * ChipType.UNKNOWN instead of raising an error.
     */
    fun toChipType(src: MrtdChipType): ChipType {
        return when (src) {
            MrtdChipType.IsoDep -> ChipType.ISO_DEP
            MrtdChipType.MifareClassic -> ChipType.MIFARE_CLASSIC
            MrtdChipType.MifareUltralight -> ChipType.MIFARE_ULTRA_LIGHT
            MrtdChipType.Ndef -> ChipType.NDEF
            MrtdChipType.NdefFormatable -> ChipType.NDEF_FORMATABLE
            MrtdChipType.NfcA -> ChipType.NFC_A
            MrtdChipType.NfcB -> ChipType.NFC_B
            MrtdChipType.NfcBarcode -> ChipType.NFC_BARCODE
            MrtdChipType.NfcF -> ChipType.NFC_F
            MrtdChipType.NfcV -> ChipType.NFC_V
            else -> ChipType.UNKNOWN
        }
    }
}
