/*
 * Checks the row delegates that ResultPageAdapter2 builds from a row class and a view type: which
 * view holder createViewHolder makes, and what bindViewHolder puts into its views. Each delegate
 * binds into a holder it created under a bare FrameLayout parent. One test binds the same holder
 * twice, as happens to a recycled row.
 */
package app.readid2

import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.pelmelin.core.R
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.resultpage.model.ResultPageBulletPoint
import com.pelmelin.core.resultpage.model.ResultPageLabelText
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.core.resultpage.model.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Result page rows built and bound by their delegates, as ResultPageAdapter pairs them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ResultPageAdapter2Test {
    private val parent = FrameLayout(RuntimeEnvironment.getApplication())
    private val uiResources = UIResources()

    @Test
    fun labelRowShowsStatusAndSeparatorByItsPlaceInTheGroup() {
        // View type 2 with the label class gives a SectionViewHolder; the cast fails if it gives
        // anything else.
        val delegate = ResultPageAdapter2(ResultPageLabelText::class.java, 2)
        val holder = delegate.createViewHolder(parent) as SectionViewHolder

        // A WARNING status makes the value bold and shows the status mark. The top-rounded
        // background places the row above others in its group, so the separator shows.
        delegate.bindViewHolder(holder, ResultPageLabelText(uiResources, R.string.code_field_error, value = "X1234567",
            status = Status.WARNING, backgroundResource = R.drawable.readid_top_rounded_corner_item_background))
        assertEquals("X1234567", holder.binding.value.text.toString())
        assertEquals(Typeface.DEFAULT_BOLD, holder.binding.value.typeface)
        assertEquals(View.VISIBLE, holder.binding.status.visibility)
        assertEquals(View.GONE, holder.binding.value2.visibility)
        assertEquals(View.VISIBLE, holder.binding.separator.visibility)

        // Recycled for the group's last row without a status: no bold, no mark, no separator.
        delegate.bindViewHolder(holder, ResultPageLabelText(uiResources, R.string.code_field_error, value = "X",
            backgroundResource = R.drawable.readid_bottom_rounded_corner_item_background))
        assertEquals(Typeface.DEFAULT, holder.binding.value.typeface)
        assertEquals(View.GONE, holder.binding.status.visibility)
        assertEquals(View.GONE, holder.binding.separator.visibility)
    }

    @Test
    fun bulletRowPutsTheTextBesideTheBulletAndPadsOnlyWhenAsked() {
        // View type 0 with the bullet class builds the bullet row.
        val delegate = ResultPageAdapter2(ResultPageBulletPoint::class.java, 0)
        val holder = delegate.createViewHolder(parent) as BulletPointViewHolder

        // The value shows the string resource's text, and paddingTop true adds top padding to the
        // value view.
        delegate.bindViewHolder(holder, ResultPageBulletPoint(uiResources, R.string.tab_title_can, paddingTop = true))
        assertEquals("Card access number", holder.binding.value.text.toString())
        assertEquals("•", holder.binding.bullet.text.toString())
        assertTrue(holder.binding.value.paddingTop > 0)
    }

    @Test
    fun unlistedViewTypeBuildsTheTitleRowAndASectionHeaderIsItsOwnTextView() {
        // View type 5 with the header class builds a prompt holder, whose single text view takes
        // the header's string.
        val header = ResultPageAdapter2(ResultPageSectionHeader::class.java, 5)
        val holder = header.createViewHolder(parent) as PromptViewHolder
        header.bindViewHolder(holder, ResultPageSectionHeader(uiResources, R.string.mrz_format_error_message))
        assertEquals("MRZ", holder.binding.textView.text.toString())
        // Any class paired with view type 42 gives the footer holder.
        assertTrue(ResultPageAdapter2(Any::class.java, 42).createViewHolder(parent) is FooterViewHolder)
    }
}
