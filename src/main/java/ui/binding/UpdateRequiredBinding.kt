/*
 * Wraps an inflated update-required layout and wires its two buttons to the view model set on it.
 */
package ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import uk.gov.renriria.app.R
import uk.gov.renriria.ui.presentation.buttons.support.SupportButton
import updaterequired.UpdateRequiredNavOptions
import updaterequired.UpdateRequiredViewModel

/**
 * The update-required screen's views (layout update_required). Once a view model is set, the
 * primary button asks it for the store and the secondary one for another way to confirm.
 */
class UpdateRequiredBinding(val root: View) {
    /**
     * Each lookup uses !!, so a layout without the id throws NullPointerException while the
     * binding is built.
     */
    val titleText: TextView = root.findViewById(R.id.update_required_title)!!
    val primaryButton: MaterialButton = root.findViewById(R.id.update_required_primary)!!
    val secondaryButton: MaterialButton = root.findViewById(R.id.update_required_secondary)!!
    val supportButton: SupportButton = root.findViewById(R.id.update_required_support)!!

    /**
     * Before the first set no click listener is installed, so taps do nothing; setting null leaves
     * listeners that do nothing.
     */
    var viewModel: UpdateRequiredViewModel? = null
        set(value) {
            field = value
            // The lambda captures value, the model given to this set call.
            primaryButton.setOnClickListener { value?.pendingResult?.value = UpdateRequiredNavOptions.OpenStore }
            secondaryButton.setOnClickListener { value?.pendingResult?.value = UpdateRequiredNavOptions.ConfirmAnotherWay }
        }

    companion object {
        /**
         * With attachToParent true and a non-null parent, inflate returns the parent, which then
         * becomes root.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            UpdateRequiredBinding(inflater.inflate(R.layout.update_required, parent, attachToParent))
    }
}
