package passport.reader

/**
 * Just a wrapper around [System.currentTimeMillis]
 */
object CurrentTimeMillis : () -> Long {
    /**
     * Typed as () -> Long so another clock function can replace it.
     */
    override fun invoke(): Long = System.currentTimeMillis()
}
