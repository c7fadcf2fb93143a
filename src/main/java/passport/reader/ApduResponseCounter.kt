/*
 * Appends each response APDU's status word and byte length to the trace log, but only while event
 * sequence numbers arrive as 1, 2, 3 in order.
 */
package passport.reader

import net.sf.scuba.smartcards.APDUEvent
import net.sf.scuba.smartcards.APDUListener

class ApduResponseCounter(val traceLog: TraceLog) : APDUListener {
  var counter: Int = 1

  override fun exchangedAPDU(event: APDUEvent) {
    if (event.sequenceNumber != counter) {
      return
    }
    counter++
    traceLog.append(
      IntPairRecord(
        ApduLogMessage.APDU_RESPONSE,
        event.responseAPDU.sw,
        event.responseAPDU.bytes.size
      )
    )
  }
}
