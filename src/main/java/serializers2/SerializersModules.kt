package serializers2

abstract class SerializersModules {
    companion object {

        /**
         * JvmField exposes this as a static field, and the companion init below always assigns it.
         */
        @JvmField
        val defaultModule: AccessControlTypeMap

        init {
            val class2ContextualFactory = emptyMap<Any, Any>()
            val polyBase2Serializers = emptyMap<Any, Any>()
            val polyBase2DefaultSerializerProvider = emptyMap<Any, Any>()
            val polyBase2NamedSerializers = emptyMap<Any, Any>()
            val polyBase2DefaultDeserializerProvider = emptyMap<Any, Any>()
            // The maps above are unused, so the module is built with no settings.
            defaultModule = AccessControlTypeMap()
        }
    }
}
