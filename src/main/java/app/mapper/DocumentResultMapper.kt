/*
 * Turns a parsed security object and its raw bytes into a DocumentDataDestination, and copies a
 * chip verification status into a VerificationStatus2 report object. buildDocumentData reads data
 * groups, algorithms, the document signing certificate, signature, issuer, serial number and
 * version info from sod.sodBytes through SodUtils and SodFileParser. It catches only the failures
 * it can describe and lets other exceptions reach the caller. fillVerificationStatus maps verdicts
 * and reasons by enum name, and rebuilds nested results and the certificate chain as report beans.
 * The two methods share no state.
 */
package app.mapper

import app.capture.document.DocumentDataDestination
import app.capture.report.ActiveAuthResult
import app.capture.report.CertificateInfo
import app.capture.report.ChipKeyInfo
import app.capture.report.PublicKeyInfo
import app.capture.report.VerificationStatus2
import app.sod.SodFileParser
import app.sod.SodUtils
import java.io.IOException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.HashSet
import java.util.TreeMap
import java.util.logging.Level
import javax.security.auth.x500.X500Principal
import nl.galtatia.mrtd.model.VerificationStatus

class DocumentResultMapper(private val projectionSupport: ValueConverter) {
    /**
     * Returns null when the set names the group as "DG" plus its number (for example "DG2" for 2).
     * Otherwise it returns the map entry, which is also null when the security object lists no
     * such group.
     */
    private fun getDataGroupBytes(
        dgsToRemove: Set<String>, sparseSet: TreeMap<Int, ByteArray>,
        dgNumber: Int
    ): ByteArray? {
        return if (dgsToRemove.contains("DG$dgNumber")) null else sparseSet[dgNumber]
    }

    /**
     * @param rawData Raw document data
     */
    fun buildDocumentData(rawData: ByteArray?, sod: SodFileParser?): DocumentDataDestination? {
        // A null parser yields null; otherwise the fields below are filled on a fresh destination
        // in this order.
        return sod?.let { sod ->
            DocumentDataDestination().apply {
                val dgsToRemove = HashSet<String>()
                // rawData is stored only when it is non-null and no group is marked for removal;
                // with the empty set built just above, any non-null input is stored.
                rawData?.let { if (dgsToRemove.isNullOrEmpty()) it else null }
                    ?.let { this.rawData = it }
                // Groups 1 to 16 are each looked up by number, so a missing group leaves only its
                // own field null.
                sod.dataGroups().let {
                    dg1 = getDataGroupBytes(dgsToRemove, it, 1)
                    dg2 = getDataGroupBytes(dgsToRemove, it, 2)
                    dg3 = getDataGroupBytes(dgsToRemove, it, 3)
                    dg4 = getDataGroupBytes(dgsToRemove, it, 4)
                    dg5 = getDataGroupBytes(dgsToRemove, it, 5)
                    dg6 = getDataGroupBytes(dgsToRemove, it, 6)
                    dg7 = getDataGroupBytes(dgsToRemove, it, 7)
                    dg8 = getDataGroupBytes(dgsToRemove, it, 8)
                    dg9 = getDataGroupBytes(dgsToRemove, it, 9)
                    dg10 = getDataGroupBytes(dgsToRemove, it, 10)
                    dg11 = getDataGroupBytes(dgsToRemove, it, 11)
                    dg12 = getDataGroupBytes(dgsToRemove, it, 12)
                    dg13 = getDataGroupBytes(dgsToRemove, it, 13)
                    dg14 = getDataGroupBytes(dgsToRemove, it, 14)
                    dg15 = getDataGroupBytes(dgsToRemove, it, 15)
                    dg16 = getDataGroupBytes(dgsToRemove, it, 16)
                }
                // The digest OID from the security object is mapped to a name. An unknown OID is
                // logged and the field is set to null, so the rest of the mapping still runs.
                digestAlgorithm = try {
                    SodUtils.digestAlgorithmName(SodFileParser.securityObject(sod.sodBytes)
                        .digestAlgorithmIdentifier.algorithm.id)
                } catch (e: NoSuchAlgorithmException) {
                    SodFileParser.logger.log(Level.WARNING, "Exception", e)
                    null
                }
                // Unlike the digest, certificate and issuer steps, exceptions from this call and
                // the signature lookup are not caught here and end buildDocumentData without a
                // result.
                signatureAlgorithm = SodUtils.signatureAlgorithm(sod.sodBytes)
                try {
                    val docSigningCertificates =
                        SodUtils.documentSigningCertificates(sod.sodBytes)
                    // Only the last certificate of the returned list is kept; an empty list
                    // records an error text instead of bytes.
                    val docSigningCertificate = docSigningCertificates.lastOrNull()
                    if (docSigningCertificate == null) {
                        docSigningCertificateError = "DocSigningCertificate is null"
                    } else {
                        this.docSigningCertificate = docSigningCertificate.encoded
                        this.docSigningCertificateError = null
                    }
                } catch (ce: CertificateException) {
                    docSigningCertificate = null
                    docSigningCertificateError = ce.message
                }
                signature = SodUtils.signerInfo(sod.sodBytes).encryptedDigest.octets
                // The issuer name is re-encoded as DER and wrapped in an X500Principal. An
                // encoding failure is logged and leaves the issuer field untouched.
                val issuer = try {
                    SodUtils.issuerAndSerialNumber(sod.sodBytes)?.name?.let {
                        X500Principal(it.getEncoded("DER"))
                    }
                } catch (ioe: IOException) {
                    SodFileParser.logger.log(Level.WARNING,
                        "Could not get issuer", ioe)
                    null
                }
                if (issuer != null) {
                    this.issuer = issuer.encoded
                }
                // The issuer-and-serial structure is read again from the same bytes; when it is
                // missing, serialNumber stays null.
                val serialNumberValue =
                    SodUtils.issuerAndSerialNumber(sod.sodBytes)?.let { it.serialNumber.value }
                // Version info is optional, so ldsVersion and unicodeVersion stay null when the
                // security object carries none.
                ldsVersion = SodFileParser.securityObject(sod.sodBytes).
                    versionInfo?.ldsVersion
                serialNumber = serialNumberValue?.toString()
                sodSignatureInfo = SodUtils.sodSignatureInfo(sod.sodBytes)
                unicodeVersion = SodFileParser.securityObject(sod.sodBytes).
                    versionInfo?.unicodeVersion
            }
        }
    }

