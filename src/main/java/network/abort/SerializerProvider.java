/*
 * Returns the KSerializer from V2AbortSessionApiRequest's companion, typed as a raw KSerializer.
 */
package network.abort;

import org.jetbrains.annotations.NotNull;

import kotlinx.serialization.KSerializer;

public final class SerializerProvider {
    @NotNull
    public final KSerializer serializer() {
        return V2AbortSessionApiRequest.Companion.serializer();
    }
}
