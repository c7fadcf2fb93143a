package nl.galtatia.iddoc.connector.data.orchestration

/** The "signals" of a checked verify token. */
data class JalleLorSignalsResponse(val frameQuality: JalleLorFrameQualityResponse?)
