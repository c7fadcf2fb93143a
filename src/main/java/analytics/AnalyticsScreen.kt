/*
 * Maps each document-journey screen to the fixed string that analytics reports for it; value()
 * returns that string, so the enum can be passed wherever a DocumentTypeId is expected. The
 * constant names stay in code while the strings reach analytics, so renaming a constant leaves
 * reported data unchanged but editing a string changes it.
 */
package analytics

import app.documenttype2.DocumentTypeId

/**
 * The document journeys' screens that send a screen event, each under its analytics name.
 */
enum class AnalyticsScreen(private val screenName: String) : DocumentTypeId {
    PassportPhotoInstructions("passport_photo_instructions"),
    PassportPhotoConfirmation("passport_photo_confirmation"),
    AlroLioInstructions("passport_nfc_instructions"),
    AlroLioConfirmation("passport_nfc_confirmation"),
    BrpMrzInstructionsIntroPage("brp_mrz_instructions_intro"),
    BrpMrzInstructionsFirstPage("brp_mrz_instructions_first"),
    BrpMrzInstructionsSecondPage("brp_mrz_instructions_second"),
    BrpMrzInstructionsThirdPage("brp_mrz_instructions_third"),
    BrpMrzConfirmation("brp_mrz_confirmation"),
    BrpNfcConfirmation("brp_nfc_confirmation"),
    DLFrontInstructions("driving_licence_front_instructions"),
    DLFrontPhotoTaken("driving_licence_front_photo_taken"),
    DLBackPhotoInstructions("driving_licence_back_instructions"),
    DLBackPhotoTaken("driving_licence_back_photo_taken"),
    FaceScanSubmittingInfo("face_scan_submitting_info"),
    FaceScanInstructions("face_scan_instructions"),
    FaceScannerHoldingScreen("face_scanner_holding_screen"),
    FlashingColours("face_flashing_colours");

    override fun value(): String = screenName
}
