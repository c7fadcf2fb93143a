/*
 * Binds one translation entry into a recycled row: the key, the English text and the Welsh text,
 * each text after its own fixed prefix. The chip and its group are hidden first and shown again
 * only when the English and Welsh texts are equal. Resetting them on every bind stops a recycled
 * row from keeping the chip of an earlier entry.
 */
package app.translation

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import common.TranslationItemBinding
import recycler.RecyclerHolder

class TranslationViewHolder(
    val binding: TranslationItemBinding
) : RecyclerHolder(binding.root as LinearLayoutCompat) {

    val cyPrefix = "\uD83C\uDFF4\uDB40\uDC67\uDB40\uDC62\uDB40\uDC77\uDB40\uDC6C\uDB40\uDC73\uDB40\uDC7F".plus(" - ")
    val enPrefix = "\uD83C\uDDEC\uD83C\uDDE7".plus(" - ")

    fun onBind(listItem: TranslationListItem) {
        (binding.chipGroup as ChipGroup).isVisible = false
        (binding.chip as Chip).isVisible = false
        (binding.keyText as AppCompatTextView).text = listItem.key

        // A missing language value is written as the text "null" after its prefix, and two missing
        // values count as equal, which shows the chip.
        val values = listItem.values
        (binding.enText as AppCompatTextView).text = enPrefix + values["en"]
        (binding.cyText as AppCompatTextView).text = cyPrefix + values["cy"]

        // Flag entries whose Welsh text is the same as the English text
        if (values["en"] == values["cy"]) {
            (binding.chipGroup as ChipGroup).isVisible = true
            (binding.chip as Chip).isVisible = true
        }
    }

}
