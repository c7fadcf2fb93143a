package app.mrz.input

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.pelmelin.core.R
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ServiceLocator
import com.pelmelin.mrz.flows.VIZOnlyOnePageFlow
import com.pelmelin.mrz.results.VIZResult
import nl.galtatia.ocr.engine.OCRResult
import nl.galtatia.ocr.engine.mrz.icao.TD3DataFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The VIZ result pager, as the capture screen opens it after a passport's data page was read. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VizResultFragmentTest {

    @After
    fun clear() {
        ReadIDData.resetData(true, true)
        ServiceLocator.destroy()
    }

    @Test
    fun theDataTabListsTheDocumentsMrzRows() {
        ServiceLocator.init(RuntimeEnvironment.getApplication(), true)
        ReadIDData.setFlow(VIZOnlyOnePageFlow().apply { vizResultScreenConfiguration.shouldShowMRZText = true })
        val zone = OCRResult(arrayOf("P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<", "L898902C36UTO7408122F1204159ZE184226B<<<<<10"), null, null, null, null)
        ServiceLocator.readIDDataRepository.setResult(VIZResult(null, TD3DataFactory().create(zone), null, null, null, null, null, null, null))
        val host = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(R.style.ReadIDTheme) }.setup().get()
        val pager = VizResultFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, pager).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val tabs = pager.requireView().findViewById<TabLayout>(R.id.tabs)!!
        assertEquals(1, tabs.tabCount)
        assertEquals(host.getString(R.string.fragment_result_title_data), tabs.getTabAt(0)!!.text)
        val page = pager.childFragmentManager.fragments.filterIsInstance<VizDataResultFragment>().single()
        // Sections document, personal data, optional data and MRZ with their 4 + 5 + 1 + 2 rows.
        assertEquals(16, (page.requireView() as RecyclerView).adapter!!.itemCount)
    }
}
