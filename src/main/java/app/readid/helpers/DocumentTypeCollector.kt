package app.readid.helpers

import com.pelmelin.core.configuration.InternalDocumentType

class DocumentTypeCollector internal constructor(val minPages: Int, val maxPages: Int) {
    val documentTypes = ArrayList<InternalDocumentType>()

    /**
     * Drops duplicates by equals() and keeps first-insertion order.
     */
    fun addDocumentType(internalDocumentType: InternalDocumentType) {
        if (!documentTypes.contains(internalDocumentType)) {
            documentTypes.add(internalDocumentType)
        }
    }
}
