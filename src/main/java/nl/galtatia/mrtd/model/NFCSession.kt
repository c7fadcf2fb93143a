/*
 * Collects what an NFC chip read produces: the document type, access and verification statuses,
 * the detected security features and the files read so far. A reader drives it through the
 * on-callbacks: onDocumentStart clears the files and sets the type, onFeaturesDiscovered adds
 * feature names, onDGFinished and onSODFinished add files, and onDGFailed or onReadError drop
 * them. File ids are derived from the document type, so onDocumentStart must run before any data
 * group callback. Files and features live in private sets and are exposed only through read-only
 * views.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable
import java.util.Collections
import java.util.LinkedList

open class NFCSession : Serializable {

    var documentType: DocumentType? = null

    var accessControlStatus: AccessControlStatus? = null

    var verificationStatus: VerificationStatus? = null

    /**
     * Hash-based, so the order that data returns follows set iteration, not the order in which
     * files arrived.
     */
    private val internalData: MutableSet<NFCFile> = HashSet()
    private val internalFeatures: HashSet<String> = HashSet()

    @Suppress("MemberVisibilityCanBePrivate")
    constructor() {}

    @Suppress("MemberVisibilityCanBePrivate")
    constructor(nfcSession: NFCSession?) {
        if (nfcSession != null) {
            documentType = nfcSession.documentType
            accessControlStatus = nfcSession.accessControlStatus
            verificationStatus = nfcSession.verificationStatus
            features = HashSet(nfcSession.features)
            data = nfcSession.data.map { it.copy() }
        }
    }

    open fun copy(): NFCSession {
        return NFCSession(this)
    }

    /**
     * Each read returns a fresh read-only snapshot, so a list already returned does not show later
     * changes. Assigning replaces all files.
     */
    var data: List<NFCFile>
        get() = Collections.unmodifiableList(LinkedList(this.internalData))
        set(value) {
            internalData.clear()
            internalData.addAll(value)
        }

    /**
     * Unlike data, the getter is a read-only view of the live set, so it reflects features added
     * later.
     */
    var features: Set<String>
        get() = Collections.unmodifiableSet(internalFeatures)
        set(value) {
            internalFeatures.clear()
            internalFeatures.addAll(value)
        }

    /**
     * Lets other code in the module reach copy(), so any subclass override is used.
     */
    internal fun internalCopy(): NFCSession {
        return copy()
    }

    fun onBACFailed() {
    }

    /**
     * Removes every file whose fid matches the data group. For example, group 2 of an ICAO_MRTD
     * removes fid 0x0102. dgToFid runs first, so an unknown group or an unset type throws before
     * anything is removed. The iterator's remove avoids changing the set mid-loop.
     */
    fun onDGFailed(dg: Int) {
        val iter = internalData.iterator()
        val fid = dgToFid(dg)
        while (iter.hasNext()) {
            if (iter.next().fid == fid) {
                iter.remove()
            }
        }
    }

    /**
     * Stores the bytes read for a data group under its derived fid. The content may be null.
     */
    fun onDGFinished(dg: Int, data: ByteArray?) {
        val file = NFCFile()
        file.fid = dgToFid(dg)
        file.content = data
        internalData.add(file)
    }

    /**
     * Clears the files before taking the new type, because fids differ between types. Features and
     * statuses stay.
     */
    fun onDocumentStart(documentTypeValue: DocumentType) {
        resetNFCSessionData()
        this.documentType = documentTypeValue
    }

    /**
     * Only adds names. A false flag never removes a feature found earlier.
     */
    fun onFeaturesDiscovered(
        hasAA: Boolean,
        hasBAC: Boolean,
        hasBAP: Boolean,
        hasEAC: Boolean,
        hasPACE: Boolean
    ) {
        if (hasAA) {
            internalFeatures.add("AA")
        }
        if (hasBAC) {
            internalFeatures.add("BAC")
        }

        if (hasBAP) {
            internalFeatures.add("BAP")
        }

        if (hasEAC) {
            internalFeatures.add("EAC")
        }

        if (hasPACE) {
            internalFeatures.add("PACE")
        }
    }

    /**
     * Only clear=true drops the files. Statuses, type and features are kept.
     */
    fun onReadError(clear: Boolean) {
        if (clear) {
            resetNFCSessionData()
        }
    }

    /**
     * Adds two files, SOD first and then COM, with fids chosen by document type. For any other
     * type, their fid is left unset.
     */
    fun onSODFinished(sod: ByteArray?, com: ByteArray?) {
        val sodFile = NFCFile()
        if (documentType === DocumentType.ICAO_MRTD) {
            sodFile.fid = 0x011D.toShort()
        } else if (documentType === DocumentType.EU_EDL) {
            sodFile.fid = 0x001D.toShort()
        }
        sodFile.content = sod
        internalData.add(sodFile)
        val comFile = NFCFile()
        if (documentType === DocumentType.ICAO_MRTD) {
            comFile.fid = 0x011E.toShort()
        } else if (documentType === DocumentType.EU_EDL) {
            comFile.fid = 0x001E.toShort()
        }
        comFile.content = com
        internalData.add(comFile)
    }

    fun resetNFCSessionData() {
        internalData.clear()
    }

    /**
     * Maps a data group number to its file id. For ICAO_MRTD it is 0x0100 plus the number over
     * 1..16, so dg 10 gives 0x010A. For EU_EDL it is the number itself over 1..14. Other numbers
     * throw NumberFormatException, and a null or other document type throws IllegalStateException.
     */
    private fun dgToFid(dg: Int): Short {
        if (documentType === DocumentType.ICAO_MRTD) {
            when (dg) {
                1 -> return 0x0101.toShort()
                2 -> return 0x0102.toShort()
                3 -> return 0x0103.toShort()
                4 -> return 0x0104.toShort()
                5 -> return 0x0105.toShort()
                6 -> return 0x0106.toShort()
                7 -> return 0x0107.toShort()
                8 -> return 0x0108.toShort()
                9 -> return 0x0109.toShort()
                10 -> return 0x010A.toShort()
                11 -> return 0x010B.toShort()
                12 -> return 0x010C.toShort()
                13 -> return 0x010D.toShort()
                14 -> return 0x010E.toShort()
                15 -> return 0x010F.toShort()
                16 -> return 0x0110.toShort()
                else -> throw NumberFormatException("Unknown fid $dg")
            }
        } else if (documentType === DocumentType.EU_EDL) {
            when (dg) {
                1 -> return 0x0001.toShort()
                2 -> return 0x0002.toShort()
                3 -> return 0x0003.toShort()
                4 -> return 0x0004.toShort()
                5 -> return 0x0005.toShort()
                6 -> return 0x0006.toShort()
                7 -> return 0x0007.toShort()
                8 -> return 0x0008.toShort()
                9 -> return 0x0009.toShort()
                10 -> return 0x000A.toShort()
                11 -> return 0x000B.toShort()
                12 -> return 0x000C.toShort()
                13 -> return 0x000D.toShort()
                14 -> return 0x000E.toShort()
                else -> throw NumberFormatException("Unknown fid $dg")
            }
        } else {
            throw IllegalStateException("DocumentType unknown")
        }
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
