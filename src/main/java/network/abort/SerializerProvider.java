package network.abort;

import org.jetbrains.annotations.NotNull;

import serialization.core.b_2;

public final class SerializerProvider {
    @NotNull
    public final b_2 serializer() {
        // Always hands back the same shared V2AbortSessionApiRequestSerializer instance.
        return V2AbortSessionApiRequestSerializer.INSTANCE;
    }
}
