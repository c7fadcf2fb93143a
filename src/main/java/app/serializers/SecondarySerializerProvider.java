/*
 * Returns the single shared SessionVerifyResponseSerializer instance as this provider's kotlinx
 * KSerializer.
 */
package app.serializers;

import org.jetbrains.annotations.NotNull;

import kotlinx.serialization.KSerializer;

public final class SecondarySerializerProvider {
    @NotNull
    public final KSerializer serializer() {
        return SessionVerifyResponseSerializer.INSTANCE;
    }
}
