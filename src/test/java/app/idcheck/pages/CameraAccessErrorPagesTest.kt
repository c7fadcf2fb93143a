/*
 * ErrorPageResources reaches the camera permission error screen inside a Bundle, so each page is
 * written under "model", parcelled and read back from a new Bundle. Both camera pages must be
 * equal after the trip and keep the same subtitle and image values.
 */
package app.idcheck.pages

import android.os.Bundle
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import uk.gov.renriria.pages.errors.ErrorPageResources

/**
 * The camera error pages travel to the camera permission error screen inside its navigation
 * arguments (CameraPermissionErrorArgs puts them under "model"): each must come back whole.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CameraAccessErrorPagesTest {
    private fun throughBundle(page: ErrorPageResources): ErrorPageResources {
        val parcel = Parcel.obtain()
        Bundle().apply { putParcelable("model", page) }.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val bundle = Bundle.CREATOR.createFromParcel(parcel)
        // The bundle made from the parcel needs a class loader that can find ErrorPageResources
        // before "model" is read.
        bundle.classLoader = ErrorPageResources::class.java.classLoader
        // The single-argument getParcelable is deprecated; the parcel is recycled only once the
        // read has succeeded.
        @Suppress("DEPRECATION")
        return bundle.getParcelable<ErrorPageResources>("model")!!.also { parcel.recycle() }
    }

    @Test
    fun bothCameraPagesComeBackWholeFromTheNavigationArguments() {
        for (page in listOf(CameraAccessErrorPages.cameraAccessPage, CameraAccessErrorPages.cameraBlockedPage)) {
            val back = throughBundle(page)
            assertEquals(page, back)
            // Both pages share the same subtitle and image values.
            assertEquals(2131951720, back.getSubtitle())
            assertEquals(2131230919, back.image)
        }
    }
}
