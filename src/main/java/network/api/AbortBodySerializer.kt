/*
 * Converts AbortBody to and from a serialized structure holding one string element, sessionId,
 * through kotlinx.serialization's structure encoder and decoder. The init block builds the
 * descriptor, which serialize, deserialize and the element count all rely on. Writing hands field
 * output to AbortBody's write$Self between beginStructure and endStructure. Reading loops over
 * element indices and collects the value with a presence bit mask, and both go to the AbortBody
 * constructor.
 */
package network.api

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import uk.gov.renriria.network.api.model.backend.AbortBody

@OptIn(InternalSerializationApi::class)
object AbortBodySerializer : GeneratedSerializer<AbortBody> {
  override val descriptor: SerialDescriptor
  override fun typeParametersSerializers(): Array<KSerializer<*>> {
    return super.typeParametersSerializers()
  }
  override fun childSerializers(): Array<KSerializer<*>> {
    return arrayOf<KSerializer<*>>(
    String.serializer()
    )
  }
  override fun serialize(encoder: Encoder, value: AbortBody) {
    val descriptor = descriptor
    val encoder = encoder.beginStructure(descriptor)
    AbortBody.`write$Self`(value, encoder, descriptor)
    encoder.endStructure(descriptor)
  }
  override fun deserialize(decoder: Decoder): AbortBody {
    val compositeDecoder: CompositeDecoder = decoder.beginStructure(descriptor)
    // Bit 0 is set once sessionId is read, so a body without it reaches the constructor with mask
    // 0 and a null field.
    var field0: String? = null; var bitMask0 = 0
    decoding@while(true) {
      when(val index = compositeDecoder.decodeElementIndex(descriptor)) {
        -1 -> break@decoding
        0 -> { field0 = compositeDecoder.decodeStringElement(descriptor, index); bitMask0 = bitMask0 or 1 }
        else -> throw UnknownFieldException(index)
      }
    }
    compositeDecoder.endStructure(descriptor)
    return AbortBody(
      bitMask0, field0, null
    )
  }
  init {
    val descriptor = PluginGeneratedSerialDescriptor("uk.gov.renriria.network.api.model.backend.AbortBody", this, 1)
    // The false argument declares sessionId as not optional in the descriptor.
    descriptor.addElement("sessionId", false)
    this.descriptor = descriptor
  }
}
