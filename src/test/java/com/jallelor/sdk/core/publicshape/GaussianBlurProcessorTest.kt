/*
 * Checks that a new GaussianBlurProcessor starts with blur off, that setBlurMode turns it on for
 * BackgroundEffect.BLUR and off again for CLEAR, and that the flag follows the last mode set
 * rather than staying on.
 */
package com.jallelor.sdk.core.publicshape

import app.liveness.BackgroundEffect
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GaussianBlurProcessorTest {
    @Test
    fun blurFollowsTheBackgroundEffect() {
        val blur = GaussianBlurProcessor()
        assertFalse(blur.isBlurEnabled())
        blur.setBlurMode(BackgroundEffect.BLUR)
        assertTrue(blur.isBlurEnabled())
        blur.setBlurMode(BackgroundEffect.CLEAR)
        assertFalse(blur.isBlurEnabled())
    }
}
