/*
 * Subclasses only have to supply the four abstract integer reads, because every other primitive
 * read here ends in decodeValue and throws. Since q and a return this instance and c does nothing,
 * nested structures and inline values are read from the same decoder state. Element reads ignore
 * the descriptor and index and call the matching primitive read, so overriding a primitive read
 * also changes its element form.
 */
package app.dispatch2

/**
 * Base class for decoders.
 *
 * Untyped primitive reads fail with [l8.h_2]; element reads delegate to the matching
 * primitive read, and structures and inline values are decoded by this same instance.
 */
public abstract class AbstractDecoder : o8.c_2, o8.a_2 {

    /**
     * decodeValue returns Nothing, so it type-checks as a String here, and the call always throws.
     */
    public override fun l(): String = decodeValue()

    /**
     * Always fails, as this decoder can't retrieve untyped values.
     */
    public open fun decodeValue(): Nothing {
        throw l8.h_2("${this::class} can't retrieve untyped values")
    }

    public override fun e(): Char = decodeValue()

    public override fun d(): Boolean = decodeValue()

    public abstract override fun v(): Byte

    public abstract override fun y(): Short

    public abstract override fun i(): Int

    public abstract override fun m(): Long

    public override fun z(): Float = decodeValue()

    public override fun C(): Double = decodeValue()

    public override fun q(descriptor: n8.g_2): o8.c_2 = this

    public override fun n(): Boolean = true

    public override fun o(enumDescriptor: n8.g_2): Int = decodeValue()

    public override fun s(descriptor: p8.f0_2, index: Int): o8.c_2 {
        // The element's descriptor is looked up through h and passed to q, which by default
        // returns this decoder.
        return q(descriptor.h(index))
    }

    public override fun a(descriptor: n8.g_2): o8.a_2 = this

    public override fun c(descriptor: n8.g_2) {}

    public override fun t(
        descriptor: n8.g_2,
        index: Int,
        deserializer: l8.b_2,
        previousValue: Any?
    ): Any? = h(deserializer)

    public override fun g(
        descriptor: n8.g_2,
        index: Int,
        deserializer: l8.b_2,
        previousValue: Comparable<*>?
    ): Any? {
        // With n() left at true, this always reaches h. Null is returned only when the
        // descriptor's c() is false and an override of n() returns false.
        return if (!deserializer.descriptor.c() && !n()) {
            null
        } else {
            h(deserializer)
        }
    }

    public override fun A(descriptor: n8.g_2, index: Int): Long = m()

    public override fun B(descriptor: p8.f0_2, index: Int): Float = z()

    public override fun f(descriptor: p8.f0_2, index: Int): Char = e()

    public override fun j(descriptor: n8.g_2, index: Int): String = l()

    public override fun k(descriptor: n8.g_2, index: Int): Int = i()

    public override fun p(descriptor: p8.f0_2, index: Int): Double = C()

    public override fun r(descriptor: p8.f0_2, index: Int): Byte = v()

    public override fun u(descriptor: p8.f0_2, index: Int): Short = y()

    public override fun x(descriptor: n8.g_2, index: Int): Boolean = d()
}
