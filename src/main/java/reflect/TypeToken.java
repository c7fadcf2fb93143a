package reflect;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;
import java.util.Objects;

public final class TypeToken {
    public final Class<?> rawType;

    public final Type type;
    public final int typeHash;

    public TypeToken(Type type) {
        // A null type throws here, before normalization.
        Objects.requireNonNull(type);
        Type normalized = $Gson$Types.canonicalize(type);
        this.type = normalized;
        this.rawType = $Gson$Types.getRawType(normalized);
        // The hash is computed once from the normalized type. It agrees with equals only while
        // $Gson$Types.equals never matches types whose hashCodes differ.
        this.typeHash = normalized.hashCode();
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj instanceof TypeToken) {
            return $Gson$Types.equals(this.type, ((TypeToken) obj).type);
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return this.typeHash;
    }

    @Override // java.lang.Object
    public final String toString() {
        return $Gson$Types.typeToString(this.type);
    }
}
