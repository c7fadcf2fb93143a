/*
 * Keeps separate status-code count lists for four phases: access control, LDS buffering,
 * verification and document.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

class NFCCommunicationStatusCodeCounts : Serializable {
    /**
     * Each list starts empty and is exposed read-only; nothing here stops the same status code
     * from appearing twice in one list.
     */
    val accessControl: List<NFCCommunicationStatusCodeCount> =
        ArrayList<NFCCommunicationStatusCodeCount>()
    val ldsBuffering: List<NFCCommunicationStatusCodeCount> =
        ArrayList<NFCCommunicationStatusCodeCount>()
    val verification: List<NFCCommunicationStatusCodeCount> =
        ArrayList<NFCCommunicationStatusCodeCount>()
    val document: List<NFCCommunicationStatusCodeCount> =
        ArrayList<NFCCommunicationStatusCodeCount>()

    companion object {
        private const val serialVersionUID = 564966L
    }
}
