package serialization.core

import kotlinx.serialization.SerializationException as SerialException

/**
 * Carries the [missingFields] that were not present.
 */
class MissingFieldsException(
    @JvmField val missingFields: ArrayList<String>,
    message: String?,
    cause: MissingFieldsException?
) : SerialException(message, cause)
