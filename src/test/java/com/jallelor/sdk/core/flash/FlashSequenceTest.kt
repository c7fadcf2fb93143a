/*
 * Checks both ways of building a FlashSequence. From a string, letters map to colours, and
 * sliceColours pads the result with BLACK. From a server JSON array of sequences, each inner array
 * contributes the colour of its first flash step.
 */
package com.jallelor.sdk.core.flash

import com.jallelor.sdk.core.flash.Colour.BLACK
import com.jallelor.sdk.core.flash.Colour.BLUE
import com.jallelor.sdk.core.flash.Colour.GREEN
import com.jallelor.sdk.core.flash.Colour.RED
import com.jallelor.sdk.core.flash.Colour.WHITE
import org.json.JSONArray
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FlashSequenceTest {

    @Test
    fun lettersDecodeToColoursPaddedWithBlack() {
        // Unknown and upper-case letters are skipped.
        val sequence = FlashSequence("1rXRg0")
        // "1rXRg0" reads as WHITE, RED, GREEN, BLACK once X and R are dropped. sliceColours(2, 1)
        // then adds two BLACK entries before and one after.
        assertEquals(listOf(BLACK, BLACK, WHITE, RED, GREEN, BLACK, BLACK), sequence.sliceColours(2, 1))
    }

    @Test
    fun serverSequencesGiveTheFirstFlashColourOfEach() {
        // The first sequence skips its wait step and takes blue from a flash step whose type is
        // written in upper case. The third gives red. sliceColours(0, 0) adds no padding.
        val json = JSONArray(
            """[
              [{"type":"wait"},{"type":"FLASH","colour":"blue"},{"type":"flash","colour":"red"}],
              [{"type":"flash","colour":"x"},{"type":"flash","colour":"g"}],
              [{"type":"flash","colour":"red"}]
            ]"""
        )
        // The second sequence's first flash has an unknown colour, so it adds nothing.
        assertEquals(listOf(BLUE, RED), FlashSequence(json).sliceColours(0, 0))
    }

    @Test(expected = JSONException::class)
    fun aSequenceThatIsNoArrayIsRejected() {
        // The outer array holds an object where a sequence array is expected, so reading it throws
        // the JSONException the annotation expects.
        FlashSequence(JSONArray("""[{"type":"flash","colour":"r"}]"""))
    }
}
