/*
 * Holds the four required String arguments of the QR code error dialog and rebuilds them from a
 * navigation Bundle. fromBundle reads buttonContent, content, screenName and title in that order.
 * It throws IllegalArgumentException at the first key that is absent or holds null, so it never
 * builds a partial object.
 */
package app.qrcode.args

import android.os.Bundle
import androidx.navigation.NavArgs

data class QRCodeErrorDialogFragmentArgs(
    val buttonContent: String,
    val content: String,
    val screenName: String,
    val title: String
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): QRCodeErrorDialogFragmentArgs {
            bundle.classLoader = QRCodeErrorDialogFragmentArgs::class.java.classLoader
            val __buttonContent: String?
            if (bundle.containsKey("buttonContent")) {
                // getString returns null both for an explicit null and for a value of another type
                // under this key, and the null check below catches either case.
                __buttonContent = bundle.getString("buttonContent")
                if (__buttonContent == null) {
                    throw IllegalArgumentException("Argument \"buttonContent\" is marked as non-null but was passed a null value.")
                }
            } else {
                // A missing key and a key set to null both throw, but the messages differ, so the
                // caller can tell which mistake was made.
                throw IllegalArgumentException("Required argument \"buttonContent\" is missing and does not have an android:defaultValue")
            }
            val __content: String?
            if (bundle.containsKey("content")) {
                __content = bundle.getString("content")
                if (__content == null) {
                    throw IllegalArgumentException("Argument \"content\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"content\" is missing and does not have an android:defaultValue")
            }
            val __screenName: String?
            if (bundle.containsKey("screenName")) {
                __screenName = bundle.getString("screenName")
                if (__screenName == null) {
                    throw IllegalArgumentException("Argument \"screenName\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"screenName\" is missing and does not have an android:defaultValue")
            }
            val __title: String?
            if (bundle.containsKey("title")) {
                __title = bundle.getString("title")
                if (__title == null) {
                    throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            // The arguments are passed by position, so this order must match the constructor's:
            // buttonContent, content, screenName, title.
            return QRCodeErrorDialogFragmentArgs(__buttonContent, __content, __screenName, __title)
        }
    }
}
