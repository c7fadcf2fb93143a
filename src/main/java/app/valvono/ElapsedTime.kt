package app.valvono

class ElapsedTime(val millis: Long) {
    /**
     * Result is in milliseconds. It is negative when earlierTime holds the larger value.
     */
    fun elapsedSince(earlierTime: ElapsedTime): Long {
        return millis - earlierTime.millis
    }
}
