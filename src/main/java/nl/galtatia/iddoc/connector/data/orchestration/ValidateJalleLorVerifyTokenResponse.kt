package nl.galtatia.iddoc.connector.data.orchestration

/** The "jallelorResponse" of a checked verify token. */
data class ValidateJalleLorVerifyTokenResponse(
    val verifyToken: String,
    val attemptsLeft: Int,
    val signals: JalleLorSignalsResponse?,
    val isFrameAvailable: Boolean,
    val isPassed: Boolean,
    val isChecked: Boolean,
    val reason: String
)
