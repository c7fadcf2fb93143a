/*
 * Exposes one shared kotlinx.serialization module, built once when the companion initializes, that
 * registers no serializers.
 */
package serializers2

import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

abstract class SerializersModules {
    companion object {

        /**
         * Declared without an initializer, so the init block below must assign it exactly once.
         */
        @JvmField
        val defaultModule: SerializersModule

        init {
            val class2ContextualFactory = emptyMap<Any, Any>()
            val polyBase2Serializers = emptyMap<Any, Any>()
            val polyBase2DefaultSerializerProvider = emptyMap<Any, Any>()
            val polyBase2NamedSerializers = emptyMap<Any, Any>()
            val polyBase2DefaultDeserializerProvider = emptyMap<Any, Any>()
            defaultModule = EmptySerializersModule()
        }
    }
}
