/*
 * Builds the ordered rows of the NFC security result page once, at construction, and publishes
 * them through resultItems. It reads the shared repository from ServiceLocator and appends
 * sections in this order: document content; then, for non-LIGHT sessions only, verification
 * verdicts, one section per X.509 certificate in the chain, and per-data-group hashes. A section
 * header is added only when at least one row follows it, because rows without a value are skipped
 * by the helper extensions. If uiResources exists but nothing was added, a default no-NFC section
 * fills the list before backgrounds are set and the list is posted.
 */
package app.categories

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.resultpage.model.ResultPageLabelText
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.core.resultpage.model.setBackgrounds
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.nfc.R
import nl.galtatia.mrtd.model.SessionType
import nl.galtatia.mrtd.model.VerificationStatus
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateEncodingException
import java.security.cert.X509Certificate
import java.util.Date

class NFCResultSecurityViewModel : ViewModel() {
    /**
     * Assigned only at the end of init, so observers see one snapshot of the repository taken when
     * the view model is created.
     */
    val resultItems = MutableLiveData<ArrayList<Any>>()

    init {
        val repo = ServiceLocator.readIDDataRepository
        val list = ArrayList<Any>()

        // Everything is built inside this let. When the flow or its uiResources is null, the list
        // stays empty, no default section is added, and an empty list is still posted.
        repo.flow?.uiResources?.let { uiResources ->
            repo.readIDSession?.let { session ->
                session.documentContent?.let { docContent ->
                    list.add(ResultPageSectionHeader(uiResources, R.string.result_security_ldsdg_versions_category_name))
                    list.addOptionalLabel(uiResources, R.string.result_security_lds_version_label, docContent.ldsVersion)
                    // joinToString separates items with ", ". An empty feature collection gives an
                    // empty string, which addOptionalLabel skips.
                    list.addOptionalLabel(uiResources, R.string.result_security_features_label, session.nfcSession.features.joinToString())
                    list.addOptionalLabel(uiResources, R.string.result_security_data_groups_label, docContent.dataGroupNumbers.joinToString())
                    // If none of the three labels above had a value, the header is now last and is
                    // removed, so no empty section is shown.
                    list.removeTrailingHeader()
                }

                val nfcSession = session.nfcSession

                // LIGHT sessions skip the verification, certificate and hash sections. Only the
                // document-content section above, or the default section, can appear for them.
                if (session.sessionType != SessionType.LIGHT) {
                    val categoryItems = ArrayList<Any>()
                    // A null status adds no access-control row at all.
                    nfcSession.accessControlStatus?.let { acs ->
                        val accessControlProtocol = when {
                            // BAC is tested first, so when both flags are set the row shows BAC.
                            // When neither is set, the row shows the unknown-value text instead of
                            // being dropped.
                            acs.isBACSucceeded -> "BAC"
                            acs.isPACESucceeded -> "PACE"
                            else -> null
                        }
                        if (accessControlProtocol == null) {
                            categoryItems.add(ResultPageLabelText(uiResources, R.string.result_access_control_label, valueResId = R.string.result_value_unknown))
                        } else {
                            categoryItems.add(ResultPageLabelText(uiResources, R.string.result_access_control_label, value = accessControlProtocol))
                        }
                    }

                    // Each of the five checks becomes a row only when its verdict is non-null, so
                    // this block adds between zero and five rows.
                    nfcSession.verificationStatus?.let { verificationStatus ->
                        categoryItems.addVerificationItem(uiResources, R.string.result_security_active_authentication_item, verificationStatus.aa, verificationStatus.aaReason)
                        categoryItems.addVerificationItem(uiResources, R.string.result_security_extended_access_control_item, verificationStatus.eacca, verificationStatus.eaccaReason)
                        categoryItems.addVerificationItem(uiResources, R.string.result_security_hash_table_item, verificationStatus.ht, verificationStatus.htReason)
                        categoryItems.addVerificationItem(uiResources, R.string.result_security_document_signature_item, verificationStatus.ds, verificationStatus.dsReason)
                        categoryItems.addVerificationItem(uiResources, R.string.result_security_chip_signature_item, verificationStatus.cs, verificationStatus.csReason)
                    }

                    // The header and its rows are appended together, so the section is omitted
                    // when neither access control nor any verdict produced a row.
                    if (categoryItems.isNotEmpty()) {
                        list.add(ResultPageSectionHeader(uiResources, R.string.result_security_verification_category_name))
                        list.addAll(categoryItems)
                    }
                }

                if (session.sessionType != SessionType.LIGHT) {
                    nfcSession.verificationStatus?.let { verificationStatus ->
                        val result = verificationStatus.certificateChain
                        // The chain is shown only when a chip-signature verdict exists. A null cs
                        // hides every certificate section even when a chain is present.
                        if (verificationStatus.cs != null && result != null) {
                            result.forEachIndexed { index, cert ->
                                if (cert is X509Certificate) {
                                    // Index 0 always gets the chip title, even in a one-element
                                    // chain. When isCSPresent, the last entry gets the plain
                                    // certificate title if it is self-issued (issuer equals
                                    // subject) and the issuer title otherwise. All other entries
                                    // get the issuer title. Example: a three-entry chain with
                                    // isCSPresent and a self-issued last entry yields chip,
                                    // issuer, certificate.
                                    val signerTitleResId = when {
                                        index == 0 -> R.string.result_security_certificate_chip_section
                                        index == result.size - 1 && verificationStatus.isCSPresent -> {
                                            if (cert.issuerX500Principal == cert.subjectX500Principal) R.string.result_security_certificate_section
                                            else R.string.result_security_certificate_issuer_section
                                        }
                                        else -> R.string.result_security_certificate_issuer_section
                                    }

                                    val certificateItems = ArrayList<Any>()

                                    // BigInteger.toString renders the serial number in decimal.
                                    certificateItems.addOptionalLabel(uiResources, R.string.result_security_certificate_serial_number_label, cert.serialNumber?.toString())
                                    certificateItems.addOptionalLabel(uiResources, R.string.result_security_certificate_signature_label, cert.sigAlgName)
                                    // Only the key's algorithm name, such as RSA or EC, is shown,
                                    // not the key material.
                                    certificateItems.addOptionalLabel(uiResources, R.string.result_security_certificate_public_key_label, cert.publicKey.algorithm)


                                    // SHA-1 over the encoded certificate gives 20 bytes, joined
                                    // with no separator into 40 uppercase hex characters. Either
                                    // caught exception leaves the fingerprint null, and
                                    // addOptionalLabel then skips its row.
                                    val certFingerprint = try {
                                        MessageDigest.getInstance("SHA-1").also { md -> md.update(cert.encoded) }.digest()
                                            .joinToString("", transform = FingerprintByteFormatter)
                                    } catch (e: CertificateEncodingException) {
                                        LogUtils.e("NFCResultSecurityPageViewModel", "Certificate encoding not supported", e)
                                        null
                                    } catch (e: NoSuchAlgorithmException) {
                                        LogUtils.e("NFCResultSecurityPageViewModel", "Digest algorithm not supported", e)
                                        null
                                    }
                                    certificateItems.addOptionalLabel(uiResources, R.string.result_security_certificate_fingerprint_label, certFingerprint)
                                    certificateItems.addOptionalLabel(uiResources, R.string.result_security_certificate_issuer_label, cert.issuerX500Principal?.toString())
                                    certificateItems.addOptionalLabel(uiResources, R.string.result_security_certificate_subject_label, cert.subjectX500Principal?.toString())

                                    // A single instant is used for both validity checks of this
                                    // certificate.
                                    val now = Date()
                                    val notBefore = cert.notBefore
                                    // A certificate that is not yet valid (notBefore later than
                                    // now) shows its start date in the error colour, but the row
                                    // is still added.
                                    val hasError = notBefore != null && notBefore.after(now)
                                    notBefore?.let {
                                        certificateItems.add(ResultPageLabelText(uiResources, R.string.result_security_certificate_not_before_label, value = it.toString(), valueColor = if (hasError) UIResources.ReadIDColor.ERROR_COLOR else null))
                                    }
                                    val notAfter = cert.notAfter
                                    // Likewise, an expired certificate (notAfter earlier than now)
                                    // shows its end date in the error colour.
                                    val hasError2 = notAfter != null && notAfter.before(now)
                                    notAfter?.let {
                                        certificateItems.add(ResultPageLabelText(uiResources, R.string.result_security_certificate_not_after_label, value = it.toString(), valueColor = if (hasError2) UIResources.ReadIDColor.ERROR_COLOR else null))
                                    }

                                    // The header is added only when the certificate produced at
                                    // least one row, so a certificate with no readable fields
                                    // leaves no empty section.
                                    if (certificateItems.isNotEmpty()) {
                                        list.add(ResultPageSectionHeader(uiResources, signerTitleResId))
                                        list.addAll(certificateItems)
                                    }
                                }
                            }
                        }
                    }
                }

                if (session.sessionType != SessionType.LIGHT) {
                    val hashes = nfcSession.verificationStatus?.hashResults
                    // A null or empty hash map adds no hash section.
                    if (hashes != null && hashes.isNotEmpty()) {
                        val hashItems = ArrayList<Any>()
                        // Sorting the keys orders the rows by data-group number, regardless of the
                        // map's iteration order.
                        for (key in hashes.keys.sorted()) {
                            val dgNum = key.toInt()
                            val hash = hashes.getValue(key)
                            // Each data group yields three rows: the verdict, the stored hash,
                            // then the computed hash.
                            val showComputedHash = !hash.isMatch && hash.computedHash != null
                            // A match gives success. A mismatch with no computed hash gives not
                            // checked, without the error colour. A mismatch with a computed hash
                            // gives failure, and only that case is coloured as an error.
                            val valueResId = if (hash.isMatch) R.string.result_verification_success else {
                                if (hash.computedHash == null) R.string.result_verification_not_checked else R.string.result_verification_failure
                            }
                            hashItems.add(ResultPageLabelText(uiResources, R.string.result_hash_data_group_label, labelArgument = dgNum, valueResId = valueResId, valueColor = if (showComputedHash) UIResources.ReadIDColor.ERROR_COLOR else null))
                            hashItems.addHashItem(uiResources, R.string.result_hash_stored_label, hash.storedHash)
                            hashItems.addHashItem(uiResources, R.string.result_hash_calculated_label, hash.computedHash)
                        }
                        if (hashItems.isNotEmpty()) {
                            list.add(ResultPageSectionHeader(uiResources, R.string.result_security_hash_verification_category_name))
                            list.addAll(hashItems)
                        }
                    }
                }
            }

            // This runs only when uiResources exists. It fills the list with the no-NFC section
            // when nothing above was added, for example when readIDSession is null.
            list.addDefaultSection(uiResources)
        }

        // This is applied to the finished list, after every row including the default section, and
        // before the list is published.
        setBackgrounds(list)
        this.resultItems.value = list
    }

