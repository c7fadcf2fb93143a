/*
 * Checks ValidateDateInputUseCase.isValidDate on six-character dates in two field orders. The
 * filler marks an unknown part, and the last argument separates a finished entry from one still
 * being typed. Then checks that ViewUtils.getFormattedMessage turns a field's name resource and an
 * error resource into one sentence. Robolectric supplies the application context, whose string
 * resources the messages are built from. One use case instance serves every assertion of the first
 * test.
 */
package app.resultpage

import app.readid.helpers.ViewUtils
import com.pelmelin.core.R
import com.pelmelin.core.configuration.DateFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The manual input page's date check (its "<" filler marks an unknown part) and the error text it leads to. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ValidateDateInputUseCaseTest {
    private val useCase = ValidateDateInputUseCase()

    @Test
    fun datesAreReadInTheFlowsOrderWithLeapYearsAndUnknownParts() {
        // 29 February exists only in a leap year. 96 is divisible by 4 and 95 is not, so the same
        // day and month pass in one case and fail in the other.
        assertTrue(useCase.isValidDate("290296", DateFormat.DDMMYY, "<", true))
        assertFalse(useCase.isValidDate("290295", DateFormat.DDMMYY, "<", true))
        // The same date written year first passes under YYMMDD, so the parts are read in the order
        // the format names.
        assertTrue(useCase.isValidDate("960229", DateFormat.YYMMDD, "<", true))
        // November has 30 days, so day 31 of month 11 fails.
        assertFalse(useCase.isValidDate("311104", DateFormat.DDMMYY, "<", true))
        // Month 13 is rejected even though the day and year are fine.
        assertFalse(useCase.isValidDate("011304", DateFormat.DDMMYY, "<", true))
        // An unknown day is two fillers; one filler beside a digit is no date.
        assertTrue(useCase.isValidDate("<<0180", DateFormat.DDMMYY, "<", true))
        assertFalse(useCase.isValidDate("1<0180", DateFormat.DDMMYY, "<", true))
        // While typing, a part may be begun; a complete date is then required to be six long.
        assertTrue(useCase.isValidDate("3", DateFormat.DDMMYY, "<", false))
        // No day begins with 4, so this partial entry already fails.
        assertFalse(useCase.isValidDate("4", DateFormat.DDMMYY, "<", false))
        // With the last argument true, four characters are not a complete date, although day 31
        // and month 01 are both possible.
        assertFalse(useCase.isValidDate("3101", DateFormat.DDMMYY, "<", true))
    }

    @Test
    fun aFieldsErrorIsWrittenWithItsNameAndTheDateOrder() {
        val context = RuntimeEnvironment.getApplication()

        // The field's name and the format's letter order are filled into the error sentence; the
        // expected English comes from the app's string resources.
        assertEquals("Enter your date of birth as DDMMYY",
            ViewUtils.getFormattedMessage(context, R.string.date_of_birth_field_error, R.string.error_invalidDate, DateFormat.DDMMYY, 0))
        assertEquals("Your MRZ can only have capital letters, numbers and <",
            ViewUtils.getFormattedMessage(context, R.string.mrz_format_error_message, R.string.error_invalidCharactersFormat, DateFormat.DDMMYY, 0))
        // An error resource of 0 yields null rather than a message, so callers must handle a
        // missing text.
        assertNull(ViewUtils.getFormattedMessage(context, R.string.code_field_error, 0, DateFormat.DDMMYY, 0))
    }
}
