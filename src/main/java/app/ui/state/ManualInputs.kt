package app.ui.state

/** The manual MRZ page's typed fields: the driving licence MRZ, or the BAC fields of other documents. */
data class MrzInput(val mrz: String, val documentNumber: String, val dateOfBirth: String, val dateOfExpiry: String)

/** The manual CAN page's typed card access number. */
data class CardAccessNumberInput(val cardAccessNumber: String)
