/*
 * Models one named group of allowable document names as a serializable value, which
 * DocumentGroupSerializer reads and writes through the companion's serializers array. The
 * secondary constructor takes the presence bits collected during decoding and fails with a
 * missing-field error unless both elements were read. Equality, hashing and toString all use both
 * properties.
 */
package app.network2

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
@Serializable
@SerialName("uk.gov.renriria.network.api.model.zallania.DocumentGroup")
public class DocumentGroup(
   public val groupName: String,
   public val allowableDocuments: List<String>
) {
   /**
    * seen uses bit 1 for groupName and bit 2 for allowableDocuments; for example, seen = 1 means
    * only the name arrived, so 1 and 3 = 1 ≠ 3 and the missing-field exception is thrown before
    * either !! runs.
    */
   constructor(
      seen: Int,
      groupName: String?,
      allowableDocuments: List<String>?
   ) : this(
      groupName.also {
         // Both elements are required; reports the missing ones when a bit is unset.
         if(3 != (seen and 3)) {
            throwMissingFieldException(seen, 3, serializer().descriptor)
         }
      }!!,
      allowableDocuments!!
   )

   public override operator fun equals(other: Any?): Boolean {
      if(this === other) {
         return true
      }
      if(other !is DocumentGroup) {
         return false
      }
      if(groupName != other.groupName) {
         return false
      }
      if(allowableDocuments != other.allowableDocuments) {
         return false
      }
      return true
   }

   public override fun hashCode(): Int {
      // The hash is 31 × name hash + list hash, and the list hash depends on element order, so the
      // same names in a different order usually hash differently and are never equal.
      val groupNameHash: Int = 31 * groupName.hashCode()
      val allowableDocumentsHash: Int = allowableDocuments.hashCode()
      return groupNameHash + allowableDocumentsHash
   }

   public override fun toString(): String {
      return "DocumentGroup(" + "groupName=" + groupName + ", " + "allowableDocuments=" + allowableDocuments + ')'
   }

   /**
    * The serializer reads index 1 both when encoding and when decoding the list, so positions here
    * must match the element indexes in its descriptor.
    */
   public companion object {
      // Element serializers by index; null where the element is a plain string.
      @JvmField
      public val serializers: Array<KSerializer<*>?> = arrayOf<KSerializer<*>?>(null, ListSerializer(String.serializer()))
   }
}
