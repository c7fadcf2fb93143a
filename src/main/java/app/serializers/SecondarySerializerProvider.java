package app.serializers;

import org.jetbrains.annotations.NotNull;

import serialization.core.b_2;

public final class SecondarySerializerProvider {
    @NotNull
    public final b_2 serializer() {
        return SessionVerifyResponseSerializer.INSTANCE;
    }
}
