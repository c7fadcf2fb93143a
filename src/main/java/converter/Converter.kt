package converter

/**
 * Turns one value into another, e.g. an exit state into its activity result code.
 */
fun interface Converter<in I, out O> {
    fun convert(input: I): O
}
