package reflect;

import types.TypeUtils;

import java.lang.reflect.Type;
import java.util.Objects;

public final class TypeToken {
    public final Class<?> rawType;

    public final Type type;
    public final int typeHash;

    public TypeToken(Type type) {
        // A null type throws here, before normalization.
        Objects.requireNonNull(type);
        Type normalized = TypeUtils.normalize(type);
        this.type = normalized;
        this.rawType = TypeUtils.rawTypeOf(normalized);
        // The hash is computed once from the normalized type. It agrees with equals only while
        // TypeUtils.typesEqual never matches types whose hashCodes differ.
        this.typeHash = normalized.hashCode();
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj instanceof TypeToken) {
            return TypeUtils.typesEqual(this.type, ((TypeToken) obj).type);
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return this.typeHash;
    }

    @Override // java.lang.Object
    public final String toString() {
        return TypeUtils.typeToString(this.type);
    }
}
