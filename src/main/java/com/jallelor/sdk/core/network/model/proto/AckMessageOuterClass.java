package com.jallelor.sdk.core.network.model.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.Value;

/**
 * The client's acknowledgement of a server message: the message's sequence number (field 1) and a
 * payload value (field 2).
 */
public final class AckMessageOuterClass {

    private AckMessageOuterClass() {}

    public interface AckMessageOrBuilder extends MessageLiteOrBuilder {
        int getSequenceNumber();

        boolean hasMessage();

        Value getMessage();
    }

    public static final class AckMessage extends GeneratedMessageLite<AckMessage, AckMessage.AckMessageBuilder> implements AckMessageOrBuilder {
        public static final int SEQUENCE_NUMBER_FIELD_NUMBER = 1;
        public static final int MESSAGE_FIELD_NUMBER = 2;
        private static final AckMessage DEFAULT_INSTANCE = new AckMessage();
        private static volatile Parser<AckMessage> PARSER;
        private int bitField0_;
        private int sequenceNumber_;
        private Value message_;

        static {
            GeneratedMessageLite.registerDefaultInstance(AckMessage.class, DEFAULT_INSTANCE);
        }

        private AckMessage() {}

        public static final class AckMessageBuilder extends GeneratedMessageLite.Builder<AckMessage, AckMessageBuilder> implements AckMessageOrBuilder {

            private AckMessageBuilder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * Packed setter call: the route is selector plus offset, 0 sets the sequence number
             * and 1 the message, each from args {builder, value}; the builder is returned.
             */
            public static Object dispatch(Object[] args, int selector, int offset, int salt) {
                AckMessageBuilder builder = (AckMessageBuilder) args[0];
                builder.copyOnWrite();
                if (selector + offset == 0) {
                    builder.instance.sequenceNumber_ = ((Number) args[1]).intValue();
                } else {
                    builder.instance.message_ = (Value) args[1];
                    builder.instance.bitField0_ |= 1;
                }
                return builder;
            }

            public AckMessageBuilder setSequenceNumber(int value) {
                return (AckMessageBuilder) dispatch(new Object[]{this, value}, 0, 0, 0);
            }

            public AckMessageBuilder setMessage(Value value) {
                return (AckMessageBuilder) dispatch(new Object[]{this, value}, 0, 1, 0);
            }

            @Override
            public int getSequenceNumber() {
                return instance.getSequenceNumber();
            }

            @Override
            public boolean hasMessage() {
                return instance.hasMessage();
            }

            @Override
            public Value getMessage() {
                return instance.getMessage();
            }
        }

        @Override
        public int getSequenceNumber() {
            return sequenceNumber_;
        }

        @Override
        public boolean hasMessage() {
            return (bitField0_ & 1) != 0;
        }

        @Override
        public Value getMessage() {
            return message_ == null ? Value.getDefaultInstance() : message_;
        }

        public static AckMessageBuilder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static AckMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AckMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new AckMessage();
                case NEW_BUILDER:
                    return new AckMessageBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                            "\u0000\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0004\u0002\u1009\u0000",
                            new Object[]{"bitField0_", "sequenceNumber_", "message_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<AckMessage> parser = PARSER;
                    if (parser == null) {
                        synchronized (AckMessage.class) {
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
