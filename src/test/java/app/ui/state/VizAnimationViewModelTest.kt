/*
 * Checks that VizAnimationViewModel derives its animation state from the global flow and the
 * internal document type. For a driving licence, with the licence page among the allowed types,
 * the state carries the licence description and image, the flow's play count and the licence front
 * page. After switching to a passport and calling updateAnimationState, the text and image ids
 * drop to zero.
 */
package app.ui.state

import app.R
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.PageType
import com.pelmelin.mrz.flows.VIZOnlyOnePageFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VizAnimationViewModelTest {

    /**
     * Resets the globally stored flow and document type and drops the locator, so that other tests
     * start from nothing.
     */
    @After
    fun clear() {
        ReadIDData.resetData(true, true)
        ServiceLocator.destroy()
    }

    @Test
    fun drivingLicencesGetTheirDescriptionAndImageOtherDocumentsNeither() {
        ServiceLocator.init(RuntimeEnvironment.getApplication(), true)
        ReadIDData.setFlow(VIZOnlyOnePageFlow().apply {
            // Both page types are allowed; the licence front is the one expected because the
            // document type is set to driving licence.
            setAllowedPageTypes(PageType.PASSPORT_DATA_PAGE_FRONT, PageType.DRIVING_LICENCE_FRONT)
            // Expected back unchanged as the state's playCount.
            instructionsPlayCount = 2
        })
        ReadIDData.setInternalDocumentType(InternalDocumentType.DRIVING_LICENCE)
        val viewModel = VizAnimationViewModel()

        val licence = viewModel.animationStateData.value!!
        assertEquals(R.string.drivinglicense_animation_description, licence.textId)
        assertEquals(R.drawable.img_drivinglicense_foreground, licence.imageId)
        assertEquals(2, licence.playCount)
        assertEquals(PageType.DRIVING_LICENCE_FRONT, licence.animationViewData.pageType)

        ReadIDData.setInternalDocumentType(InternalDocumentType.PASSPORT)
        // The document type changed above, and the state is rebuilt by this call before the value
        // is read again.
        viewModel.updateAnimationState()
        val passport = viewModel.animationStateData.value!!
        // An id of 0 stands for no text and no image, so a passport shows neither.
        assertEquals(0, passport.textId)
        assertEquals(0, passport.imageId)
    }
}
