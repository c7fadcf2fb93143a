/*
 * Builds the navigation request for the globalUnsupportedDocumentType action from one DocumentType
 * value. The arguments getter stores the value under "documentType", as a Parcelable if the
 * DocumentType class implements Parcelable, otherwise as a Serializable. It throws
 * UnsupportedOperationException if it is neither. A new Bundle is built on each read.
 */
package ui.navigation.directions

import uk.gov.renriria.sdk.R
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import androidx.navigation.NavDirections
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

data class GlobalUnsupportedDocumentTypeDirections(public val documentType: DocumentType) : NavDirections {
  override val actionId: Int
    get() = R.id.globalUnsupportedDocumentType

  override val arguments: Bundle
    @SuppressWarnings("CheckResult")
    get() {
      val result = Bundle()
      // The branch depends on the DocumentType class, not on the value passed in, so it is the
      // same for every instance.
      if (Parcelable::class.java.isAssignableFrom(DocumentType::class.java)) {
        result.putParcelable("documentType", this.documentType as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(DocumentType::class.java)) {
        result.putSerializable("documentType", this.documentType as Serializable)
      } else {
        throw UnsupportedOperationException(DocumentType::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }

  // Described by the navigation action's name.
  override fun toString(): String = "GlobalUnsupportedDocumentType(documentType=$documentType)"
}
