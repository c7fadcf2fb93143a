package app.readid.helpers

import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.flows.base.DocumentTypeFlowInterface
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.flows.base.VIZOnlyOnePageFlowInterface

object PageTypeUtils {

  /**
   * Method which tries to resolve the page types (VIZ on 1 page or VIZ on 2 pages) to be scanned based on the
   * given [Flow]. If [Flow] is also a [VIZOnlyOnePageFlowInterface], single page types are returned.
   * Otherwise, the types needed to scan the front and back of the document are returned.
   *
   * [previouslyScannedPageType] can be provided in case user is scanning the back of a document.
   * Then, the proper back page type will be resolved.
   *
   * @param flow an instance of [Flow]
   * @param [allowedInternalDocumentTypes] the allowed document types for [Flow]
   * @param previouslyScannedPageType an instance of [PageType] which states what was the previous page scanned
   * by the user, so that the correct side of the document can be resolved
   *
   * @return a non-empty list of allowed document page types
   */
  fun resolvePageTypes(
    flow: Flow?,
    allowedInternalDocumentTypes: List<InternalDocumentType>,
    previouslyScannedPageType: PageType?
  ): List<PageType> {
    // A null flow also fails this check, so every call without a VIZ flow throws
    // IllegalStateException.
    if (flow !is VIZFlowInterface) {
      error("Flow needs to be an instance of VIZFlowInterface!")
    }

    val allowedPageTypes = mutableListOf<PageType>()
    if (flow is VIZOnlyOnePageFlowInterface) {
      // Only one page of the document should be scanned
      flow.allowedPageTypes.forEach { pageType ->
        if (allowedInternalDocumentTypes.contains(InternalDocumentType.fromPageType(pageType))) {
          allowedPageTypes.add(pageType)
        }
      }
    } else {
      // Both front and back sides of the VIZ document should be scanned in the flow
      allowedInternalDocumentTypes.forEach { internalDocumentType ->
        allowedPageTypes.add(
          if (previouslyScannedPageType == null) {
            // First scan: TD1 and IDENTITY_CARD start from their back page, visas map to their
            // only page, and all other types start from the front.
            when (internalDocumentType) {
              InternalDocumentType.PASSPORT -> {
                PageType.PASSPORT_DATA_PAGE_FRONT
              }
              InternalDocumentType.IDENTITY_CARD_TD1 -> {
                PageType.IDENTITY_CARD_TD1_BACK
              }
              InternalDocumentType.IDENTITY_CARD_TD2 -> {
                PageType.IDENTITY_CARD_TD2_FRONT
              }
              InternalDocumentType.IDENTITY_CARD -> {
                PageType.IDENTITY_CARD_BACK
              }
              InternalDocumentType.CNIS -> {
                PageType.CNIS_FRONT
              }
              InternalDocumentType.EU_DRIVING_LICENCE -> {
                PageType.EU_DRIVING_LICENCE_FRONT
              }
              InternalDocumentType.DRIVING_LICENCE -> {
                PageType.DRIVING_LICENCE_FRONT
              }
              InternalDocumentType.MACHINE_READABLE_VISA_TYPE_A -> {
                PageType.MACHINE_READABLE_VISA_TYPE_A
              }
              InternalDocumentType.MACHINE_READABLE_VISA_TYPE_B -> {
                PageType.MACHINE_READABLE_VISA_TYPE_B
              }
            }
          } else {
            // Only the document type of the previously scanned page is resolved to its other side
            if (internalDocumentType != InternalDocumentType.fromPageType(previouslyScannedPageType)) {
              // Acts as "continue": only the document type of the previous page adds an entry, so
              // the result has at most one page type plus the extra one below.
              return@forEach
            }
            // Visa types reach the else branch and throw, because this mapping gives them no
            // second side.
            when (internalDocumentType) {
              InternalDocumentType.PASSPORT -> {
                PageType.PASSPORT_DATA_PAGE_BACK
              }
              InternalDocumentType.IDENTITY_CARD_TD1 -> {
                PageType.IDENTITY_CARD_TD1_FRONT
              }
              InternalDocumentType.IDENTITY_CARD_TD2 -> {
                PageType.IDENTITY_CARD_TD2_BACK
              }
              InternalDocumentType.IDENTITY_CARD -> {
                PageType.IDENTITY_CARD_FRONT
              }
              InternalDocumentType.CNIS -> {
                PageType.CNIS_BACK
              }
              // The EU licence shares DRIVING_LICENCE_BACK with the plain driving licence.
              InternalDocumentType.EU_DRIVING_LICENCE -> {
                PageType.DRIVING_LICENCE_BACK
              }
              InternalDocumentType.DRIVING_LICENCE -> {
                PageType.DRIVING_LICENCE_BACK
              }
              else -> error("Unexpected InternalDocumentType: $internalDocumentType")
            }
          }
        )
      }

      // In case both TD1 and IDENTITY_CARD are allowed document types, list needs to be extended with other possibilities
      if (allowedPageTypes.contains(PageType.IDENTITY_CARD_TD1_FRONT) &&
        flow is DocumentTypeFlowInterface &&
        flow.getAllowedDocumentTypes().contains(DocumentType.IDENTITY_CARD)
      ) {
        // TD1_FRONT only appears after a TD1 back scan, so this extra alternative is added only
        // when resolving the second side.
        allowedPageTypes.add(PageType.IDENTITY_CARD_FRONT)
      }
    }

    val filteredList = allowedPageTypes.toList()
    // Empty happens when none of a one-page flow's page types map to an allowed document type, or
    // when the previous page's type is not in the allowed list.
    if (filteredList.isEmpty()) {
      error("Allowed page types should not be empty!")
    }

    return filteredList
  }

  /**
   * Takes the first entry, whose order follows allowedInternalDocumentTypes or, for one-page
   * flows, flow.allowedPageTypes. The list is never empty here, since resolvePageTypes throws on
   * empty.
   */
  fun resolveFirstPageType(flow: Flow?, allowedInternalDocumentTypes: List<InternalDocumentType>, pageType: PageType?) =
    resolvePageTypes(flow, allowedInternalDocumentTypes, pageType).first()
}
