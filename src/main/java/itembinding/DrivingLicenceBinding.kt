/*
 * Holds the views of one licence row, assigned after inflation; reading any of them before it is
 * set throws UninitializedPropertyAccessException.
 */
package itembinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** The result page's driving licence category row (result_page_driving_licence). */
class DrivingLicenceBinding {
    lateinit var root: LinearLayout
    lateinit var image: ImageView
    lateinit var separator: View
    lateinit var name: TextView
    lateinit var categoryLabel: TextView
    lateinit var expiry: TextView
    lateinit var expiryLabel: TextView
    lateinit var issuance: TextView
    lateinit var issuanceLabel: TextView
}
