/*
 * One Parcelable.Creator class serves two dialog argument models: kind chooses both the type to
 * build and the array type to allocate. Any other kind throws AssertionError. Reads must follow
 * the write order exactly, because parcel fields have no names.
 */
package app.screens.errors

import android.os.Parcel
import android.os.Parcelable
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.errors.ErrorNetworkDialogArgsModel
import uk.gov.renriria.ui.presentation.errors.ErrorOfflineDialogArgsModel

/**
 * Reads the error dialogs' argument models back from a parcel, in the order their writeToParcel
 * wrote them: kind 23 the offline dialog's, kind 24 the network dialogs'.
 */
@Suppress("UNCHECKED_CAST")
class ArgsModelCreator<T>(private val kind: Int) : Parcelable.Creator<T> {

    override fun createFromParcel(parcel: Parcel): T = when (kind) {
        23 -> ErrorOfflineDialogArgsModel(readDocumentType(parcel))
        // The int before the optional number is a presence flag: 0 means null and no number
        // follows, and otherwise the next int is the value. The last int is a boolean, true only
        // when it is 1.
        24 -> ErrorNetworkDialogArgsModel(
            readDocumentType(parcel),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readInt() == 1
        )
        else -> throw AssertionError(kind)
    } as T

    override fun newArray(size: Int): Array<T?> = when (kind) {
        23 -> arrayOfNulls<ErrorOfflineDialogArgsModel>(size)
        24 -> arrayOfNulls<ErrorNetworkDialogArgsModel>(size)
        else -> throw AssertionError(kind)
    } as Array<T?>

    /**
     * The non-null assertion throws NullPointerException if the parcel holds null where the
     * document type was written.
     */
    private fun readDocumentType(parcel: Parcel): DocumentType =
        parcel.readParcelable(DocumentType::class.java.classLoader)!!
}
