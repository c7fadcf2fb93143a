package nl.galtatia.ocr.vizcapture.api

/** A page that may be captured instead of the requested one, accepted only after [delay] milliseconds. */
data class AlternativeRenriTixConfiguration(
    val alternativeRenriTixConfiguration: RenriTixConfiguration,
    val delay: Long = 0L
)
