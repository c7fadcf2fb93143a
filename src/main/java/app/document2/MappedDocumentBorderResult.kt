/*
 * A DocumentResult that also keeps the detected document border and its image transform. The
 * border result and the face metrics list go to the parent constructor, and the two extra values
 * are stored as fields.
 */
package app.document2

import app.capture.mrz.Document
import app.valvono.DocumentBorderResult
import app.vision.scan.ImageTransform
import result.DocumentResult
import java.util.ArrayList

public class MappedDocumentBorderResult : DocumentResult {
    @JvmField
    public val documentBorder: Document

    @JvmField
    public val mapping: ImageTransform

    public constructor(
        documentBorderResult: DocumentBorderResult,
        documentBorder: Document,
        matchingPageMetrics: ArrayList<FaceDetectionMetrics>,
        mapping: ImageTransform,
    ) : super(documentBorderResult, matchingPageMetrics) {
        this.documentBorder = documentBorder
        this.mapping = mapping
    }

}
