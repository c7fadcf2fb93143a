/*
 * Holds unrelated helpers with no shared state: checks that sort the integer states 1 to 5, single
 * steps of a field-by-field hash or of string building, ASN.1 sequence helpers, a Bundle key
 * probe, and number-to-name lookups. No function depends on another, so they can be called in any
 * order. Functions marked @JvmStatic can also be called as static methods from Java.
 */
package app.navigation.args

import android.os.Bundle
import java.util.Collections
import java.util.HashMap
import kotlin.jvm.internal.Intrinsics
import org.bouncycastle.asn1.ASN1EncodableVector
import org.bouncycastle.asn1.ASN1OctetString
import org.bouncycastle.asn1.ASN1Sequence
import org.bouncycastle.asn1.DERSequence

object CommonUtils {

    fun toLegacyType(type: Int): Int {
        return when (type) {
            1 -> 1
            2 -> 2
            3 -> 3
            4 -> 4
            else -> throw NullPointerException()
        }
    }

    /**
     * Together with isActiveState and isFinalState, this splits states 1 to 5. State 1 is none of
     * the three, and 2 is active only. States 3 and 4 are completed and active, and 5 is completed
     * and final but not active. Any other value throws NullPointerException.
     */
    @JvmStatic
    fun isCompletedState(state: Int): Boolean {
        return when (state) {
            1, 2 -> false
            3, 4 -> true
            5 -> true
            else -> throw NullPointerException()
        }
    }

    @JvmStatic
    fun isActiveState(state: Int): Boolean {
        return when (state) {
            1 -> false
            2, 3, 4 -> true
            5 -> false
            else -> throw NullPointerException()
        }
    }

    fun isFinalState(state: Int): Boolean {
        return when (state) {
            1, 2, 3, 4 -> false
            5 -> true
            else -> throw NullPointerException()
        }
    }

    /**
     * Offsets t from start, scales by range and adds base: t 3, start 1, range 2 and base 10 give
     * (3 − 1) × 2 + 10 = 14.
     */
    @JvmStatic
    fun lerpScaled(t: Float, start: Float, range: Float, base: Float): Float {
        return (t - start) * range + base
    }

    /**
     * Does one step of a running hash: seed 0, a value hash h and multiplier 31 give 31h.
     * hashBooleanField and hashLongField do the same for their types.
     */
    @JvmStatic
    fun hashFloatField(seed: Int, value: Float, multiplier: Int): Int {
        return (seed + value.hashCode()) * multiplier
    }

    /**
     * Kotlin's % keeps the dividend's sign, so a negative sum stays negative: index 1, offset 2,
     * size 5 and divisor 4 give (1 + 2 − 5) % 4 = −2.
     */
    @JvmStatic
    fun combine(index: Int, offset: Int, size: Int, divisor: Int): Int {
        return (index + offset - size) % divisor
    }

    fun hashBooleanField(seed: Int, multiplier: Int, value: Boolean): Int {
        return (seed + value.hashCode()) * multiplier
    }

    fun hashLongField(value: Long, seed: Int, multiplier: Int): Int {
        return (seed + value.hashCode()) * multiplier
    }

    /**
     * Returns a new ClassCastException with no message without throwing it, so the caller decides
     * whether to throw.
     */
    fun castFailure(input: Any): ClassCastException {
        input.javaClass
        return ClassCastException()
    }

    @JvmStatic
    fun appendHex(number: Int, builder: StringBuilder): String {
        val s = Integer.toHexString(number)
        builder.append(s)
        return builder.toString()
    }

    fun concatWithLong(first: Long, prefix: String, separator: String): String {
        val builder = StringBuilder(prefix)
        builder.append(first)
        builder.append(separator)
        return builder.toString()
    }

    fun concatThree(prefix: String, middle: String, suffix: String): String {
        val builder = StringBuilder(prefix)
        builder.append(middle)
        builder.append(suffix)
        return builder.toString()
    }

    fun concatWithBuilder(prefix: String, appendable: StringBuilder): String {
        val builder = StringBuilder(prefix)
        builder.append(appendable)
        return builder.toString()
    }

    @JvmStatic
    fun appendFloatAndChar(builder: StringBuilder, value: Float, suffix: Char): String {
        builder.append(value)
        builder.append(suffix)
        return builder.toString()
    }

    fun appendLongAndString(builder: StringBuilder, value: Long, suffix: String): String {
        builder.append(value)
        builder.append(suffix)
        return builder.toString()
    }

    fun newBuilderOf(prefix: String, suffix: String): StringBuilder {
        val builder = StringBuilder()
        builder.append(prefix)
        builder.append(suffix)
        return builder
    }

    /**
     * Copies the map first, so later changes to source do not show in the returned view, and any
     * change made through that view throws.
     */
    fun unmodifiableCopy(source: HashMap<Any, Any>): Map<Any, Any> {
        val copy = HashMap<Any, Any>(source)
        val unmodifiable = Collections.unmodifiableMap(copy)
        return unmodifiable
    }

    /**
     * Adds entries to accumulator as one DER sequence, then returns a new empty vector rather than
     * accumulator.
     */
    fun addSequenceTo(entries: ASN1EncodableVector, accumulator: ASN1EncodableVector): ASN1EncodableVector {
        val sequence = DERSequence(entries)
        accumulator.add(sequence)
        return ASN1EncodableVector()
    }

    @JvmStatic
    fun hasBundleKey(bundle: Bundle?, paramName: String, reference: Class<*>, key: String): Boolean {
        // Reports a null bundle under the caller's parameter name
        Intrinsics.checkNotNullParameter(bundle, paramName)
        val loader = reference.classLoader
        // Setting the reference class's loader before containsKey lets the bundle unpack values of
        // classes that loader can see.
        bundle!!.setClassLoader(loader)
        return bundle.containsKey(key)
    }

    fun getOctetAt(sequence: ASN1Sequence, index: Int): ByteArray {
        val raw = sequence.getObjectAt(index)
        val octets = ASN1OctetString.getInstance(raw)
        return octets.octets
    }

    /**
     * Numbers outside 1 to 10 give the text "null", not a null reference;
     * keyAgreementPreferenceName does the same outside 1 and 2.
     */
    fun tokenName(token: Int): String {
        return when (token) {
            1 -> "BEGIN_ARRAY"
            2 -> "END_ARRAY"
            3 -> "BEGIN_OBJECT"
            4 -> "END_OBJECT"
            5 -> "NAME"
            6 -> "STRING"
            7 -> "NUMBER"
            8 -> "BOOLEAN"
            9 -> "NULL"
            10 -> "END_DOCUMENT"
            else -> "null"
        }
    }

    fun keyAgreementPreferenceName(preference: Int): String {
        return when (preference) {
            1 -> "PREFER_ECDH_OVER_DH"
            2 -> "PREFER_DH_OVER_ECDH"
            else -> "null"
        }
    }
}
