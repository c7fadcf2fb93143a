/*
 * Wraps the chip confirmation layout. Every view is looked up with requireViewById, which needs
 * API 28 and throws at construction if an ID is missing. Both property setters call bind, which
 * does nothing until both the view model and the lifecycle owner are set. It then registers one
 * observer per chip field, and each observer writes its LiveData value into the matching view.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.button.MaterialButton
import nfcerrors.ErrorReporter
import uk.gov.renriria.sdk.R

/**
 * The passport chip confirmation screen's layout: the details read from the chip, its photo and the
 * confirm button. The details follow the view model's LiveData once both the view model and the
 * lifecycle owner are set.
 */
class FragmentPassportChipConfirmationBinding(val root: View) {
    val passportChipInfoConfirmationLayout: View = root.requireViewById(R.id.passportChipInfoConfirmationLayout)
    val actionButton: MaterialButton = root.requireViewById(R.id.action_button)
    private val fullName: TextView = root.requireViewById(R.id.chip_full_name)
    private val nationality: TextView = root.requireViewById(R.id.chip_nationality)
    private val dateOfBirth: TextView = root.requireViewById(R.id.chip_date_of_birth)
    private val expiryDate: TextView = root.requireViewById(R.id.chip_expiry_date)
    private val photo: ImageView = root.requireViewById(R.id.chip_photo)

    /**
     * The two properties can be set in either order: whichever is set second makes bind register
     * the observers.
     */
    var viewModel: ErrorReporter? = null
        set(value) { field = value; bind() }
    var lifecycleOwner: LifecycleOwner? = null
        set(value) { field = value; bind() }

    private fun bind() {
        // Returning early while either value is null keeps observe from being called without an
        // owner.
        val model = viewModel ?: return
        val owner = lifecycleOwner ?: return
        model.fullName.observe(owner) { fullName.text = it }
        model.nationality.observe(owner) { nationality.text = it }
        model.dateOfBirth.observe(owner) { dateOfBirth.text = it }
        model.expiryDate.observe(owner) { expiryDate.text = it }
        // Each photo value is passed as is to setImageBitmap.
        model.photo.observe(owner) { photo.setImageBitmap(it) }
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentPassportChipConfirmationBinding(
                inflater.inflate(R.layout.fragment_passport_chip_confirmation, parent, attachToParent)
            )
    }
}
