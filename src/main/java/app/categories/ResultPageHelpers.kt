package app.categories

import androidx.annotation.StringRes
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.ResultPageLabelText
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.core.resultpage.model.ResultPageText
import com.pelmelin.nfc.R
import nl.galtatia.mrtd.model.ICAODocumentContent

/** Maps ICAO gender enum to a localised string resource ID. */
@StringRes
internal fun ICAODocumentContent.Gender?.toResId(): Int = when (this) {
    // Returning 0 lets addLabel skip the row entirely instead of showing an empty value.
    null -> 0  // 0 means no value
    ICAODocumentContent.Gender.MALE -> R.string.docdata_gender_male
    ICAODocumentContent.Gender.FEMALE -> R.string.docdata_gender_female
    ICAODocumentContent.Gender.UNSPECIFIED -> R.string.docdata_gender_unspecified
    else -> R.string.result_value_unknown
}

/** Drops the last item from [this] if it is a [ResultPageSectionHeader]. */
internal fun ArrayList<in ResultPageItem>.removeTrailingHeader() {
    // Stops a section header from showing with no rows under it, e.g. when every optional label
    // after it was skipped.
    if (lastOrNull() is ResultPageSectionHeader) removeAt(lastIndex)
}

/**
 * Adds a default section to [this] list when it is empty.
 *
 * No-ops when the list already contains items.
 */
internal fun ArrayList<in ResultPageItem>.addDefaultSection(uiResources: UIResources) {
    if (isEmpty()) {
        // Only reached when no other section was built, so the page never shows an empty list.
        add(ResultPageSectionHeader(uiResources, R.string.result_title_nfc))
        add(ResultPageText(uiResources, R.string.result_no_nfc_text, R.drawable.ic_content_unknown))
    }
}

/**
 * Adds a [ResultPageLabelText] row to [this] list when [value] is non-zero.
 *
 * A [value] of 0 is the convention for "field not present"; the row is skipped entirely.
 *
 * @param value       String resource ID forwarded as [ResultPageLabelText.valueResId]; 0 means suppress.
 */
internal fun ArrayList<in ResultPageItem>.addLabel(uiResources: UIResources, value: Int) {
    if (value == 0) return
    add(ResultPageLabelText(uiResources, R.string.result_category_name, valueResId = value))
}

/**
 * Adds a [ResultPageLabelText] row to [this] list when [value] is neither `null` nor empty.
 *
 * @param labelResId  String resource ID forwarded as [ResultPageLabelText.labelResId].
 * @param value       Raw text forwarded as [ResultPageLabelText.value]; `null` or empty means suppress.
 */
internal fun ArrayList<in ResultPageItem>.addOptionalLabel(uiResources: UIResources, labelResId: Int, value: String?) {
    if (!value.isNullOrEmpty()) {
        add(ResultPageLabelText(uiResources, labelResId, value = value))
    }
}
