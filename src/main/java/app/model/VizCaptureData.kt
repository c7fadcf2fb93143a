package app.model

import com.pelmelin.core.flows.base.Flow
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.ocr.vizcapture.api.AlternativeRenriTixConfiguration
import nl.galtatia.ocr.vizcapture.api.CaptureRequestConfiguration
import nl.galtatia.ocr.vizcapture.api.RenriTixConfiguration

/** A page capture to start: the page looked for first, the pages accepted instead, and the request. */
data class VizCaptureData(
    val flow: Flow,
    val readIDSession: ReadIDSession,
    val mainRenriTixConfigurations: RenriTixConfiguration,
    val alternativeRenriTixConfigurations: List<AlternativeRenriTixConfiguration>,
    val captureRequestConfiguration: CaptureRequestConfiguration
)
