/*
 * Starts the SDK activity through startSdk with two document types and checks where it lands. A
 * passport opens the passport journey's photo instructions in the container's nav host. An
 * undefined document finishes the activity at once, leaving a result intent that the exit-state
 * transformer turns back into UnknownDocumentType.
 */
package uk.gov.renriria.sdk

import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

/** The SDK activity, built by the program's component, routes the host's document to its journey. */
@RunWith(RobolectricTestRunner::class)
class IdCheckSdkActivityTest {
    @Test
    fun aPassportStartsThePassportJourney() {
        val activity = startSdk(DocumentType.NFC_PASSPORT)
        // The journey's screens live in the nav host inside R.id.container, so the current
        // destination is read from its controller.
        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        assertEquals(R.id.passportPhotoInstructionsFragment, host.navController.currentDestination?.id)
    }

    @Test
    fun anUnknownDocumentEndsTheSdk() {
        val activity = startSdk(DocumentType.UNDEFINED)
        assertTrue(activity.isFinishing)
        // The result intent is taken from the activity's shadow and decoded by the same
        // transformer a host would use, so the SDK's encoding and this decoding must agree.
        assertEquals(
            IdCheckSdkExitState.UnknownDocumentType,
            IdCheckSdkExitState.Companion.ExitStateTransformers.getFromIntentToExitState().convert(shadowOf(activity).resultIntent),
        )
    }
}
