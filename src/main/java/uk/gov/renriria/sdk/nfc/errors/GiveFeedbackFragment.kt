/*
 * Inflates fragment_give_feedback through the Fragment constructor. Once the view exists, it hands
 * the errorCode argument to the support button.
 */
package uk.gov.renriria.sdk.nfc.errors

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import uk.gov.renriria.sdk.R
import uk.gov.renriria.ui.presentation.buttons.support.SupportButton

/**
 * The feedback screen that the cloned chip error's "Give feedback" opens, one destination for a
 * passport and one for a BRP. Its only action is the support form, keyed to the error code that
 * the destination passes.
 */
internal class GiveFeedbackFragment : Fragment(R.layout.fragment_give_feedback) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The two !! throw NullPointerException when the destination passes no errorCode string or
        // the layout has no support button. requireArguments already throws when there are no
        // arguments at all.
        val errorCode = requireArguments().getString("errorCode")!!
        view.findViewById<SupportButton>(R.id.give_feedback_support_button)!!.apply {
            this.errorCode = errorCode
            setupButtons(errorCode)
        }
    }
}
