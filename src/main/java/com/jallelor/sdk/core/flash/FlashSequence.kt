/*
 * Builds an ordered colour list from a string of one-character codes or from a JSON array of
 * sequences, then hands out black-padded copies of it. Both constructors decode characters through
 * the companion decoder, drop any it does not know, and append to one private list, which
 * sliceColours copies without changing.
 */
package com.jallelor.sdk.core.flash

import org.json.JSONArray
import org.json.JSONException
import java.util.Locale

/**
 * Defines the colours to show.
 */
class FlashSequence {

    private val colours = mutableListOf<Colour>()

    companion object ColourDecoder {

        // Matching is case-sensitive, so 'R' returns null while 'r' returns RED.
        fun colourOf(c: Char): Colour? {
            //  r=red, b=blue, g=green, c=cyan, y=yellow, m=magenta, 1=white, 0=black
            return if (c == '1') {
                Colour.WHITE
            } else if (c == '0') {
                Colour.BLACK
            } else if (c == 'r') {
                Colour.RED
            } else if (c == 'g') {
                Colour.GREEN
            } else if (c == 'b') {
                Colour.BLUE
            } else if (c == 'y') {
                Colour.YELLOW
            } else if (c == 'c') {
                Colour.CYAN
            } else if (c == 'm') {
                Colour.MAGENTA
            } else {
                // Skip unknown colour characters
                null
            }
        }
    }

    /**
     * For example, "r1x0" yields RED, WHITE, BLACK, since 'x' is skipped.
     */
    constructor(string: String) {
        for (c in string) {
            val colour = ColourDecoder.colourOf(c)
            // Only add valid colours (skip unknown characters)
            if (colour != null) {
                this.colours.add(colour)
            }
        }
    }

    @Throws(JSONException::class)
    constructor(sequences: JSONArray) {
        val sequenceCount = sequences.length()
        if (sequenceCount > 0) {
            for (k in 0 until sequenceCount) {
                val entry = sequences.getJSONArray(k)
                val flashCount = entry.length()
                var hasFlash = false
                var j = 0
                // Only the first flash entry with a colour in each sequence is used
                while (j < flashCount && !hasFlash) {
                    val flashEntry = entry.optJSONObject(j)
                    val type = flashEntry.optString("type")
                    val colour = flashEntry.optString("colour")
                    // The type match ignores case, but only the colour's first character is
                    // decoded, so "red" gives RED, while "Red" adds nothing yet still ends the
                    // search in that sequence.
                    if (type.lowercase(Locale.ROOT) == "flash" && colour.isNotEmpty()) {
                        val c = colour[0]
                        val colourInstance = ColourDecoder.colourOf(c)
                        if (colourInstance != null) {
                            colours.add(colourInstance)
                        }
                        hasFlash = true
                    }
                    j++
                }
            }
        }
    }

    // Pads the colours with the given number of black frames before and after
    fun sliceColours(fromIndex: Int, toIndex: Int): List<Colour> {
        // With colours [RED], fromIndex 2 and toIndex 1 give [BLACK, BLACK, RED, BLACK]; a count
        // of zero or below adds no padding.
        val targetList = mutableListOf<Colour>()
        repeat(fromIndex) {
            targetList.add(Colour.BLACK)
        }
        targetList.addAll(colours)
        repeat(toIndex) {
            targetList.add(Colour.BLACK)
        }
        return targetList
    }
}
