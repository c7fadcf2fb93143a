/*
 * Binds two TranslationListItem rows through TranslationAdapter and checks the chip on one reused
 * view holder. The chip shows for a row whose cy text equals its en text, and is hidden for a row
 * with a distinct Welsh text. The parent is themed so that the row layout can inflate.
 */
package app.translation

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import uk.gov.renriria.app.R

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TranslationAdapterTest {
    private val parent = FrameLayout(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_IdCheck))

    @Test
    fun flagsOnlyARowWhoseWelshTextIsTheEnglishText() {
        val adapter = TranslationAdapter(arrayOf(
            TranslationListItem("yes", mapOf("en" to "Yes", "cy" to "Ie")),
            TranslationListItem("ok", mapOf("en" to "OK", "cy" to "OK")),
        ))
        // The same holder is bound twice, so the second bind must hide the chip that the first
        // bind made visible.
        val holder = adapter.onCreateViewHolder(parent, 0)
        val chip = (holder as TranslationViewHolder).binding.chip

        // Position 1 is the row whose two texts are both OK.
        adapter.onBindViewHolder(holder, 1)
        assertTrue(chip.visibility == View.VISIBLE)

        adapter.onBindViewHolder(holder, 0)
        assertFalse(chip.visibility == View.VISIBLE)
    }
}
