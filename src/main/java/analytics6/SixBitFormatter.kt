/*
 * Renders a byte as its lowest six bits for use as a joinToString transform.
 */
package analytics6

object SixBitFormatter : Function1<Byte, CharSequence> {
    override fun invoke(it: Byte): CharSequence = it.toBinaryString(6)
}
