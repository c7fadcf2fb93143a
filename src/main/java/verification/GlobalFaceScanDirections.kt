package verification

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import uk.gov.renriria.sdk.R

/** Leaves the face-scan instructions for the face scanner. */
class GlobalFaceScanDirections : NavDirections by ActionOnlyNavDirections(R.id.globalFaceScan)