    /**
     * Appends one verdict row unless verdict is null. Verdicts without their own mapping fall back
     * to the not-applicable text, and the reason resource is passed as value2ResId. Only
     * PRESENT_FAILED gets the error colour.
     */
    private fun ArrayList<Any>.addVerificationItem(uiResources: UIResources, labelResId: Int, verdict: VerificationStatus.Verdict?, reason: VerificationStatus.ReasonCode?) {
        if (verdict == null) return
        val valueResId = when (verdict) {
            VerificationStatus.Verdict.PRESENT_SUCCEEDED -> R.string.verdict_present_succeeded
            VerificationStatus.Verdict.PRESENT_NOT_CHECKED -> R.string.verdict_present_not_checked
            VerificationStatus.Verdict.PRESENT_FAILED -> R.string.verdict_present_failed
            VerificationStatus.Verdict.NOT_PRESENT -> R.string.verdict_not_present
            else -> R.string.verdict_na
        }
        // A reason without its own text (e.g. UNKNOWN) passes 0, like a null reason.
        val reasonResId = when (reason) {
            null -> 0
            VerificationStatus.ReasonCode.ACTIVE_AUTH_FAILED -> R.string.vreason_active_auth_failed
            VerificationStatus.ReasonCode.ACTIVE_AUTH_NO_LIB -> R.string.vreason_active_auth_no_lib
            VerificationStatus.ReasonCode.BREDPRO_ERROR -> R.string.vreason_bredpro_error
            VerificationStatus.ReasonCode.DS_CHAIN_VERIFICATION_FAILED -> R.string.vreason_ds_chain_verification_failed
            VerificationStatus.ReasonCode.DS_VALIDATION_FAILED -> R.string.vreason_ds_validation_failed
            VerificationStatus.ReasonCode.DS_VERIFICATION_FAILED -> R.string.vreason_ds_verification_failed
            VerificationStatus.ReasonCode.ECK_CARD_CERTIFICATE_NULL -> R.string.vreason_eak_card_certificate_null
            VerificationStatus.ReasonCode.EAK_PRIVATE_KEY_NULL -> R.string.vreason_eak_private_key_null
            VerificationStatus.ReasonCode.ECK_TA_CRYPTO_NO_LIB -> R.string.vreason_eak_ta_crypto_no_lib
            VerificationStatus.ReasonCode.ECK_TA_CRYPTO_SIGNATURE_INVALID -> R.string.vreason_eak_ta_crypto_signature_invalid
            VerificationStatus.ReasonCode.ECK_TA_SIGNATURE_DATA_NULL -> R.string.vreason_eak_ta_signature_data_null
            VerificationStatus.ReasonCode.ECK_TA_TLV -> R.string.vreason_eak_ta_tlv
            VerificationStatus.ReasonCode.EPASSPORT_PUBKEY_FETCH_FAILED -> R.string.vreason_epassport_pubkey_fetch_failed
            VerificationStatus.ReasonCode.EPASSPORT_PUBKEY_FORMAT_INVALID -> R.string.vreason_epassport_pubkey_format_invalid
            VerificationStatus.ReasonCode.NO_LIB -> R.string.vreason_no_lib
            VerificationStatus.ReasonCode.OCSP_NO_LIB -> R.string.vreason_ocsp_no_lib
            VerificationStatus.ReasonCode.OCSP_NO_RESPONSE -> R.string.vreason_ocsp_no_response
            VerificationStatus.ReasonCode.OCSP_NO_RESPONSES_MATCH -> R.string.vreason_ocsp_no_responses_match
            VerificationStatus.ReasonCode.OCSP_RESPONSE_FAILED -> R.string.vreason_ocsp_response_failed
            VerificationStatus.ReasonCode.OCSP_RESPONSE_INVALID -> R.string.vreason_ocsp_response_invalid
            VerificationStatus.ReasonCode.VERIFICATION_EXCEPTION -> R.string.vreason_verification_exception
            else -> 0
        }

        this.add(ResultPageLabelText(uiResources, labelResId, valueResId = valueResId, value2ResId = reasonResId, valueColor = if (verdict == VerificationStatus.Verdict.PRESENT_FAILED) UIResources.ReadIDColor.ERROR_COLOR else null))
    }

    /**
     * Always appends exactly one row. Bytes become two hex digits each, separated by spaces, so
     * bytes 10 and -1 give "0A FF". A null hash shows the not-applicable text instead.
     */
    private fun ArrayList<Any>.addHashItem(uiResources: UIResources, labelResId: Int, hash: ByteArray?) {
        hash?.apply {
            this@addHashItem.add(ResultPageLabelText(uiResources, labelResId, value = this.joinToString(" ", transform = HashByteFormatter)))
        } ?: run {
            this@addHashItem.add(ResultPageLabelText(uiResources, labelResId, valueResId = R.string.result_value_na))
        }
    }
}