    /**
     * Does nothing unless both src and target are non-null. Otherwise every listed target field is
     * overwritten, and a field becomes null when the matching source result is null.
     */
    fun fillVerificationStatus(src: VerificationStatus?,
            target: VerificationStatus2?) {
        src?.let { s ->
            target?.let { t ->
                t.aaReason = s.aaReason.name
                t.aaVerdict = s.aa.name
                s.aaResult.let { aaResult ->
                    t.aaResult = aaResult?.let {
                        ActiveAuthResult().apply {
                            // A null key configuration gives a null aAConfig, while challenge and
                            // response are still copied.
                            aaResult.aaConfig.let { publicKey ->
                                aAConfig = publicKey?.let {
                                    PublicKeyInfo().apply {
                                        digestAlgorithm = publicKey.digestAlgorithm
                                        this.publicKey = publicKey.publicKey?.encoded
                                        signatureAlgorithm = publicKey.signatureAlgorithm
                                    }
                                }
                            }
                            challenge = aaResult.challenge
                            response = aaResult.response
                        }
                    }
                }
                t.csReason = s.csReason.name
                t.csVerdict = s.cs.name
                t.dsReason = s.dsReason.name
                t.dsVerdict = s.ds.name
                t.eaccaReason = s.eaccaReason.name
                t.eaccaVerdict = s.eacca.name
                s.eaccaResult.let { eaccaResult ->
                    t.eaccaResult = eaccaResult?.let {
                        ChipKeyInfo().apply {
                            // keyHash is always cleared, and a null keyId becomes the text
                            // "<<NULL>>", so that field is never null.
                            keyHash = null
                            keyId = eaccaResult.keyId?.toString() ?: "<<NULL>>"
                            oid = eaccaResult.oid
                        }
                    }
                }
                t.htReason = s.htReason.name
                t.htVerdict = s.ht.name
                s.getCertificateChain().let { certs ->
                    t.certificateChain = certs?.let {
                        val certificateInfo = ArrayList<CertificateInfo>()
                        // X509 certificates are described in full. Any other non-null certificate
                        // is recorded only by class name with a false flag, and null entries are
                        // skipped.
                        for (cert in certs) {
                            if (cert is X509Certificate) {
                                certificateInfo.add(
                                    CertificateInfo().apply {
                                        className = cert.javaClass.name
                                        issuerDN = cert.issuerDN?.toString() ?: "<<NULL>>"
                                        notAfter = cert.notAfter
                                        notBefore = cert.notBefore
                                        serialNumber = cert.serialNumber?.toString() ?: "<<NULL>>"
                                        signatureAlgorithm = cert.sigAlgName
                                        subjectDN = cert.subjectDN?.toString() ?: "<<NULL>>"
                                        version = cert.version
                                        isX509Certificate = true
                                    }
                                )
                            } else if (cert != null) {
                                certificateInfo.add(
                                    CertificateInfo().apply {
                                        className = cert.javaClass.name
                                        isX509Certificate = false
                                    }
                                )
                            }
                        }
                        // An empty result, for example a chain holding only nulls, is stored as
                        // null rather than as an empty list.
                        certificateInfo.takeIf { it.isNotEmpty() }
                    }
                }
            }
        }
    }
}
