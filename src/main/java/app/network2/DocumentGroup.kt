package app.network2

import serial.unsigned.b0_2
import serial.unsigned.p0_2

/**
 * Two required elements. seen carries one bit per decoded element: 1 for groupName, 2 for
 * allowableDocuments.
 */
@l8.g_2
public class DocumentGroup(
    seen: Int,
    groupName: String?,
    allowableDocuments: List<String>?
) {
   public val groupName: String
   public val allowableDocuments: List<String>

   init {
      // Both elements are required; reports the missing ones when a bit is unset.
      if(3 != (seen and 3)) {
         b0_2.k(seen, 3, DocumentGroupSerializer.descriptor)
      }
      this.groupName = groupName!!
      this.allowableDocuments = allowableDocuments!!
   }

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
      // Example: hashes 4 and 9 give 31 * 4 + 9 = 133.
      val groupNameHash: Int = 31 * groupName.hashCode()
      val allowableDocumentsHash: Int = allowableDocuments.hashCode()
      return groupNameHash + allowableDocumentsHash
   }

   public override fun toString(): String {
      return "DocumentGroup(" + "groupName=" + groupName + ", " + "allowableDocuments=" + allowableDocuments + ')'
   }

   public companion object {
      // Element serializers by index; null where the element is a plain string.
      @JvmField
      public val serializers: Array<l8.b_2<*>?> = arrayOf<l8.b_2<*>?>(null, p8.c_2(p0_2, 0))
   }
}
