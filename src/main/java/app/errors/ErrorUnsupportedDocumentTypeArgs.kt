/*
 * Rebuilds the arguments of the unsupported-document-type error screen from a Bundle. fromBundle
 * checks that the key is present, that DocumentType can be stored in a Bundle at all, and that the
 * stored value is not null, then wraps that value in this data class.
 */
package app.errors

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import app.navigation.args.CommonUtils
import java.io.Serializable
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

data class ErrorUnsupportedDocumentTypeArgs(
    val documentType: DocumentType
) : NavArgs {

    override fun toString(): String = "ErrorUnsupportedDocumentTypeFragmentArgs(documentType=$documentType)"

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ErrorUnsupportedDocumentTypeArgs {
            // A missing key fails at once, because the argument has no default value to fall back
            // on.
            if (!CommonUtils.hasBundleKey(
                    bundle,
                    "bundle",
                    ErrorUnsupportedDocumentTypeArgs::class.java,
                    "documentType"
                )
            ) {
                throw IllegalArgumentException("Required argument \"documentType\" is missing and does not have an android:defaultValue")
            }
            // The check is made on the class, not on the value, so it gives the same result for
            // every bundle.
            if (!Parcelable::class.java.isAssignableFrom(DocumentType::class.java) &&
                !Serializable::class.java.isAssignableFrom(DocumentType::class.java)
            ) {
                throw UnsupportedOperationException(
                    DocumentType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            // A key that is present but holds null is rejected here, apart from the missing-key
            // case above.
            val documentType =
                bundle["documentType"] as DocumentType?
                    ?: throw IllegalArgumentException("Argument \"documentType\" is marked as non-null but was passed a null value.")
            return ErrorUnsupportedDocumentTypeArgs(documentType)
        }
    }
}
