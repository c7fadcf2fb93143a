package passport.nfc

/** A moment of the chip read on the SystemClock.uptimeMillis clock. */
class ReaderStartTime(val time: Long)
