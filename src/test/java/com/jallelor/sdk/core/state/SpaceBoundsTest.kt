/*
 * Checks that SpaceBounds compares and hashes by the two Rects it is built from, and that repeated
 * calls give the same answers.
 */
package com.jallelor.sdk.core.state

import android.graphics.Rect
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SpaceBoundsTest {
    @Test
    fun equalityAndHashFollowBothRectsOnEveryCall() {
        val bounds = SpaceBounds(Rect(0, 0, 10, 10), Rect(0, 0, 20, 20))
        repeat(100) {
            assertEquals(bounds, SpaceBounds(Rect(0, 0, 10, 10), Rect(0, 0, 20, 20)))
            assertNotEquals(bounds, SpaceBounds(Rect(0, 0, 10, 10), Rect(0, 0, 30, 30)))
            // The hash must be 31 times the first Rect's hash plus the second Rect's, the usual
            // way of combining two fields.
            assertEquals(31 * Rect(0, 0, 10, 10).hashCode() + Rect(0, 0, 20, 20).hashCode(), bounds.hashCode())
            assertNotEquals(bounds, SpaceBounds(Rect(1, 1, 10, 10), Rect(0, 0, 20, 20)))
        }
    }
}
