/*
 * Checks two configuration lookups. InternalDocumentType.fromPageTypes folds a list of page types
 * into the document types they belong to. UIResources reads colours and switches through a
 * context's resources by key. Several pages of one document yield that document once, in the order
 * its first page appears, so the front and back of one card or licence do not repeat it.
 */
package com.pelmelin.core.configuration

import android.graphics.Color
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CaptureConfigurationTest {

    @Test
    fun pageTypesOfOneDocumentGiveOneDocumentTypeInOrderFirstMet() {
        // Trace: the TD1 back gives IDENTITY_CARD_TD1 first and the passport page adds PASSPORT.
        // The TD1 front is a repeat and is dropped, and the two licence pages add DRIVING_LICENCE
        // once.
        assertEquals(
            listOf(InternalDocumentType.IDENTITY_CARD_TD1, InternalDocumentType.PASSPORT, InternalDocumentType.DRIVING_LICENCE),
            InternalDocumentType.fromPageTypes(
                listOf(
                    PageType.IDENTITY_CARD_TD1_BACK, PageType.PASSPORT_DATA_PAGE_FRONT,
                    PageType.IDENTITY_CARD_TD1_FRONT, PageType.DRIVING_LICENCE_FRONT, PageType.DRIVING_LICENCE_BACK
                )
            )
        )
        // The EU licence front is its own document type, not a driving licence page.
        assertEquals(InternalDocumentType.EU_DRIVING_LICENCE, InternalDocumentType.fromPageType(PageType.EU_DRIVING_LICENCE_FRONT))
    }

    @Test
    fun uiResourcesReadColoursAndSwitchesFromTheAppResources() {
        val context = RuntimeEnvironment.getApplication()
        val resources = UIResources()
        // The get operator takes a context and a key, so each value is resolved from that
        // context's resources at call time.
        assertEquals(Color.parseColor("#D4351C"), resources[context, UIResources.ReadIDColor.ERROR_COLOR])
        // The disabled button must not look like the enabled one.
        assertFalse(
            resources[context, UIResources.ReadIDColor.PRIMARY_BUTTON_COLOR] ==
                resources[context, UIResources.ReadIDColor.PRIMARY_BUTTON_DISABLED_COLOR]
        )
        // The all-caps switch is off in these resources.
        assertFalse(resources[context, UIResources.ReadIDBoolean.BUTTON_ALL_CAPS])
    }
}
