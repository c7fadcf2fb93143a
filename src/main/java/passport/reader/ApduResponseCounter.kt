package passport.reader

import apdu.ApduEvent
import apdu.ApduListener

class ApduResponseCounter(val traceLog: TraceLog) : ApduListener {
  var counter: Int = 1

  override fun onResponse(event: ApduEvent) {
    // Only the next expected index is logged. For indexes 1, 2, 2, 4, only 1 and 2 are logged.
    if (event.index != counter) {
      return
    }
    counter++
    traceLog.append(
      IntPairRecord(
        ApduLogMessage.APDU_RESPONSE,
        event.response.c(),
        event.response.a().size
      )
    )
  }
}
