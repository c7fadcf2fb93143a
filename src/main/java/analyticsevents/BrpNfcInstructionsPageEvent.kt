/*
 * Each constant carries the string analytics reports for one residence permit NFC instruction
 * page, and value() returns it, so a page can be passed as a DocumentTypeId.
 */
package analyticsevents

import app.documenttype2.DocumentTypeId

/** The residence permit's NFC instruction pages, each under its analytics name. */
enum class BrpNfcInstructionsPageEvent(private val screenName: String) : DocumentTypeId {
    BrpNfcInstructionsIntroPage("brp_nfc_instructions_intro"),
    BrpNfcInstructionsFirstPage("brp_nfc_instructions_first"),
    BrpNfcInstructionsSecondPage("brp_nfc_instructions_second"),
    BrpNfcInstructionsThirdPage("brp_nfc_instructions_third"),
    BrpNfcInstructionsFourthPage("brp_nfc_instructions_fourth");

    override fun value(): String = screenName
}
