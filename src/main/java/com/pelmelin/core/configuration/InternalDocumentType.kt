package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * The document type the SDK works with internally, derived from the flow's allowed document types
 * or page types. Both sides of a page type map to the same document type.
 */
@Keep
enum class InternalDocumentType {
    PASSPORT,
    IDENTITY_CARD_TD1,
    IDENTITY_CARD_TD2,
    IDENTITY_CARD,
    CNIS,
    EU_DRIVING_LICENCE,
    DRIVING_LICENCE,
    MACHINE_READABLE_VISA_TYPE_A,
    MACHINE_READABLE_VISA_TYPE_B;

    /** The inverse of fromDocumentType; a visa is no document type of its own and gives null. */
    fun toDocumentType(): DocumentType? = when (this) {
        PASSPORT -> DocumentType.PASSPORT
        IDENTITY_CARD_TD1 -> DocumentType.IDENTITY_CARD_TD1
        IDENTITY_CARD_TD2 -> DocumentType.IDENTITY_CARD_TD2
        IDENTITY_CARD -> DocumentType.IDENTITY_CARD
        CNIS -> DocumentType.CNIS
        EU_DRIVING_LICENCE -> DocumentType.EU_DRIVING_LICENCE
        DRIVING_LICENCE -> DocumentType.DRIVING_LICENCE
        MACHINE_READABLE_VISA_TYPE_A, MACHINE_READABLE_VISA_TYPE_B -> null
    }

    /**
     * distinct keeps the first of equal values, so [PASSPORT_DATA_PAGE_BACK, IDENTITY_CARD_FRONT,
     * PASSPORT_DATA_PAGE_FRONT] gives [PASSPORT, IDENTITY_CARD]. An empty list gives an empty
     * list.
     */
    companion object {
        @JvmStatic
        fun fromDocumentType(documentType: DocumentType): InternalDocumentType = when (documentType) {
            DocumentType.PASSPORT -> PASSPORT
            DocumentType.IDENTITY_CARD_TD1 -> IDENTITY_CARD_TD1
            DocumentType.IDENTITY_CARD_TD2 -> IDENTITY_CARD_TD2
            DocumentType.IDENTITY_CARD -> IDENTITY_CARD
            DocumentType.CNIS -> CNIS
            DocumentType.EU_DRIVING_LICENCE -> EU_DRIVING_LICENCE
            DocumentType.DRIVING_LICENCE -> DRIVING_LICENCE
        }

        @JvmStatic
        fun fromPageType(pageType: PageType): InternalDocumentType = when (pageType) {
            // Front and back give the same value; PageType has no back page for EU_DRIVING_LICENCE
            // or the visas.
            PageType.PASSPORT_DATA_PAGE_FRONT, PageType.PASSPORT_DATA_PAGE_BACK -> PASSPORT
            PageType.IDENTITY_CARD_TD1_FRONT, PageType.IDENTITY_CARD_TD1_BACK -> IDENTITY_CARD_TD1
            PageType.IDENTITY_CARD_TD2_FRONT, PageType.IDENTITY_CARD_TD2_BACK -> IDENTITY_CARD_TD2
            PageType.IDENTITY_CARD_FRONT, PageType.IDENTITY_CARD_BACK -> IDENTITY_CARD
            PageType.CNIS_FRONT, PageType.CNIS_BACK -> CNIS
            PageType.EU_DRIVING_LICENCE_FRONT -> EU_DRIVING_LICENCE
            PageType.DRIVING_LICENCE_FRONT, PageType.DRIVING_LICENCE_BACK -> DRIVING_LICENCE
            PageType.MACHINE_READABLE_VISA_TYPE_A -> MACHINE_READABLE_VISA_TYPE_A
            PageType.MACHINE_READABLE_VISA_TYPE_B -> MACHINE_READABLE_VISA_TYPE_B
        }

        /** Each document type once, in the order first met. */
        @JvmStatic
        fun fromDocumentTypes(documentTypes: List<DocumentType>): List<InternalDocumentType> =
            documentTypes.map { fromDocumentType(it) }.distinct()

        /** Each document type once, in the order first met: the front and back of one document give one entry. */
        @JvmStatic
        fun fromPageTypes(pageTypes: List<PageType>): List<InternalDocumentType> =
            pageTypes.map { fromPageType(it) }.distinct()
    }
}
