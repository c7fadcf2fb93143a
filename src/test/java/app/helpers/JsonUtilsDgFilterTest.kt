/*
 * getDgFilter turns the named JSON array into a set of DGsEnum values, ignoring case and dropping
 * entries that are not data groups, such as COM and DG99. convertToIdSet maps that set to file
 * ids: DG1 to 0x0101, DG2 to 0x0102 and DG14 to 0x010E.
 */
package app.helpers

import nl.galtatia.mrtd.model.DGsEnum
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class JsonUtilsDgFilterTest {

    @Test
    fun dataGroupFilterKeepsKnownGroupsWhateverTheirCaseAndGivesTheirFileIds() {
        val json = JSONObject("""{"icaoDgsFilter": ["dg1", "DG14", "COM", "DG99", "DG2"]}""")

        val filter = JsonUtils.getDgFilter(json, "icaoDgsFilter")

        assertEquals(setOf(DGsEnum.DG1, DGsEnum.DG2, DGsEnum.DG14), filter)
        assertEquals(setOf<Short>(0x0101, 0x0102, 0x010E), DGsEnum.convertToIdSet(filter))
    }
}
