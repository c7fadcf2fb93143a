/*
 * A serializable holder of chip-read state that carries across reads; outcomes is a LinkedHashMap,
 * so iterating it yields attempts in the order they were stored.
 */
package passport.nfc

import java.io.Serializable
import org.jmrtd.AccessKeySpec

/**
 * The chip-read state that a session keeps under "NFCState": the access key, how many read
 * attempts were made and the access control outcome of each attempt, by attempt, and the
 * reader's state of a read that did not finish, from which a later read may resume.
 */
class NfcState : Serializable {
    var accessKey: AccessKeySpec? = null
    var attemptCount: Int = 0
    val outcomes: MutableMap<Int, AccessControlOutcome> = LinkedHashMap()
    var stateData: Serializable? = null
}
