package app.mrz.input

import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.helpers.getVizResult
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.resultpage.model.ResultPageImage
import com.pelmelin.mrz.flows.VIZOnlyOnePageFlow
import com.pelmelin.mrz.results.CaptureMode
import com.pelmelin.mrz.results.CaptureResult
import com.pelmelin.mrz.results.VIZResult
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The confirmation screen after a page is captured. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VizConfirmationFragmentTest {

    @After
    fun clear() {
        ReadIDData.resetData(true, true)
        ServiceLocator.destroy()
    }

    @Test
    fun theCapturedPageIsShownAndRetakeUndoesIt() {
        ServiceLocator.init(RuntimeEnvironment.getApplication(), true)
        val repository = ServiceLocator.readIDDataRepository
        ReadIDData.setFlow(VIZOnlyOnePageFlow().apply { setAllowedPageTypes(PageType.PASSPORT_DATA_PAGE_FRONT) })
        val page = Bitmap.createBitmap(8, 5, Bitmap.Config.ARGB_8888)
        val capture = CaptureResult(page, CaptureMode.AUTOMATIC, PageType.PASSPORT_DATA_PAGE_FRONT,
            null, null, null, null, null, null, null)
        repository.setResult(VIZResult(null, null, capture, null, null, null, null, null, null))
        repository.setLastPageType(PageType.PASSPORT_DATA_PAGE_FRONT)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(R.style.ReadIDTheme) }.setup().get()
        val screen = VizConfirmationFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val rows = screen.requireView().requireViewById<RecyclerView>(R.id.recyclerViewResultpage).adapter as
            com.pelmelin.core.resultpage.ResultPageAdapter
        assertSame(page, (rows.data.single() as ResultPageImage).bitmap)

        screen.requireView().requireViewById<View>(R.id.btnSecondary).performClick()
        assertNull(repository.getVizResult())
        assertNull(repository.lastPageType)
    }
}
