package nl.galtatia.iddoc.connector.data.orchestration

/** The "frameQuality" signal: the feedback reasons the server gives about the captured frame. */
data class JalleLorFrameQualityResponse(val feedback: List<String>)
