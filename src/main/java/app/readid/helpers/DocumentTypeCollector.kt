/*
 * Groups the allowed internal document types into selectable options, one DocumentTypeCollector
 * per description resource id. buildDocumentTypeOptions walks the allowed list once and maps each
 * type to an id. It then reuses or creates the option with that id and adds any companion types
 * before the type itself, so each option's list keeps a fixed order. Options come out in the order
 * in which their first type appears in the input.
 */
package app.readid.helpers

import app.R
import com.pelmelin.core.configuration.InternalDocumentType

/**
 * minPages holds the R.id description key that identifies the option. maxPages holds the matching
 * R.string label, or 0 when the key has no label.
 */
class DocumentTypeCollector internal constructor(val minPages: Int, val maxPages: Int) {
    /**
     * Keeps insertion order and holds no duplicates, as long as types are added only through
     * addDocumentType.
     */
    val documentTypes = ArrayList<InternalDocumentType>()

    fun addDocumentType(internalDocumentType: InternalDocumentType) {
        // A linear contains check: adding a type a second time leaves it at its first position.
        if (!documentTypes.contains(internalDocumentType)) {
            documentTypes.add(internalDocumentType)
        }
    }

    companion object {
        @JvmStatic
        fun buildDocumentTypeOptions(allowedInternalDocumentTypes: List<InternalDocumentType>): ArrayList<DocumentTypeCollector> {
            val documentTypeOptions = ArrayList<DocumentTypeCollector>()

            for (docType in allowedInternalDocumentTypes) {
                // This is a when expression with no else, so a new InternalDocumentType value
                // fails to compile until it gets a key here. Types sharing a key land in one
                // option; for example, all three identity card types share the 3-pages key.
                val minPages: Int = when (docType) {
                    InternalDocumentType.PASSPORT -> R.id.document_type_2_pages_description
                    InternalDocumentType.IDENTITY_CARD_TD1, InternalDocumentType.IDENTITY_CARD_TD2, InternalDocumentType.IDENTITY_CARD -> R.id.document_type_3_pages_description
                    InternalDocumentType.CNIS -> R.id.document_type_4_pages_description
                    InternalDocumentType.EU_DRIVING_LICENCE, InternalDocumentType.DRIVING_LICENCE -> R.id.document_type_5_pages_description
                    InternalDocumentType.MACHINE_READABLE_VISA_TYPE_A, InternalDocumentType.MACHINE_READABLE_VISA_TYPE_B -> R.id.document_type_11_pages_description
                }

                // A key of 0 skips the type without creating an option.
                if (minPages == 0) {
                    continue
                }
                // Reuses the option created by an earlier type with the same key. Otherwise it
                // creates the option and appends it at once, so later iterations and the CNIS and
                // TD1 lookups below can find it.
                val option: DocumentTypeCollector =
                    documentTypeOptions.find { it.minPages == minPages } ?: DocumentTypeCollector(
                        minPages, when (minPages) {
                            R.id.document_type_2_pages_description -> R.string.document_type_2_pages
                            R.id.document_type_3_pages_description -> R.string.document_type_3_pages
                            R.id.document_type_11_pages_description -> R.string.document_type_11_pages
                            R.id.document_type_5_pages_description -> R.string.document_type_5_pages
                            R.id.document_type_4_pages_description -> R.string.document_type_4_pages
                            else -> 0
                        }
                    ).also { documentTypeOptions.add(it) }
                // Extra types added in this block come before docType, which is appended after it.
                when (docType) {
                    // Example: allowed [DRIVING_LICENCE, EU_DRIVING_LICENCE] gives one option
                    // holding [EU_DRIVING_LICENCE, DRIVING_LICENCE]. The second iteration finds
                    // EU_DRIVING_LICENCE already present and changes nothing.
                    InternalDocumentType.DRIVING_LICENCE -> {
                        if (allowedInternalDocumentTypes.contains(
                                InternalDocumentType.EU_DRIVING_LICENCE
                            )
                        ) option.addDocumentType(InternalDocumentType.EU_DRIVING_LICENCE)
                    }
                    InternalDocumentType.IDENTITY_CARD -> {
                        // Keep TD1 and TD2 in the order in which they were allowed
                        val td1Index =
                            allowedInternalDocumentTypes.indexOf(InternalDocumentType.IDENTITY_CARD_TD1)
                        val td2Index =
                            allowedInternalDocumentTypes.indexOf(InternalDocumentType.IDENTITY_CARD_TD2)
                        // indexOf gives -1 for an absent type. Example: allowed [TD2,
                        // IDENTITY_CARD, TD1] gives td1Index 2 and td2Index 0, so the option
                        // becomes [TD2, TD1, IDENTITY_CARD]. With only TD1 present, td2Index is -1
                        // and the first branch adds TD1 alone.
                        if (td1Index > td2Index) {
                            if (td2Index != -1) option.addDocumentType(InternalDocumentType.IDENTITY_CARD_TD2)
                            if (td1Index != -1) option.addDocumentType(InternalDocumentType.IDENTITY_CARD_TD1)
                        } else {
                            if (td1Index != -1) option.addDocumentType(InternalDocumentType.IDENTITY_CARD_TD1)
                            if (td2Index != -1) option.addDocumentType(InternalDocumentType.IDENTITY_CARD_TD2)
                        }
                    }
                    InternalDocumentType.CNIS -> {
                        // Offer TD1 with CNIS when the identity card option already holds TD1
                        if (documentTypeOptions.isNotEmpty()) {
                            for (existing in documentTypeOptions) {
                                // Only options built by earlier iterations are seen here, so this
                                // covers a TD1 that was placed before CNIS. The TD1 branch below
                                // covers the opposite order.
                                if (existing.minPages == R.id.document_type_3_pages_description) if (existing.documentTypes.contains(
                                        InternalDocumentType.IDENTITY_CARD_TD1
                                    )
                                ) {
                                    option.addDocumentType(InternalDocumentType.IDENTITY_CARD_TD1); break
                                }
                            }
                        }
                    }
                    InternalDocumentType.IDENTITY_CARD_TD1 -> {
                        // Mirrors the CNIS branch: when the CNIS option already exists, TD1 joins
                        // it as well. So TD1 ends up in both options whichever of the two comes
                        // first in the allowed list.
                        val cnisOption =
                            documentTypeOptions.find { it.minPages == R.id.document_type_4_pages_description }
                        cnisOption?.addDocumentType(docType)
                    }
                    else -> {}
                }
                // Appended last, so any companion types added above come before docType.
                option.addDocumentType(docType)
            }

            // An empty input gives an empty list.
            return documentTypeOptions
        }
    }
}
