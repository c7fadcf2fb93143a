package app.confirmanotherway

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import uk.gov.renriria.sdk.R

/** Leaves confirm-another-way for the aborted screen of a desktop journey. */
class ToConfirmationAbortedDadJourneyFragment :
    NavDirections by ActionOnlyNavDirections(R.id.action_confirmIdentityAnotherWayFragment_to_confirmationAbortedFragment)
