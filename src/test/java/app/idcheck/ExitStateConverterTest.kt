/*
 * ExitStateConverter acts according to the number it is built with. With 0 it turns an exit state
 * into an ActivityResult, with 1 into a result code only, with 2 into an Intent, and with 3 it
 * reads an Intent back into a state. SdkResultContract parses results through the converter its
 * factory provides (3 here). Given a state, getSynchronousResult returns that state without
 * launching. The tests round-trip every exit state through a Parcel by both routes, and check the
 * codes, the Nowhere fallback and the given-state shortcut.
 */
package app.idcheck

import android.app.Activity
import android.app.Instrumentation
import android.content.Intent
import android.os.Parcel
import logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import uk.gov.renriria.repositories.api.syvalia.backend.BackendMode
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.repositories.api.syvalia.journeytype.JourneyType
import uk.gov.renriria.sdk.IdCheckSdkExitState
import uk.gov.renriria.sdk.IdCheckSdkParameters
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmationAbortedNavModel

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ExitStateConverterTest {

    /**
     * Discards every message, since no assertion reads the log.
     */
    private val logger = object : Logger {
        override fun debug(loggingTag: String, message: String) = Unit
        override fun info(loggingTag: String, message: String) = Unit
        override fun warn(loggingTag: String, message: String) = Unit
        override fun error(loggingTag: String, message: String, throwable: Throwable?) = Unit
    }

    /** Sends the intent through a parcel, as the result travels between activities. */
    private fun Intent.throughParcel(): Intent {
        val parcel = Parcel.obtain()
        try {
            writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            return Intent.CREATOR.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    /**
     * No given state, so getSynchronousResult gives null. The intent factory ignores its input.
     */
    private val contract = SdkResultContract(null, logger, { SdkIntentFactoryStandIn }, { ExitStateConverter(3) })

    private object SdkIntentFactoryStandIn : dates.IntentConverter {
        override fun convert(input: Any?): Any? = Intent()
    }

    @Test
    fun everyExitStateComesBackThroughTheContract() {
        // The only listed state that carries an Intent, which is why its check falls back to text.
        val aborted = ConfirmationAbortedNavModel(
            "section", "correct", "provide",
            Intent(RuntimeEnvironment.getApplication(), Activity::class.java)
        )
        val states = listOf(
            IdCheckSdkExitState.Nowhere,
            IdCheckSdkExitState.HappyPath,
            IdCheckSdkExitState.UnknownDocumentType,
            IdCheckSdkExitState.ConfirmationFailed,
            IdCheckSdkExitState.ConfirmAnotherWay("ABORT"),
            IdCheckSdkExitState.ConfirmationAbortedJourney(aborted),
            IdCheckSdkExitState.FaceScanLimitReached("handover", null),
        )
        for (state in states) {
            // Route one: ExitStateConverter(0) gives an ActivityResult with a code and data
            // Intent, parsed back by the contract.
            val result = ExitStateConverter(0).convert(state) as Instrumentation.ActivityResult
            // Only HappyPath gives RESULT_OK; every other state, ConfirmAnotherWay included, gives
            // RESULT_CANCELED.
            val expectedCode = if (state === IdCheckSdkExitState.HappyPath) Activity.RESULT_OK else Activity.RESULT_CANCELED
            assertEquals(state.id, expectedCode, result.resultCode)
            val back = contract.parseResult(result.resultCode, result.resultData.throughParcel())
            // Route two: ExitStateConverter(2) gives an Intent, which goes through a parcel and is
            // read back by ExitStateConverter(3).
            val viaKind2 = ExitStateConverter(2).convert(state) as Intent
            val backViaKind2 = ExitStateConverter(3).convert(viaKind2.throughParcel())
            // An Intent has no equals, so the aborted journey's model is compared by its text.
            assertEquals(state.toString(), back.toString())
            assertEquals(state.toString(), backViaKind2.toString())
            if (state !is IdCheckSdkExitState.ConfirmationAbortedJourney) {
                assertEquals(state, back)
                assertEquals(state, backViaKind2)
            }
        }
        // Singletons stay the same object after the parcel, so identity checks on them hold.
        val happy = ExitStateConverter(2).convert(IdCheckSdkExitState.HappyPath) as Intent
        assertSame(IdCheckSdkExitState.HappyPath, ExitStateConverter(3).convert(happy.throughParcel()))
    }

    @Test
    fun errorsAreCancelledAndMissingResultsAreNowhere() {
        // Unlike ExitStateConverter(0), ExitStateConverter(1) gives RESULT_OK for
        // ConfirmAnotherWay and RESULT_CANCELED for ConfirmationFailed.
        assertEquals(Activity.RESULT_CANCELED, ExitStateConverter(1).convert(IdCheckSdkExitState.ConfirmationFailed))
        assertEquals(Activity.RESULT_OK, ExitStateConverter(1).convert(IdCheckSdkExitState.ConfirmAnotherWay("x")))
        // With no data, or data carrying no state, the result is Nowhere whatever the result code.
        assertSame(IdCheckSdkExitState.Nowhere, contract.parseResult(Activity.RESULT_CANCELED, null))
        assertSame(IdCheckSdkExitState.Nowhere, contract.parseResult(Activity.RESULT_OK, Intent()))
    }

    @Test
    fun aGivenExitStateIsReturnedWithoutLaunching() {
        val parameters = IdCheckSdkParameters(DocumentType.BRP, JourneyType.MOBILE_APP_MOBILE, "s", null, BackendMode.V2)
        val context = RuntimeEnvironment.getApplication()
        val given = SdkResultContract(IdCheckSdkExitState.HappyPath, logger, { SdkIntentFactoryStandIn }, { ExitStateConverter(3) })
        // The given state comes back wrapped in the synchronous result, so nothing is launched.
        assertSame(IdCheckSdkExitState.HappyPath, given.getSynchronousResult(context, parameters)!!.value)
        // null tells the caller to launch the SDK.
        assertEquals(null, contract.getSynchronousResult(context, parameters))
    }
}
