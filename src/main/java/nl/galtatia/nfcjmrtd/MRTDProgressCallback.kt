/*
 * A callback for a chip read, with one method per stage. Every method receives the session as
 * nullable, and the later stages carry a ReaderStatus along with the read bytes.
 */
package nl.galtatia.nfcjmrtd

import android.nfc.Tag
import java.security.spec.KeySpec
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.VerificationStatus
import passport.reader.ReaderStatus

/** Receives the stages of a chip read, from the tag being found to the finished document. */
interface MRTDProgressCallback {
    fun onTagFound(session: ReadIDSession?, tag: Tag)
    fun onDocumentStart(session: ReadIDSession?, documentType: DocumentType)
    fun onAccessControlStart(session: ReadIDSession?, keySpec: KeySpec)
    fun onAccessControlFinished(session: ReadIDSession?, accessKey: KeySpec, accessControlStatus: AccessControlStatus, readerStatus: ReaderStatus)
    /**
     * Hands over the SOD and a data group both as raw bytes and as untyped objects, any of which
     * may be null, together with the access control and verification status at this point.
     */
    fun onLDSStart(
        session: ReadIDSession?,
        dgLengths: MutableMap<Int, Int>,
        versionNumber: Int,
        sodData: ByteArray?,
        sod: Any?,
        dgData: ByteArray?,
        dg: Any?,
        accessControlStatus: AccessControlStatus,
        verificationStatus: VerificationStatus
    )
    fun onDGStart(session: ReadIDSession?, dgNum: Int)
    /**
     * Progress arrives as plain ints, giving the data group, a phase and the running and total
     * counts.
     */
    fun onDGProgress(session: ReadIDSession?, dgNum: Int, phase: Int, datagroup: Int, totalProgress: Int, totalDatagroups: Int)
    fun onDGFinished(session: ReadIDSession?, dgNum: Int, dg: ByteArray?, readerStatus: ReaderStatus)
    /**
     * The map of data group bytes is nullable here and in onDocumentFinished, so a receiver must
     * handle a read with no data groups.
     */
    fun onLDSFinished(session: ReadIDSession?, ldsData: ByteArray?, dataGroups: MutableMap<Int, ByteArray>?, readerStatus: ReaderStatus)
    fun onVerificationStart(session: ReadIDSession?)
    fun onVerificationFinished(session: ReadIDSession?, readerStatus: ReaderStatus)
    /**
     * The last stage; the document bytes may also be null.
     */
    fun onDocumentFinished(session: ReadIDSession?, documentData: ByteArray?, dataGroups: MutableMap<Int, ByteArray>?, readerStatus: ReaderStatus)
}
