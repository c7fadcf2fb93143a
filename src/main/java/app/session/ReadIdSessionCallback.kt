/*
 * Adapts a DispatchFunction to CompletionHandler, forwarding each successful ReadIDSession to it.
 */
package app.session

import app.client.dispatch.DispatchFunction
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.mrtd.model.ReadIDSession

class ReadIdSessionCallback(
    val function: DispatchFunction,
) : CompletionHandler {

    // Two callbacks are equal when they wrap the same function.
    override fun equals(other: Any?): Boolean =
        other is ReadIdSessionCallback && this.function == other.function

    /**
     * Hashes the wrapped function, so equal callbacks share a hash code, as equals requires.
     */
    override fun hashCode(): Int = this.function.hashCode()

    override fun requestSucceeded(session: ReadIDSession) =
        this.function.invoke(session)
}
