package nl.galtatia.iddoc.connector.data.orchestration

/** The "jallelorResponse" of a retrieved verify token, with the reply's "pod". */
data class RetrieveJalleLorVerifyTokenResponse(
    val verifyToken: String,
    val attemptsLeft: Int,
    val riskProfile: String,
    val pod: String
)
