/*
 * Keeps each event's data in one Bundle of string-keyed entries, seeded at construction with the
 * event name and its creation time in milliseconds. Callers then add more string entries under the
 * companion's keys and read them back by key. The name and timestamp getters read from the same
 * Bundle, so they depend on the init block having written those entries first. Two helpers turn
 * the InternalDocumentType and PageType enums into the companion's fixed strings. They fold
 * several identity-card variants into one value, so events report a coarse document or page
 * category.
 */
package com.pelmelin.core.events

import android.os.Bundle
import androidx.annotation.Keep
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.PageType

@Keep
abstract class ReadIDEvent(name: String) {
    /**
     * The Bundle is public and holds every entry of the event, including the name and timestamp,
     * so any writer to it can replace those two.
     */
    val attributes: Bundle = Bundle()

    /**
     * Runs once at construction, so the timestamp records when the event object was created, not
     * when it is later read or sent.
     */
    init {
        attributes.putString(KEY_NAME, name)
        attributes.putLong(KEY_TIMESTAMP, System.currentTimeMillis())
    }

    /**
     * Last write wins. A key passed twice keeps only the later value, and passing the literal
     * "name" replaces the event name that the name getter returns.
     */
    fun addAttribute(key: String, attribute: String) {
        attributes.putString(key, attribute)
    }

    /**
     * Returns null when the key was never set or its entry is not a String, as Bundle.getString
     * does.
     */
    fun getAttribute(key: String): String? {
        return attributes.getString(key)
    }

    /**
     * The non-null assertion holds while the "name" entry stays a String. Init always writes it,
     * but a later write of another type under that key would make this throw.
     */
    val name: String
        get() = getAttribute(KEY_NAME)!!

    /**
     * Bundle.getLong yields 0 for a missing entry. Init always stores the construction time, so 0
     * appears only if the entry was replaced or removed.
     */
    val timestamp: Long
        get() = attributes.getLong(KEY_TIMESTAMP)

    /**
     * Because the val is assigned inside a when statement, the compiler requires every
     * InternalDocumentType constant to be covered. A new constant must get a branch here before
     * this compiles.
     */
    fun internalDocumentTypeToString(internalDocumentType: InternalDocumentType): String {
        val documentType: String
        when (internalDocumentType) {
            InternalDocumentType.EU_DRIVING_LICENCE -> documentType = VALUE_DOCUMENT_TYPE_EU_DRIVING_LICENCE
            InternalDocumentType.DRIVING_LICENCE -> documentType = VALUE_DOCUMENT_TYPE_DRIVING_LICENCE
            InternalDocumentType.MACHINE_READABLE_VISA_TYPE_A -> documentType =
                VALUE_DOCUMENT_TYPE_MACHINE_READABLE_VISA_TYPE_A
            InternalDocumentType.MACHINE_READABLE_VISA_TYPE_B -> documentType =
                VALUE_DOCUMENT_TYPE_MACHINE_READABLE_VISA_TYPE_B
            InternalDocumentType.PASSPORT -> documentType = VALUE_DOCUMENT_TYPE_PASSPORT
            // These four variants share one value. For example, IDENTITY_CARD_TD2 and CNIS both
            // give "identity_card", so events cannot tell them apart.
            InternalDocumentType.IDENTITY_CARD_TD1, InternalDocumentType.IDENTITY_CARD_TD2,
            InternalDocumentType.IDENTITY_CARD, InternalDocumentType.CNIS -> documentType =
                VALUE_DOCUMENT_TYPE_IDENTITY_CARD
        }
        return documentType
    }

