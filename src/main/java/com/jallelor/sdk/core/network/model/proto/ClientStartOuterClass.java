package com.jallelor.sdk.core.network.model.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.Struct;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ClientStartOuterClass {

    public static final class ClientStart extends GeneratedMessageLite<ClientStart, ClientStart.ClientStartBuilder> implements ClientStartOrBuilder {
        // Obfuscation state, updated on every call.
        private static int stateCounter;
        private static volatile Parser<ClientStart> PARSER;
        private int bitField0_;
        private Struct payload_;
        private static int stateSeed = 1;
        public static final int PAYLOAD_FIELD_NUMBER = 1;
        private static final ClientStart DEFAULT_INSTANCE = new ClientStart();

        public static final class ClientStartBuilder extends GeneratedMessageLite.Builder<ClientStart, ClientStartBuilder> implements ClientStartOrBuilder {
            private static int stateSeed = 1;
            private static int stateCounter;

            private static Object applyPayload(Object[] objArr) {
                ClientStartBuilder builder = (ClientStartBuilder) objArr[0];
                Struct struct = (Struct) objArr[1];
                int i = stateSeed;
                int i2 = i & 0x57;
                int i3 = (i ^ 0x57 | i2) << 1;
                int i4 = -((i | 0x57) & ~i2);
                int i5 = (i3 ^ i4) + ((i4 & i3) << 1);
                stateCounter = i5 % 128;
                if (i5 % 2 != 0) {
                    builder.copyOnWrite();
                    ClientStart.setPayloadOf(builder.instance, struct);
                    int i6 = 48 / 0;
                    return builder;
                }
                builder.copyOnWrite();
                ClientStart.setPayloadOf(builder.instance, struct);
                return builder;
            }

            public static Object dispatch(Object[] objArr, int i, int i2, int i3) {
                return applyPayload(objArr);
            }

            public ClientStartBuilder(byte b) {
                this();
            }

            private ClientStartBuilder() {
                super(ClientStart.defaultInstanceForBuilder());
            }

            public final ClientStartBuilder setPayload(Struct struct) {
                return (ClientStartBuilder) dispatch(new Object[]{this, struct}, -882183974, 882183974, System.identityHashCode(this));
            }
        }

        private ClientStart() {
        }

        public static ClientStart defaultInstanceForBuilder() {
            System.currentTimeMillis();
            System.currentTimeMillis();
            ClientStart clientStart = DEFAULT_INSTANCE;
            stateCounter = (-2 - ~(stateSeed + 70)) % 128;
            return clientStart;
        }

        public static void setPayloadOf(ClientStart clientStart, Struct struct) {
            int i = stateCounter;
            int i2 = (i ^ 5) + ((i & 5) << 1);
            stateSeed = i2 % 128;
            int i3 = i2 % 2;
            clientStart.setPayload(struct);
            if (i3 == 0) {
                throw null;
            }
        }

        public static void mergePayloadOf(ClientStart clientStart, Struct struct) {
            int i = stateSeed;
            int i2 = (i & 0x2f) + (i | 0x2f);
            stateCounter = i2 % 128;
            int i3 = i2 % 2;
            clientStart.mergePayload(struct);
            if (i3 != 0) {
                throw null;
            }
        }

        public static void clearPayloadOf(ClientStart clientStart) {
            int i = stateCounter;
            int i2 = i & 0x27;
            int i3 = i ^ 0x27 | i2;
            stateSeed = (((i2 | i3) << 1) - (i3 ^ i2)) % 128;
            clientStart.clearPayload();
            int i4 = stateCounter;
            int i5 = i4 & 0x47;
            int i6 = ((i4 | 0x47) & ~i5) - ~(i5 << 1) - 1;
            stateSeed = i6 % 128;
            if (i6 % 2 == 0) {
                throw null;
            }
        }

        public final Struct getPayload() {
            int i = stateSeed;
            int i2 = i & 0x15;
            int i3 = i ^ 0x15 | i2;
            int i4 = ((i2 ^ i3) + ((i2 & i3) << 1)) % 128;
            stateCounter = i4;
            Struct struct = this.payload_;
            if (struct == null) {
                int i5 = i4 & 0x2f;
                stateSeed = (i5 - (~-(-(i4 ^ 0x2f | i5))) - 1) % 128;
                Struct defaultInstance = Struct.getDefaultInstance();
                int i6 = stateCounter;
                int i7 = i6 & 0x13;
                stateSeed = (((i6 ^ 0x13 | i7) << 1) - (~-((i6 | 0x13) & ~i7)) - 1) % 128;
                return defaultInstance;
            }
            stateCounter = (((i ^ 0xd | i & 0xd) << 1) - (~-(~i & 0xd | i & ~0xd)) - 1) % 128;
            return struct;
        }

        private void setPayload(Struct struct) {
            int i = (stateSeed + 23) % 128;
            stateCounter = i;
            this.payload_ = struct;
            this.bitField0_ |= 1;
            int i2 = i & 0x67;
            int i3 = -(-(i ^ 0x67 | i2));
            int i4 = (i2 ^ i3) + ((i2 & i3) << 1);
            stateSeed = i4 % 128;
            if (i4 % 2 == 0) {
                int i5 = 81 / 0;
            }
        }

        public final boolean hasPayload() {
            int i = stateSeed;
            int i2 = i & 0x75;
            int i3 = -(-(i ^ 0x75 | i2));
            int i4 = ((i2 & i3) + (i2 | i3)) % 128;
            stateCounter = i4;
            if ((this.bitField0_ & 1) != 0) {
                int i5 = i4 & ~5 | ~i4 & 5;
                int i6 = (i4 & 5) << 1;
                int i7 = (i5 & i6) + (i5 | i6);
                stateSeed = i7 % 128;
                boolean z = i7 % 2 != 0;
                i4 += 97;
                stateSeed = i4 % 128;
                return z;
            }
            i += 3;
            stateCounter = i % 128;
            if (i % 2 != 0) {
                int i5 = 99 / 0;
            }
            return false;
        }

        public static ClientStartBuilder newBuilder() {
            int i = stateSeed;
            int i2 = i & ~0x61 | ~i & 0x61;
            int i3 = (i & 0x61) << 1;
            stateCounter = ((i2 & i3) + (i3 | i2)) % 128;
            ClientStartBuilder builder = DEFAULT_INSTANCE.createBuilder();
            int i4 = stateSeed + 105;
            stateCounter = i4 % 128;
            if (i4 % 2 != 0) {
                int i5 = 44 / 0;
            }
            return builder;
        }

        public static ClientStartBuilder newBuilder(ClientStart clientStart) {
            int i = stateCounter;
            int i2 = i & ~0x7d | ~i & 0x7d;
            int i3 = (i & 0x7d) << 1;
            stateSeed = ((i2 ^ i3) + ((i3 & i2) << 1)) % 128;
            ClientStartBuilder builder = DEFAULT_INSTANCE.createBuilder(clientStart);
            stateSeed = (stateCounter + 3) % 128;
            return builder;
        }

        public static ClientStart getDefaultInstance() {
            int i = stateCounter;
            ClientStart clientStart = DEFAULT_INSTANCE;
            stateSeed = (i + 47) % 128;
            return clientStart;
        }

        private void mergePayload(Struct struct) {
            int i = stateCounter;
            int i2 = (i & ~0x13 | ~i & 0x13) + ((i & 0x13) << 1);
            stateSeed = i2 % 128;
            if (i2 % 2 == 0) {
                throw null;
            }
            Struct struct2 = this.payload_;
            if (struct2 != null && struct2 != Struct.getDefaultInstance()) {
                int i3 = stateCounter + 19;
                stateSeed = i3 % 128;
                if (i3 % 2 == 0) {
                    this.payload_ = Struct.newBuilder(this.payload_).mergeFrom(struct).buildPartial();
                    int i4 = 5 / 0;
                } else {
                    this.payload_ = Struct.newBuilder(this.payload_).mergeFrom(struct).buildPartial();
                }
                int i5 = stateSeed;
                int i6 = i5 & 0x33;
                int i7 = i5 ^ 0x33 | i6;
                stateCounter = (((i6 | i7) << 1) - (i7 ^ i6)) % 128;
            } else {
                this.payload_ = struct;
                int i3 = stateSeed;
                stateCounter = ((i3 & 0x35) + (i3 | 0x35)) % 128;
            }
            this.bitField0_ |= 1;
            int i8 = stateCounter + 51;
            stateSeed = i8 % 128;
            if (i8 % 2 == 0) {
                throw null;
            }
        }

        private void clearPayload() {
            int i = stateCounter;
            int i2 = ((i | 0x76) << 1) - (i ^ 0x76) - 1;
            stateSeed = i2 % 128;
            this.payload_ = null;
            if (i2 % 2 == 0) {
                this.bitField0_ &= 13;
            } else {
                this.bitField0_ &= -2;
            }
        }

        public static ClientStart parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            int i = stateSeed;
            int i2 = (i | 0x49) << 1;
            int i3 = -(~i & 0x49 | i & ~0x49);
            stateCounter = ((i2 & i3) + (i3 | i2)) % 128;
            ClientStart clientStart = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
            int i4 = stateCounter + 119;
            stateSeed = i4 % 128;
            if (!(i4 % 2 == 0)) {
                return clientStart;
            }
            throw null;
        }

        public static ClientStart parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            int i = stateCounter;
            int i2 = (i ^ 0x71) + ((i & 0x71) << 1);
            stateSeed = i2 % 128;
            int i3 = i2 % 2;
            ClientStart clientStart = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
            if (!(i3 == 0)) {
                return clientStart;
            }
            throw null;
        }

        public static ClientStart parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            int i = stateSeed;
            int i2 = i & 0x21;
            int i3 = (i | 0x21) & ~i2;
            int i4 = -(-(i2 << 1));
            stateCounter = ((i3 & i4) + (i3 | i4)) % 128;
            ClientStart clientStart = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
            System.currentTimeMillis();
            System.currentTimeMillis();
            return clientStart;
        }

        public static ClientStart parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            int i = stateCounter;
            stateSeed = ((i & 0x78) + (i | 0x78) - 1) % 128;
            ClientStart clientStart = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
            stateSeed = (stateCounter + 3) % 128;
            return clientStart;
        }

        public static ClientStart parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            int i = stateSeed;
            int i2 = i ^ 0x5f;
            int i3 = ((i & 0x5f | i2) << 1) - i2;
            stateCounter = i3 % 128;
            if (i3 % 2 == 0) {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
            }
            ClientStart clientStart = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
            throw null;
        }

        public static ClientStart parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            int i = stateSeed;
            int i2 = i & 0x75;
            stateCounter = (i2 - (~-(-(i ^ 0x75 | i2))) - 1) % 128;
            ClientStart clientStart = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
            int i3 = stateSeed;
            int i4 = i3 & 9;
            int i5 = ((i3 | 9) & ~i4) + (i4 << 1);
            stateCounter = i5 % 128;
            if (i5 % 2 != 0) {
                int i6 = 78 / 0;
            }
            return clientStart;
        }

        public static ClientStart parseDelimitedFrom(InputStream inputStream) throws IOException {
            int i = stateSeed;
            stateCounter = ((i & 0x33) + (i | 0x33)) % 128;
            ClientStart clientStart = GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
            int i2 = stateSeed;
            stateCounter = ((i2 & 0x2f) + (i2 | 0x2f)) % 128;
            return clientStart;
        }

        public static ClientStart parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            int i = stateSeed;
            int i2 = ((i ^ 0x5f | i & 0x5f) << 1) - (~i & 0x5f | i & ~0x5f);
            stateCounter = i2 % 128;
            int i3 = i2 % 2;
            ClientStart clientStart = GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
            if (i3 != 0) {
                throw null;
            }
            int i4 = stateCounter;
            stateSeed = (((i4 | 0x2e) << 1) - (i4 ^ 0x2e) - 1) % 128;
            return clientStart;
        }

        public static ClientStart parseFrom(InputStream inputStream) throws IOException {
            int i = stateCounter;
            int i2 = i | 0x43;
            int i3 = i2 << 1;
            int i4 = -(~(i & 0x43) & i2);
            int i5 = (i3 & i4) + (i4 | i3);
            stateSeed = i5 % 128;
            int i6 = i5 % 2;
            ClientStart clientStart = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
            if (!(i6 == 0)) {
                return clientStart;
            }
            throw null;
        }

        public static ClientStart parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            int i = stateSeed;
            stateCounter = ((i ^ 0x1a) + ((i & 0x1a) << 1) - 1) % 128;
            ClientStart clientStart = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
            int i2 = stateSeed + 41;
            stateCounter = i2 % 128;
            if (i2 % 2 == 0) {
                return clientStart;
            }
            throw null;
        }

        public static ClientStart parseFrom(CodedInputStream codedInputStream) throws IOException {
            int i = stateSeed;
            int i2 = i ^ 0x39;
            int i3 = -(-((i & 0x39) << 1));
            int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
            stateCounter = i4 % 128;
            int i5 = i4 % 2;
            ClientStart clientStart = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
            if (i5 != 0) {
                throw null;
            }
            return clientStart;
        }

        public static ClientStart parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            int i = stateCounter;
            int i2 = i & 0x3d;
            int i3 = (i ^ 0x3d | i2) << 1;
            int i4 = -((i | 0x3d) & ~i2);
            int i5 = (i3 & i4) + (i4 | i3);
            stateSeed = i5 % 128;
            int i6 = i5 % 2;
            ClientStart clientStart = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
            if (i6 == 0) {
                throw null;
            }
            return clientStart;
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new ClientStart();
                case NEW_BUILDER:
                    return new ClientStartBuilder((byte) 0);
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u1009\u0000", new Object[]{"bitField0_", "payload_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<ClientStart> parser = PARSER;
                    if (parser == null) {
                        synchronized (ClientStart.class) {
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

        static {
            GeneratedMessageLite.registerDefaultInstance(ClientStart.class, DEFAULT_INSTANCE);
            int i = stateCounter;
            int i2 = (i ^ 0x55 | i & 0x55) << 1;
            int i3 = -(~i & 0x55 | i & ~0x55);
            stateSeed = ((i2 & i3) + (i3 | i2)) % 128;
        }

        public static Parser<ClientStart> parser() {
            int i = stateCounter + 49;
            stateSeed = i % 128;
            if (!(i % 2 == 0)) {
                return DEFAULT_INSTANCE.getParserForType();
            }
            DEFAULT_INSTANCE.getParserForType();
            throw null;
        }
    }

    public interface ClientStartOrBuilder extends MessageLiteOrBuilder {
    }
}
