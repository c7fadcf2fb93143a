package passport.nfc

import java.io.Serializable
import org.jmrtd.AccessKeySpec

/**
 * The chip-read state that a session keeps under "NFCState": the access key, how many read
 * attempts were made and the access control outcome of each attempt, by attempt.
 */
class NfcState : Serializable {
    var accessKey: AccessKeySpec? = null
    var attemptCount: Int = 0
    val outcomes: MutableMap<Int, AccessControlOutcome> = LinkedHashMap()
}
