/*
 * Translation entry: a key plus texts by language code ("en", "cy").
 */
package app.translation

data class TranslationListItem(
    val key: String,
    val values: Map<String, String>
)
