/*
 * Turns a JalleLorError into text for the user and a reporting key. Titles come from a map that
 * must cover every error. Messages come from a partial map, and any error it lacks falls back to
 * the ErrorKeyResource of the same name. Both maps live in the companion, so every instance holds
 * the same data.
 */
package facescan

import android.content.res.Resources
import feedback.ErrorKeyResource
import jallelor.JalleLorError
import java.util.Locale

/**
 * Building a mapper throws IllegalArgumentException if any JalleLorError value has no title entry.
 * The message map is not checked, so errors missing from it fall back to findErrorByName.
 */
class JalleLorErrorMessageMapper {
    private val titleMap: Map<JalleLorError, Int> = defaultTitleMap
    private val messageMap: Map<JalleLorError, Int> = defaultMessageMap

    init {
        // Comparing the two as sets ignores order. Because the map is fixed in the companion,
        // every construction passes this check or every construction fails it.
        require (titleMap.keys.toSet() == JalleLorError.entries.toSet()) {
            "There are missing JalleLorError values in the titleMap! Map keys: [\n\t" +
                    "${titleMap.keys.joinToString("\n\t")}" +
                    "\n];\nEnum array: [\n\t" +
                    "${JalleLorError.entries.joinToString("\n\t")}" +
                    "\n]"
        }
    }

    /**
     * For example, TOO_DARK gives the text of title_jallelor_too_dark, while FACE_TOO_FAR shares
     * the closed-eyes title.
     */
    fun getTitle(resources: Resources, error: JalleLorError) : String =
        resources.getString(titleMap[error] ?: R.string.error_generic)

    /**
     * EYES_CLOSED takes its text from the map. FACE_TOO_FAR has no entry, so its text comes from
     * the resId of the ErrorKeyResource named FACE_TOO_FAR.
     */
    fun getMessage(resources: Resources, error: JalleLorError) : String =
        resources.getString(messageMap[error] ?: findErrorByName(error).resId)

    /**
     * Upper-casing with a fixed locale keeps the key the same on any device locale. A key of abc
     * gives DL_ANR_ABC.
     */
    fun getAnrStringKey(error: JalleLorError) : String =
        "DL_ANR_${findErrorByName(error).key.uppercase(Locale.UK)}"

    companion object {
        /**
         * Each title is one of four resources.
         */
        private val defaultTitleMap = mapOf(
            JalleLorError.EYES_CLOSED to R.string.title_jallelor_closed_eyes_detected,
            JalleLorError.FACE_TOO_CLOSE to R.string.title_jallelor_closed_eyes_detected,
            JalleLorError.FACE_TOO_FAR to R.string.title_jallelor_closed_eyes_detected,
            JalleLorError.MISALIGNED_FACE to R.string.title_jallelor_closed_eyes_detected,
            JalleLorError.NOT_SUPPORTED to R.string.title_jallelor_closed_eyes_detected,
            JalleLorError.OBSCURED_FACE to R.string.title_jallelor_closed_eyes_detected,
            JalleLorError.SUNGLASSES to R.string.title_jallelor_closed_eyes_detected,
            JalleLorError.TOO_BRIGHT to R.string.title_jallelor_too_bright,
            JalleLorError.TOO_DARK to R.string.title_jallelor_too_dark,
            JalleLorError.TOO_MUCH_MOVEMENT to R.string.title_jallelor_closed_eyes_detected,
            JalleLorError.UNKNOWN to R.string.error_generic,
            JalleLorError.USER_TIMEOUT to R.string.error_generic,
        )
        private val defaultMessageMap = mapOf(
            JalleLorError.EYES_CLOSED to R.string.description_jallelor_closed_eyes_detected,
            JalleLorError.TOO_BRIGHT to R.string.description_jallelor_too_bright,
            JalleLorError.TOO_DARK to R.string.description_jallelor_too_dark,
            JalleLorError.TOO_MUCH_MOVEMENT to R.string.description_jallelor_generic,
            JalleLorError.UNKNOWN to R.string.description_jallelor_generic,
            JalleLorError.USER_TIMEOUT to R.string.description_jallelor_generic,
        )

        /**
         * first() throws NoSuchElementException when no ErrorKeyResource has the same name as the
         * error.
         */
        fun findErrorByName(error: JalleLorError) : ErrorKeyResource =
            ErrorKeyResource.entries.first { it.name == error.name }
    }
}