    /**
     * Same exhaustive-assignment pattern as the document-type helper. For example,
     * PageType.CNIS_BACK gives "identity_card_back".
     */
    fun pageTypeToString(pageType: PageType): String {
        val stringPageType: String
        when (pageType) {
            PageType.PASSPORT_DATA_PAGE_FRONT -> stringPageType = VALUE_PAGE_TYPE_PASSPORT_DATA_PAGE_FRONT
            PageType.PASSPORT_DATA_PAGE_BACK -> stringPageType = VALUE_PAGE_TYPE_PASSPORT_DATA_PAGE_BACK
            PageType.EU_DRIVING_LICENCE_FRONT -> stringPageType = VALUE_PAGE_TYPE_EU_DRIVING_LICENCE_FRONT
            PageType.DRIVING_LICENCE_FRONT -> stringPageType = VALUE_PAGE_TYPE_DRIVING_LICENCE_FRONT
            PageType.DRIVING_LICENCE_BACK -> stringPageType = VALUE_PAGE_TYPE_DRIVING_LICENCE_BACK
            // The two visa page strings equal the visa document-type strings, so the value alone
            // does not show which key it was stored under.
            PageType.MACHINE_READABLE_VISA_TYPE_A -> stringPageType =
                VALUE_PAGE_TYPE_MACHINE_READABLE_VISA_TYPE_A
            PageType.MACHINE_READABLE_VISA_TYPE_B -> stringPageType =
                VALUE_PAGE_TYPE_MACHINE_READABLE_VISA_TYPE_B
            // Every identity-card front variant collapses to one value, and the back variants
            // below do the same.
            PageType.IDENTITY_CARD_TD1_FRONT, PageType.IDENTITY_CARD_TD2_FRONT,
            PageType.IDENTITY_CARD_FRONT, PageType.CNIS_FRONT -> stringPageType =
                VALUE_PAGE_TYPE_IDENTITY_CARD_FRONT
            PageType.IDENTITY_CARD_TD1_BACK, PageType.IDENTITY_CARD_TD2_BACK,
            PageType.IDENTITY_CARD_BACK, PageType.CNIS_BACK -> stringPageType =
                VALUE_PAGE_TYPE_IDENTITY_CARD_BACK
        }
        return stringPageType
    }

