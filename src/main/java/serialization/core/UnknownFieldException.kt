package serialization.core

import kotlinx.serialization.SerializationException as SerialException

/**
 * Signals a field index that the class does not know.
 */
public open class UnknownFieldException : SerialException {
    constructor(message: String) : super(message)

    /**
     * The message includes the index, for example "An unknown field for index 4".
     */
    constructor(index: Int) : super("An unknown field for index $index")

    /**
     * variant is ignored. Only the message is passed on.
     */
    constructor(message: String?, variant: Int) : super(message)
}
