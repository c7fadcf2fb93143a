/*
 * Splits strings into Unicode code points and answers questions about them: which Unicode blocks
 * and scripts they fall into, whether every code point is in an accepted set, and a form with
 * whitespace removed. The companion's toCodePointList is the shared splitter behind both sets,
 * toCodePointArray and normalize. It returns null for null or empty text, which is why the two
 * sets fall back to emptySet. When removeFiller is set, allAccepted and normalize treat the '<'
 * code point as optional filler and skip it.
 */
package app.mapper

class CodePointQueries {
    val numericAlphaSet: Set<Int> = toCodePointList("01234567890<ABCDEFGHIJKLMNOPQRSTUVWXYZ")
        ?.toSet() ?: emptySet()
    val alphaSet: Set<Int> =
        toCodePointList("ABCDEFGHIJKLMNOPQRSTUVWXYXZabcdefghijklmnopqrstuvwxyz")
            ?.toSet() ?: emptySet()

    /**
     * Turning '<' into spaces first lets filler at either end be trimmed together with spaces and
     * control characters (anything <= ' '). For example, "AB<<" becomes "AB", and "<<<" trims to
     * empty and so gives null.
     */
    fun trimmed(input: String?): String? {
        return input
            ?.replace('<', ' ')  // replace < with space
            ?.trim { it <= ' ' }
            ?.takeIf { it.isNotEmpty() } // return null if empty
    }

    fun toCodePointArray(input: String?): IntArray? {
        return toCodePointList(input)?.toIntArray()
    }

    /**
     * Undefined code points are skipped, and the sorted set removes duplicate names and orders
     * them alphabetically. Null comes back both for null or empty input and when no code point
     * yields a block.
     */
    fun unicodeBlockNames(codePoints: IntArray?): List<String>? {
        if (codePoints == null || codePoints.isEmpty()) {
            return null
        }

        val sortedNames = sortedSetOf<String>()

        for (cp in codePoints) {
            if (!Character.isDefined(cp)) {
                continue
            }
            val block = Character.UnicodeBlock.of(cp)
            block?.let { sortedNames.add(it.toString()) }
        }

        val result = sortedNames.toList()

        return result.ifEmpty { null }
    }

    /**
     * Works like unicodeBlockNames but collects script names. If UnicodeScript.of throws one of
     * the caught exceptions, the loop stops and only the names gathered so far are returned.
     */
    fun unicodeScriptNames(codePoints: IntArray?): List<String>? {
        if (codePoints == null || codePoints.isEmpty()) {
            return null
        }

        val sortedNames = sortedSetOf<String>()

        for (cp in codePoints) {
            if (!Character.isDefined(cp)) {
                continue
            }

            try {
                val script = Character.UnicodeScript.of(cp)
                sortedNames.add(script.toString())
            } catch (e: IllegalAccessException) {
                break
            } catch (e: IllegalArgumentException) {
                break
            }
        }

        val result = sortedNames.toList()

        return result.ifEmpty { null }
    }

    /**
     * An empty array gives null and an empty accepted set throws. With removeFiller, '<' is
     * skipped rather than checked, and the first code point outside the set returns false at once.
     * result turns true only after a checked code point matches, so an array of only '<' with
     * removeFiller gives false. Example with alphaSet: "A<B" with removeFiller gives true, and
     * without it gives false at '<'.
     */
    fun allAccepted(
        codePoints: IntArray,
        removeFiller: Boolean,
        acceptedCodePoints: Set<Int>
    ): Boolean? {

        if (codePoints.isEmpty()) {
            return null
        }

        if (acceptedCodePoints.isEmpty()) {
            throw IllegalArgumentException("AcceptedCodePoints should not be empty")
        }

        var result = false

        for (cp in codePoints) {
            if (!removeFiller || cp != angleBracketCodePoint) {
                if (acceptedCodePoints.contains(cp)) {
                    result = true
                } else {
                    return false
                }
            }
        }

        return result
    }

    companion object {
        val angleBracketCodePoint = "<".codePointAt(0)
        private val spaceCodePoint = " ".codePointAt(0)

        /**
         * The index advances by Character.charCount, so a supplementary character stored as a
         * surrogate pair becomes one entry and moves i by 2.
         */
        fun toCodePointList(text: String?): ArrayList<Int>? {
            if (text.isNullOrEmpty()) {
                return null
            }

            val res = ArrayList<Int>()
            var i = 0

            while (i < text.length) {

                val codePoint = text.codePointAt(i)
                res.add(codePoint)
                val charCount = Character.charCount(codePoint)
                i += charCount
            }

            return res
        }

        /**
         * Drops whitespace, drops '<' when removeFiller is set, then drops undefined code points.
         * The result is null whenever nothing survives. Example: " A<B " gives "AB" with
         * removeFiller and "A<B" without it.
         */
        fun normalize(input: String?, removeFiller: Boolean): String? {
            if (input.isNullOrEmpty()) {
                return null
            }

            val codePoints = toCodePointList(input)?.toIntArray() ?: return null

            // drops whitespace, and the '<' filler too when requested
            val codePointsForUse = if (codePoints.isEmpty()) {
                null
            } else {
                val res = ArrayList<Int>()

                for (cp in codePoints) {
                    if ((!removeFiller || cp != angleBracketCodePoint) && !Character.isWhitespace(cp)) {
                        res.add(cp)
                    }
                }

                if (res.isEmpty()) null else res.toIntArray()
            }

            if (codePointsForUse == null || codePointsForUse.isEmpty()) {
                return null
            }

            val result = StringBuilder()

            for (cp in codePointsForUse) {
                if (!Character.isDefined(cp)) {
                    continue
                }

                val chars = Character.toChars(cp)
                result.append(chars)
            }

            if (result.isEmpty()) {
                return null
            }

            return result.toString()
        }
    }
}
