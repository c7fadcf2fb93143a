/*
 * Offers a static helper whose one effect is casting the registrar to AccessControlTypeMap, which
 * throws ClassCastException for any other type.
 */
package serializers2

import reflection.CodePointQueries

abstract class SerializerRegistrar {

    companion object {

        @JvmStatic
        fun registerContextual(registrar: SerializerRegistrar, kClass: CodePointQueries) {
            val typeArgumentsSerializers = emptyList<Any>()
            registrar as AccessControlTypeMap
        }
    }
}
