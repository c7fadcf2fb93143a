/*
 * Builds the five pages anew on each call, in the order intro, first, second, third, fourth.
 */
package app.helpers

import androidx.annotation.StringRes
import uk.gov.renriria.sdk.R

/** One page of the residence permit's NFC instructions: its title and its text. */
data class NfcInstructionPage(@StringRes val titleRes: Int, @StringRes val bodyRes: Int)

/**
 * The residence permit's five NFC instruction pages; with the BRC feature on, the first three
 * name the residence card.
 */
object InstructionsResolver {
    /**
     * brcEnabled changes only the titles of the first three pages; every body, and the last two
     * pages, stay the same either way. With brcEnabled true, for example, page one is
     * intro_brc_title with intro_body.
     */
    fun resolve(brcEnabled: Boolean): List<NfcInstructionPage> = listOf(
        NfcInstructionPage(if (brcEnabled) R.string.brp_nfc_instructions_page_intro_brc_title else R.string.brp_nfc_instructions_page_intro_title, R.string.brp_nfc_instructions_page_intro_body),
        NfcInstructionPage(if (brcEnabled) R.string.brp_nfc_instructions_page_first_brc_title else R.string.brp_nfc_instructions_page_first_title, R.string.brp_nfc_instructions_page_first_body),
        NfcInstructionPage(if (brcEnabled) R.string.brp_nfc_instructions_page_second_brc_title else R.string.brp_nfc_instructions_page_second_title, R.string.brp_nfc_instructions_page_second_body),
        NfcInstructionPage(R.string.brp_nfc_instructions_page_third_title, R.string.brp_nfc_instructions_page_third_body),
        NfcInstructionPage(R.string.brp_nfc_instructions_page_fourth_title, R.string.brp_nfc_instructions_page_fourth_body),
    )
}
