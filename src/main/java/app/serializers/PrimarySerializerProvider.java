/*
 * Returns the single shared SessionStartResponseSerializer instance as this provider's kotlinx
 * KSerializer.
 */
package app.serializers;

import org.jetbrains.annotations.NotNull;

import kotlinx.serialization.KSerializer;

public final class PrimarySerializerProvider {
    @NotNull
    public final KSerializer serializer() {
        return SessionStartResponseSerializer.INSTANCE;
    }
}
