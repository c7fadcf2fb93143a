/*
 * Checks JalleLorErrorMessageMapper against the string resources of the Robolectric application:
 * the title and message it gives for TOO_DARK and for FACE_TOO_FAR, and the string key it returns
 * for USER_TIMEOUT.
 */
package facescan

import jallelor.JalleLorError
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class JalleLorErrorMessageMapperTest {
    /**
     * Taken from the Robolectric application, so the expected texts are whatever its resource
     * files resolve to in the test's configuration.
     */
    private val resources = RuntimeEnvironment.getApplication().resources
    private val mapper = JalleLorErrorMessageMapper()

    @Test
    fun mappedErrorsTakeTheirOwnTitleAndMessage() {
        assertEquals("It is too dark", mapper.getTitle(resources, JalleLorError.TOO_DARK))
        assertEquals("Move somewhere with more light, then try again.", mapper.getMessage(resources, JalleLorError.TOO_DARK))
    }

    @Test
    fun anErrorWithoutAMessageFallsBackToItsKeyResource() {
        assertEquals("Your face could not be scanned", mapper.getTitle(resources, JalleLorError.FACE_TOO_FAR))
        assertEquals("Hold your phone closer to your face.", mapper.getMessage(resources, JalleLorError.FACE_TOO_FAR))
    }

    @Test
    fun theScreenKeyIsTheErrorsKeyInUpperCase() {
        // Unlike the other two checks, this one needs no resources.
        assertEquals("DL_ANR_FCSCAN_TIMEOUT", mapper.getAnrStringKey(JalleLorError.USER_TIMEOUT))
    }
}
