package app.valvono

class ElapsedTime(val nanos: Long) {
    /**
     * Result is in nanoseconds. It is negative when earlierTime holds the larger value.
     */
    fun elapsedSince(earlierTime: ElapsedTime): Long {
        return nanos - earlierTime.nanos
    }
}
