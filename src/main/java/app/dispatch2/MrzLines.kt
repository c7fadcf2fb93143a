/*
 * Splits an MRZ string into equal-length lines chosen from its total length, and takes the MRZ or
 * SAI string from a session's document content. Unknown content gives null.
 */
package app.dispatch2

import nl.galtatia.mrtd.model.EDLDocumentContent
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.ReadIDSession

public fun splitMrzLines(mrz: String?): List<String>? {
    if (mrz.isNullOrEmpty()) return null

    // Line lengths are picked by integer division, so a few extra characters still match
    val lineLength = when {
        mrz.length / 3 == 30 -> 30
        mrz.length / 2 == 36 -> 36
        mrz.length / 2 == 44 -> 44
        else -> return listOf(mrz)
    }

    // Characters beyond whole lines are dropped, so a 91-character string gives 91 / 3 = 30 and
    // yields three 30-character lines.
    return (0 until mrz.length / lineLength).map {
        mrz.substring(startIndex = it * lineLength, endIndex = (it + 1) * lineLength)
    }
}

public fun getDocumentLines(session: ReadIDSession?): List<String>? =
    when (val documentContent = session?.documentContent) {
        is ICAODocumentContent -> splitMrzLines(documentContent.mrzString)
        is EDLDocumentContent -> splitMrzLines(documentContent.saiString)
        else -> null
    }
