/*
 * Serial descriptor that reports the integer primitive kind and creates its element descriptors
 * only on first lookup. Equality requires the same kind instance, serial name and type-parameter
 * descriptors. The hash mixes the serial name with each child's hash.
 */
package serial.unsigned

import app.dispatch2.SerialKind
import app.util.ViewChildIterator
import sequences.ElementSequence
import serial.descriptors.ElementDescriptor
import serial.descriptors.PrimitiveKinds

class PluginGeneratedDescriptor(name: String, count: Int) : PluginGeneratedSerialDescriptor(name, null, count) {
    override val kind: SerialKind get() = PrimitiveKinds.intKind

    /**
     * The initializer runs once, on the first getElementDescriptor call. After that, an index
     * outside the array throws.
     */
    private val childDescriptors: Lazy<Array<ElementDescriptor>> = lazy(ElementDescriptorsInitializer(count, name, this))

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ElementDescriptor) return false
        if (other.kind !== PrimitiveKinds.intKind) return false
        if (serialName != other.serialName) return false
        return GeneratedSerializerUtils.typeParameterDescriptors(this) == GeneratedSerializerUtils.typeParameterDescriptors(other)
    }

    override fun hashCode(): Int {
        val result = serialName.hashCode()
        var elementsHashCode = 1
        for (element in ViewChildIterator(this)) {
            // Null children count as 0, and each step computes accumulator * 31 + hash, the same
            // pattern as List.hashCode.
            elementsHashCode = elementsHashCode * 31 + (element?.hashCode() ?: 0)
        }
        return result * 31 + elementsHashCode
    }

    override fun toString(): String = ElementSequence(this, 3).joinToString(", ", "$serialName(", ")")
    override fun getElementDescriptor(index: Int): ElementDescriptor = childDescriptors.value[index]
}
