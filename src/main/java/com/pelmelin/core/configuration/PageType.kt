/*
 * Lists the page kinds a VIZ capture can be limited to or can report:
 * VIZOnlyOnePageFlowInterface.allowedPageTypes takes them, and VIZScanFinished and ScreenPresented
 * attach one to their events.
 */
package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * The document pages that a VIZ flow can capture.
 */
@Keep
enum class PageType {
    PASSPORT_DATA_PAGE_FRONT,
    PASSPORT_DATA_PAGE_BACK,
    IDENTITY_CARD_TD1_FRONT,
    IDENTITY_CARD_TD1_BACK,
    IDENTITY_CARD_TD2_FRONT,
    IDENTITY_CARD_TD2_BACK,
    IDENTITY_CARD_FRONT,
    IDENTITY_CARD_BACK,
    CNIS_FRONT,
    CNIS_BACK,
    EU_DRIVING_LICENCE_FRONT,
    DRIVING_LICENCE_FRONT,
    DRIVING_LICENCE_BACK,
    MACHINE_READABLE_VISA_TYPE_A,
    MACHINE_READABLE_VISA_TYPE_B
}
