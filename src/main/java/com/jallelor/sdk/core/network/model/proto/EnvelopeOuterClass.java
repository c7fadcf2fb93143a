package com.jallelor.sdk.core.network.model.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * The frame of every message on the session socket: the message's type (field 1), its sequence
 * number (field 2) and the encoded message (field 3).
 */
public final class EnvelopeOuterClass {

    private EnvelopeOuterClass() {}

    public enum EnvelopeType implements Internal.EnumLite {
        ENVELOPE_TYPE_UNSPECIFIED(0),
        CLIENT_ABORT(1),
        UNRECOGNIZED(-1);

        public static final int ENVELOPE_TYPE_UNSPECIFIED_VALUE = 0;
        public static final int CLIENT_ABORT_VALUE = 1;
        private static final Internal.EnumLiteMap<EnvelopeType> internalValueMap = EnvelopeType::forNumber;
        private final int value;

        EnvelopeType(int value) {
            this.value = value;
        }

        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }
            return value;
        }

        public static EnvelopeType forNumber(int value) {
            switch (value) {
                case ENVELOPE_TYPE_UNSPECIFIED_VALUE:
                    return ENVELOPE_TYPE_UNSPECIFIED;
                case CLIENT_ABORT_VALUE:
                    return CLIENT_ABORT;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<EnvelopeType> internalGetValueMap() {
            return internalValueMap;
        }
    }

    public interface EnvelopeOrBuilder extends MessageLiteOrBuilder {
        EnvelopeType getType();

        int getSequenceNumber();

        ByteString getPayload();
    }

    public static final class Envelope extends GeneratedMessageLite<Envelope, Envelope.Builder> implements EnvelopeOrBuilder {
        public static final int TYPE_FIELD_NUMBER = 1;
        public static final int SEQUENCE_NUMBER_FIELD_NUMBER = 2;
        public static final int PAYLOAD_FIELD_NUMBER = 3;
        private static final Envelope DEFAULT_INSTANCE = new Envelope();
        private static volatile Parser<Envelope> PARSER;
        private int type_;
        private int sequenceNumber_;
        private ByteString payload_ = ByteString.EMPTY;

        static {
            GeneratedMessageLite.registerDefaultInstance(Envelope.class, DEFAULT_INSTANCE);
        }

        private Envelope() {}

        public static final class Builder extends GeneratedMessageLite.Builder<Envelope, Builder> implements EnvelopeOrBuilder {

            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setType(EnvelopeType value) {
                copyOnWrite();
                instance.type_ = value.getNumber();
                return this;
            }

            public Builder setSequenceNumber(int value) {
                copyOnWrite();
                instance.sequenceNumber_ = value;
                return this;
            }

            public Builder setPayload(ByteString value) {
                value.getClass();
                copyOnWrite();
                instance.payload_ = value;
                return this;
            }

            @Override
            public EnvelopeType getType() {
                return instance.getType();
            }

            @Override
            public int getSequenceNumber() {
                return instance.getSequenceNumber();
            }

            @Override
            public ByteString getPayload() {
                return instance.getPayload();
            }
        }

        /** An unknown type number reads as UNRECOGNIZED. */
        @Override
        public EnvelopeType getType() {
            EnvelopeType type = EnvelopeType.forNumber(type_);
            return type == null ? EnvelopeType.UNRECOGNIZED : type;
        }

        @Override
        public int getSequenceNumber() {
            return sequenceNumber_;
        }

        @Override
        public ByteString getPayload() {
            return payload_;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Envelope parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Envelope getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Envelope();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                            "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\f\u0002\u0004\u0003\n",
                            new Object[]{"type_", "sequenceNumber_", "payload_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<Envelope> parser = PARSER;
                    if (parser == null) {
                        synchronized (Envelope.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }
    }
}
