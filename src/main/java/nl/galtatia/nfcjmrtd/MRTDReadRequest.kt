/*
 * An immutable bundle that MRTDManager.readDocument takes for one read. The session, access key,
 * options and certificate stores are fixed at construction, while the reader settings below are
 * read through mrtdConfiguration. @Keep stops code shrinking from removing the class.
 */
package nl.galtatia.nfcjmrtd

import androidx.annotation.Keep
import java.security.cert.CertStore
import nl.galtatia.mrtd.model.MRTDConfiguration
import nl.galtatia.mrtd.model.ReadIDSession
import org.jmrtd.AccessKeySpec

/**
 * What one chip read needs, as MRTDReadRequestBuilder built it: the session, the access key, the
 * access control and extended-length choices and the reader configuration for this attempt.
 */
@Keep
class MRTDReadRequest(
    val readIDSession: ReadIDSession,
    val accessKeySpec: AccessKeySpec,
    val accessControlOption: MRTDReadRequestBuilder.AccessControlOption,
    val extendedLengthAPDUPreference: MRTDReadRequestBuilder.ExtendedLengthAPDUPreference,
    val mrtdConfiguration: MRTDConfiguration,
    val trustedCertStores: Collection<CertStore>,
    val cscaKeyStoreType: String?,
    val allowResumeNFCReading: Boolean,
) {
    /**
     * These are computed getters: each one reads mrtdConfiguration on every access instead of
     * caching a value.
     */
    val documentType get() = mrtdConfiguration.documentType
    val allowedFIDs: List<Short>? get() = mrtdConfiguration.allowedFIDs
    /**
     * Each flag compares its nullable value with true, so null counts as off; for example,
     * aaEnabled null makes isAAEnabled false.
     */
    val isAAEnabled get() = mrtdConfiguration.aaEnabled == true
    val isEACCAEnabled get() = mrtdConfiguration.eaccaEnabled == true
    val isDSCSEnabled get() = mrtdConfiguration.dscsEnabled == true
    val isBACByDefaultEnabled get() = mrtdConfiguration.bacByDefaultEnabled == true
    val isPACEPreferredOverBAC get() = mrtdConfiguration.paceEnabled == true
    val isExtendedLengthAPDUEnabled get() = mrtdConfiguration.extendedLengthAPDUEnabled == true
    val isDebugModeEnabled get() = mrtdConfiguration.debugModeEnabled == true
    /**
     * Unset sizes fall back to 0; for example, nfcMinimalIsoDepTimeout null reads as 0.
     */
    val extendedLengthMaxBufferBlockSize: Int get() = mrtdConfiguration.extendedLengthMaxBufferBlockSize ?: 0
    val nfcMinimalIsoDepTimeout: Int get() = mrtdConfiguration.nfcMinimalIsoDepTimeout ?: 0
}
