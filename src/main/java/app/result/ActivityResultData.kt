/*
 * Carries an activity's result code and optional data intent across a Parcel. writeToParcel writes
 * the code, then a 0/1 presence flag, then the intent only when it is present. CREATOR reads the
 * same fields in the same order, so a change to one side must be mirrored on the other.
 */
package app.result

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

/*
 * Parcelable activity result: result code and optional data intent.
 */
class ActivityResultData(
    val data: Intent?,
    val resultCode: Int
) : Parcelable {

    /**
     * Zero marks that the flattened form holds no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(resultCode)
        parcel.writeInt(if (data == null) 0 else 1)
        data?.writeToParcel(parcel, i)
    }

    /**
     * Known codes print by name and others print as numbers; for example, resultCode 5 with no
     * data gives ActivityResult{resultCode=5, data=null}.
     */
    override fun toString(): String {
        return "ActivityResult{" +
                "resultCode=" + when (resultCode) {
            Activity.RESULT_OK -> "RESULT_OK"
            Activity.RESULT_CANCELED -> "RESULT_CANCELED"
            else -> resultCode.toString()
        } +
                ", data=" + data +
                '}'
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField val CREATOR: Parcelable.Creator<ActivityResultData> =
            object : Parcelable.Creator<ActivityResultData> {
                // Reads what writeToParcel wrote: result code, presence flag, then the intent.
                override fun createFromParcel(parcel: Parcel): ActivityResultData {
                    val resultCode = parcel.readInt()
                    val data = if (parcel.readInt() == 0) null else Intent.CREATOR.createFromParcel(parcel)
                    return ActivityResultData(data, resultCode)
                }

                override fun newArray(size: Int): Array<ActivityResultData?> = arrayOfNulls(size)
            }
    }
}
