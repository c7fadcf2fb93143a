/*
 * Pairs a fixed status code with a mutable count that starts at zero unless given.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

class NFCCommunicationStatusCodeCount(val statusCode: String, count: Int = 0) : Serializable {
    var count: Int = count

    companion object {
        private const val serialVersionUID = 564965L
    }
}
