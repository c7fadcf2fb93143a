/*
 * Renders a byte as its lowest seven bits for use as a joinToString transform.
 */
package analytics6

object SevenBitFormatter : Function1<Byte, CharSequence> {
    override fun invoke(it: Byte): CharSequence = it.toBinaryString(7)
}
