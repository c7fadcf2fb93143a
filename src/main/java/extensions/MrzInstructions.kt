package extensions

import androidx.annotation.StringRes
import uk.gov.renriria.sdk.R

/** One page of the residence permit's MRZ instructions: its label (title) and its text. */
data class MrzInstructionPage(@StringRes val label: Int, @StringRes val page: Int)

/**
 * The residence permit's four MRZ instruction pages for the BRC feature's state (the receiver):
 * with it on, the first page names the residence card.
 */
val Boolean.mrzInstructionsResolver: List<MrzInstructionPage>
    get() = listOf(
        MrzInstructionPage(R.string.scanner_instruction_label_turn_on_nfc, if (this) R.string.brp_mrz_instructions_intro_brc_text else R.string.brp_mrz_instructions_intro_text),
        MrzInstructionPage(R.string.scanner_instruction_label_scan_mrz, R.string.brp_mrz_instructions_scan_mrz_text),
        MrzInstructionPage(R.string.scanner_instruction_label_take_photo, R.string.brp_mrz_instructions_take_photo_text),
        MrzInstructionPage(R.string.scanner_instruction_label_allow_camera, R.string.brp_mrz_instructions_allow_camera_text),
    )
