/*
 * Carries the data of one document read session and lets callers snapshot and roll back its NFC
 * and document results. saveState builds a ReadIDSessionState from six fields, tagged with an id
 * this session keeps. restoreState accepts only a state carrying that id and copies the values
 * back. The NFC session is created lazily, creationDate can be set once, and internalState is a
 * free-form map reached from outside through ReadIDSessionInternalStateProxy.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable
import java.util.Date
import java.util.HashMap
import java.util.UUID

open class ReadIDSession : Serializable, Cloneable {
    var api: API? = null
    var lib: Lib? = null
    var app: App? = null
    var documentMetadata: DocumentMetadata? = null
    var deviceInfo: DeviceInfo? = null
    var chip: Chip? = null
    @get:JvmName("getNFC")
    @set:JvmName("setNFC")
    var nfc: NFC? = null
    var viz: VIZ? = null
    val exceptions: MutableList<ExceptionLogItem> = ArrayList()
    /**
     * A random UUID per instance, unless restoreState replaces it.
     */
    var sessionId: String = UUID.randomUUID().toString()
    var sessionType: SessionType? = null
    var icaoDgsFilter: Set<DGsEnum>? = null
    private var internalNfcSession: NFCSession? = null
    private var creationTimestamp: Long = 0
    @get:JvmName("getVIZImages")
    @set:JvmName("setVIZImages")
    var vizImages: VIZImages? = null
    var expiryDate: Date? = null
    var clientId: String? = null
    var customerApplicationReference: String? = null
    var documentContent: DocumentContent? = null
    var consolidatedIdentityData: ConsolidatedIdentityData? = null
    private var opaqueId: String? = null

    internal val internalState: MutableMap<String, Serializable?> = HashMap()

    // Ties a saved state to the session that produced it.
    private var sammyJankId: String? = null

    /**
     * Set-once: the first non-null date fixes the timestamp, and assigning null while unset is
     * ignored. Any later assignment throws, even with the same value. The getter builds a new Date
     * each time, so callers cannot alter the stored time.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    var creationDate: Date? = null
        get() = if (creationTimestamp != 0L) {
            Date(creationTimestamp)
        } else {
            field
        }
        set(creationDate) {
            if (creationTimestamp == 0L && field == null) {
                if (creationDate != null) {
                    creationTimestamp = creationDate.time
                    field = Date(creationTimestamp)
                }
            } else {
                throw IllegalStateException("Creation time cannot be changed after the fact")
            }
        }

    fun getOpaqueId(): String? {
        return opaqueId
    }

    fun setOpaqueId(opaqueId: String?) {
        // Null is allowed, while a 256-character id, for example, throws IllegalArgumentException.
        require(!(opaqueId != null && opaqueId.length > 255)) { "OpaqueId cannot be longer that 255 characters" }
        this.opaqueId = opaqueId
    }

    /**
     * Never returns null: the first read creates and stores an empty NFCSession.
     */
    @get:JvmName("getNFCSession")
    @set:JvmName("setNFCSession")
    var nfcSession: NFCSession
        get() = internalNfcSession ?: NFCSession().also { internalNfcSession = it }
        set(value) {
            internalNfcSession = value
        }

    /**
     * Fails unless this instance's saveState made the state, because a session that never saved
     * holds a null id. Only the six saved fields are replaced, each through its copy method, so
     * later edits do not reach the state.
     */
    fun restoreState(state: ReadIDSessionState) {
        require(state.sammyJankId == sammyJankId) { "Invalid memento" }
        sessionId = state.sessionId
        setOpaqueId(state.opaqueId)
        internalNfcSession = state.nfcSession?.internalCopy()
        documentContent = state.documentContent?.copy()
        consolidatedIdentityData = state.consolidatedIdentityData?.copy()
        vizImages = state.vizImages?.copy()
    }

    /**
     * The id is created on the first save and reused, so every state from this session can be
     * restored into it.
     */
    fun saveState(): ReadIDSessionState {
        if (sammyJankId == null) {
            sammyJankId = UUID.randomUUID().toString()
        }
        return ReadIDSessionState(
            sammyJankId!!,
            sessionId,
            opaqueId,
            internalNfcSession,
            documentContent,
            consolidatedIdentityData,
            vizImages
        )
    }

    @Suppress("MemberVisibilityCanBePrivate")
    class ReadIDSessionState internal constructor(
        internal val sammyJankId: String,
        internal val sessionId: String,
        internal val opaqueId: String?,
        session: NFCSession?,
        content: DocumentContent?,
        data: ConsolidatedIdentityData?,
        images: VIZImages?
    ) : Serializable {
        internal val nfcSession: NFCSession?
        internal val documentContent: DocumentContent?
        internal val consolidatedIdentityData: ConsolidatedIdentityData?
        internal val vizImages: VIZImages?

        companion object {
            private const val serialVersionUID = -7440686633057394826L
        }

        /**
         * Takes copies through each copy method at construction, so later changes to the session
         * do not alter the saved state.
         */
        init {
            nfcSession = session?.internalCopy()
            documentContent = content?.copy()
            consolidatedIdentityData = data?.copy()
            vizImages = images?.copy()
        }
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
