/*
 * Defines the protobuf lite enum of client log levels, mapping LOG and ERROR to wire numbers 0 and
 * 1 and back. UNRECOGNIZED covers numbers the enum does not know and has no number of its own.
 */
package com.jallelor.sdk.core.network.model.proto;

import com.google.protobuf.Internal;

public final class ClientLogOuterClass {

    private ClientLogOuterClass() {}

    /* Log levels the SDK writes (logging.LogLevel LOG and ERROR). */
    public enum ClientLogEnum implements Internal.EnumLite {
        LOG(0),
        ERROR(1),
        UNRECOGNIZED(-1);

        public static final int LOG_VALUE = 0;
        public static final int ERROR_VALUE = 1;
        private static final Internal.EnumLiteMap<ClientLogEnum> internalValueMap = new ClientLogEnumMap();
        private final int value;

        ClientLogEnum(int value) {
            this.value = value;
        }

        @Override
        public final int getNumber() {
            // The -1 given to UNRECOGNIZED is never returned; asking for its number throws
            // instead.
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }
            return value;
        }

        public static ClientLogEnum forNumber(int value) {
            switch (value) {
                case 0:
                    return LOG;
                case 1:
                    return ERROR;
                // Any other number, e.g. 2 or -1, gives null rather than UNRECOGNIZED, so a caller
                // must handle null.
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<ClientLogEnum> internalGetValueMap() {
            return internalValueMap;
        }
    }
}
