/*
 * Turns the page types allowed for a flow and its document types into one starting capture
 * configuration plus delayed alternatives. Page types are resolved by PageTypeUtils, logged,
 * mapped one to one onto capture configurations, optionally rebuilt with QR validation, and their
 * order decides which page starts. Nothing is cached; each call builds the result afresh.
 */
package app.concurrency

import app.readid.helpers.PageTypeUtils
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.flows.base.DocumentTypeFlowInterface
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.utils.LogUtils
import nl.galtatia.ocr.vizcapture.api.AlternativeRenriTixConfiguration
import nl.galtatia.ocr.vizcapture.api.QRCodeValidation
import nl.galtatia.ocr.vizcapture.api.RenriTixConfiguration

/**
 * The pages one capture looks for: the one it starts with, and those it also takes, each after its
 * delay. Built by createRenriTixConfigurations (moved here from the merged
 * CreateRenriTixConfigurationsUseCase, whose use case it is).
 */
class RenriTixConfigurations(
    val mainRenriTixConfigurations: RenriTixConfiguration,
    val alternativeRenriTixConfigurations: List<AlternativeRenriTixConfiguration>
) {
    companion object {
        /**
         * JvmStatic lets Java callers invoke the builder on the class itself, without going
         * through Companion.
         */
        @JvmStatic
        fun createRenriTixConfigurations(
            flow: Flow?,
            internalDocumentTypes: List<InternalDocumentType>,
            type: PageType?
        ): RenriTixConfigurations {
            // The order of this iterable fixes which page starts the capture, so the resolver's
            // ordering matters here.
            val allowedPageTypes: Iterable<PageType> =
                PageTypeUtils.resolvePageTypes(flow, internalDocumentTypes, type)

            LogUtils.i(
                "CreateRenriTixConfigurationsUseCase",
                "Allowed page types:"
            )
            // Grows by exactly one entry per allowed page type, so its order and size mirror the
            // resolved list.
            val allowedPages: MutableList<RenriTixConfiguration> = mutableListOf()
            allowedPageTypes.forEach {
                LogUtils.i(
                    "CreateRenriTixConfigurationsUseCase",
                    "- allowed: $it"
                )
                // Exhaustive over PageType, so a new page type does not compile until it has a
                // capture configuration here.
                val captureConfiguration = when (it) {
                    PageType.PASSPORT_DATA_PAGE_FRONT -> RenriTixConfiguration.PASSPORT_DATA_PAGE_FRONT
                    PageType.PASSPORT_DATA_PAGE_BACK -> RenriTixConfiguration.PASSPORT_DATA_PAGE_BACK
                    PageType.IDENTITY_CARD_TD1_FRONT -> RenriTixConfiguration.IDENTITY_CARD_TD1_FRONT
                    PageType.IDENTITY_CARD_TD1_BACK -> RenriTixConfiguration.IDENTITY_CARD_TD1_BACK
                    PageType.IDENTITY_CARD_TD2_FRONT -> RenriTixConfiguration.IDENTITY_CARD_TD2_FRONT
                    PageType.IDENTITY_CARD_TD2_BACK -> RenriTixConfiguration.IDENTITY_CARD_TD2_BACK
                    PageType.IDENTITY_CARD_FRONT -> RenriTixConfiguration.IDENTITY_CARD_FRONT
                    PageType.IDENTITY_CARD_BACK -> RenriTixConfiguration.IDENTITY_CARD_BACK
                    PageType.CNIS_FRONT -> RenriTixConfiguration.CNIS_FRONT
                    PageType.CNIS_BACK -> RenriTixConfiguration.CNIS_BACK
                    PageType.EU_DRIVING_LICENCE_FRONT -> RenriTixConfiguration.EU_DRIVING_LICENCE_FRONT
                    PageType.DRIVING_LICENCE_FRONT -> RenriTixConfiguration.DRIVING_LICENCE_FRONT
                    PageType.DRIVING_LICENCE_BACK -> RenriTixConfiguration.DRIVING_LICENCE_BACK
                    PageType.MACHINE_READABLE_VISA_TYPE_A -> RenriTixConfiguration.MACHINE_READABLE_VISA_TYPE_A
                    PageType.MACHINE_READABLE_VISA_TYPE_B -> RenriTixConfiguration.MACHINE_READABLE_VISA_TYPE_B
                }

                // When the flow requires a personal number, each page is copied with DUTCH_BSN QR
                // validation and all other fields are kept.
                if (flow is DocumentTypeFlowInterface) {
                    // Only flows that implement DocumentTypeFlowInterface can ask for the personal
                    // number; any other flow, or a null one, keeps the plain configuration.
                    val needsPersonalNumber = flow.shouldRequirePersonalNumber()
                    if (needsPersonalNumber) {
                        // A new configuration is built beside the shared constant, which this code
                        // leaves untouched for other callers.
                        allowedPages.add(
                            RenriTixConfiguration(
                                captureConfiguration.description,
                                captureConfiguration.renriTixOptions,
                                captureConfiguration.pageType,
                                QRCodeValidation.DUTCH_BSN
                            )
                        )
                    } else allowedPages.add(captureConfiguration)
                } else allowedPages.add(captureConfiguration)
            }
            // The first allowed page starts the capture and the rest become alternatives. first()
            // throws NoSuchElementException when no page types were resolved.
            val startPage = allowedPages.first()
            // drop(1) on a one-element list gives an empty list, so a single allowed page yields
            // no alternatives.
            val followingPages = allowedPages.drop(1)
            // mapTo fills a fresh mutable list in the same order as the remaining pages.
            return RenriTixConfigurations(
                startPage,
                followingPages.mapTo(mutableListOf()) { page ->
                    val delay =
                        when (page.description) {
                            RenriTixConfiguration.IDENTITY_CARD_FRONT.description,
                            RenriTixConfiguration.IDENTITY_CARD_BACK.description,
                            RenriTixConfiguration.DRIVING_LICENCE_FRONT.description -> 3000L

                            else -> 0L
                        }
                    AlternativeRenriTixConfiguration(page, delay)
                })
        }
    }
}
