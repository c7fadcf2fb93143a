/*
 * Pairs possibly null document metadata with its source and database timestamp.
 */
package nfc.callback

import app.document.DocumentVersion
import nl.galtatia.mrtd.model.DocumentMetadata

class DocumentInfo2(
    val source: DocumentMetadata.Source,
    val timestamp: Long,
    val metadata: DocumentVersion?
)