    @Keep
    companion object {
        const val KEY_DOCUMENT_TYPE: String = "document_type"
        const val KEY_METHOD: String = "method"
        /**
         * Private, so outside code cannot refer to the name key by constant, but the same literal
         * can still reach the Bundle through addAttribute.
         */
        private const val KEY_NAME: String = "name"
        const val KEY_PAGE_TYPE: String = "page_type"
        const val KEY_REASON: String = "reason"
        const val KEY_RESULT: String = "result"
        const val KEY_SCREEN: String = "screen"
        /**
         * Private like the name key. It is read back only through the timestamp getter.
         */
        private const val KEY_TIMESTAMP: String = "timestamp"
        const val VALUE_ANIMATION_METHOD_AUTO: String = "auto"
        const val VALUE_ANIMATION_METHOD_BUTTON: String = "button"
        const val VALUE_DOCUMENT_TYPE_DRIVING_LICENCE: String = "driving_licence"
        const val VALUE_DOCUMENT_TYPE_EU_DRIVING_LICENCE: String = "eu_driving_licence"
        const val VALUE_DOCUMENT_TYPE_IDENTITY_CARD: String = "identity_card"
        const val VALUE_DOCUMENT_TYPE_MACHINE_READABLE_VISA_TYPE_A: String =
            "machine_readable_visa_type_a"
        const val VALUE_DOCUMENT_TYPE_MACHINE_READABLE_VISA_TYPE_B: String =
            "machine_readable_visa_type_b"
        const val VALUE_DOCUMENT_TYPE_PASSPORT: String = "passport"
        /**
         * This string is identical to VALUE_VIZ_SECOND_CAPTURE_REASON_NFC_ACCESS_CONTROL_ERROR. A
         * reason entry holding it matches either constant.
         */
        const val VALUE_NFC_REASON_NFC_ACCESS_CONTROL_ERROR: String = "nfc_access_control_error"
        const val VALUE_NFC_REASON_NFC_ERROR: String = "nfc_error"
        const val VALUE_NFC_REASON_WRONG_DOCUMENT_TYPE: String = "wrong_document_type"
        const val VALUE_PAGE_TYPE_DRIVING_LICENCE_BACK: String = "driving_licence_back"
        const val VALUE_PAGE_TYPE_DRIVING_LICENCE_FRONT: String = "driving_licence_front"
        const val VALUE_PAGE_TYPE_EU_DRIVING_LICENCE_FRONT: String =
            "eu_driving_licence_front"
        const val VALUE_PAGE_TYPE_IDENTITY_CARD_BACK: String = "identity_card_back"
        const val VALUE_PAGE_TYPE_IDENTITY_CARD_FRONT: String = "identity_card_front"
        const val VALUE_PAGE_TYPE_MACHINE_READABLE_VISA_TYPE_A: String =
            "machine_readable_visa_type_a"
        const val VALUE_PAGE_TYPE_MACHINE_READABLE_VISA_TYPE_B: String =
            "machine_readable_visa_type_b"
        const val VALUE_PAGE_TYPE_PASSPORT_DATA_PAGE_BACK: String = "passport_data_page_back"
        const val VALUE_PAGE_TYPE_PASSPORT_DATA_PAGE_FRONT: String =
            "passport_data_page_front"
        const val VALUE_RESULT_CANCELLED: String = "cancelled"
        const val VALUE_RESULT_FAILED: String = "failed"
        const val VALUE_RESULT_PAUSED: String = "paused"
        const val VALUE_RESULT_SUCCEEDED: String = "succeeded"
        const val VALUE_SCREEN_DOCUMENT_SELECTION: String = "document_selection"
        const val VALUE_SCREEN_NFC_ANIMATION: String = "nfc_animation"
        const val VALUE_SCREEN_NFC_DATA_RESULT: String = "nfc_data_result"
        const val VALUE_SCREEN_NFC_FACE_IMAGE: String = "nfc_face_image"
        const val VALUE_SCREEN_NFC_HELP: String = "nfc_help"
        const val VALUE_SCREEN_NFC_READ: String = "nfc_read"
        const val VALUE_SCREEN_NFC_SECURITY_RESULT: String = "nfc_security_result"
        const val VALUE_SCREEN_NFC_SIGNATURE_IMAGE: String = "nfc_signature_image"
        const val VALUE_SCREEN_NFC_START: String = "nfc_start"
        const val VALUE_SCREEN_VIZ_ANIMATION: String = "viz_animation"
        const val VALUE_SCREEN_VIZ_CONFIRMATION: String = "viz_confirmation"
        const val VALUE_SCREEN_VIZ_DATA_RESULT: String = "viz_data_result"
        const val VALUE_SCREEN_VIZ_FACE_IMAGE: String = "viz_face_image"
        const val VALUE_SCREEN_VIZ_MANUAL_INPUT: String = "viz_manual_input"
        /**
         * Unlike its neighbours, this value has no "viz_" prefix, so matching VIZ screens by that
         * prefix would skip it.
         */
        const val VALUE_SCREEN_VIZ_MRZ_IMAGE: String = "mrz_image"
        const val VALUE_SCREEN_VIZ_PERFORMANCE_RESULT: String = "viz_performance_result"
        const val VALUE_SCREEN_VIZ_PHOTOS_RESULT: String = "viz_photos_result"
        const val VALUE_SCREEN_VIZ_QR_CODE_IMAGE: String = "viz_qr_code_image"
        const val VALUE_SCREEN_VIZ_SCAN: String = "viz_scan"
        const val VALUE_SCREEN_VIZ_VIZ_IMAGE: String = "viz_image"
        const val VALUE_VERIFICATION_METHOD_LOCAL: String = "local"
        const val VALUE_VERIFICATION_METHOD_REMOTE: String = "remote"
        /**
         * The second-capture reason strings below share the value space of the NFC reasons above,
         * since both groups are plain strings.
         */
        const val VALUE_VIZ_SECOND_CAPTURE_REASON_BOTH_SIDES_FLOW: String =
            "both_sides_flow"
        const val VALUE_VIZ_SECOND_CAPTURE_REASON_MISSING_MRZ: String = "missing_mrz"
        const val VALUE_VIZ_SECOND_CAPTURE_REASON_NFC_ACCESS_CONTROL_ERROR: String =
            "nfc_access_control_error"
        const val VALUE_VIZ_SECOND_CAPTURE_REASON_NO_NFC_CHIP: String = "no_nfc_chip"
        const val VALUE_VIZ_SECOND_CAPTURE_REASON_NO_NFC_SUPPORT: String = "no_nfc_support"
        const val VALUE_VIZ_SECOND_CAPTURE_REASON_PERSONAL_NUMBER_REQUIRED: String =
            "personal_number_required"
        const val VALUE_VIZ_SECOND_CAPTURE_REASON_SKIP_READING: String = "skip_reading"
        const val VALUE_VIZ_SECOND_CAPTURE_REASON_UNSUPPORTED_DOCUMENT: String =
            "unsupported_document"
    }
}
