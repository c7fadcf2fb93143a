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

public final class ClientMetadataOuterClass {

    public static final class ClientMetadata extends GeneratedMessageLite<ClientMetadata, ClientMetadata.ClientMetadataBuilder> implements ClientMetadataOrBuilder {
        // Counters mixed by the arithmetic in each method; their parity decides whether a call fails.
        private static int scratch;
        private static volatile Parser<ClientMetadata> PARSER;
        private int bitField0_;
        public static final int PAYLOAD_FIELD_NUMBER = 1;
        private Struct payload_;
        private static final ClientMetadata DEFAULT_INSTANCE;
        private static int state = 1;

        static {
            ClientMetadata clientMetadata = new ClientMetadata();
            DEFAULT_INSTANCE = clientMetadata;
            GeneratedMessageLite.registerDefaultInstance(ClientMetadata.class, clientMetadata);
            int i = scratch;
            int i1 = (i ^ 0x6d | i & 0x6d) << 1;
            int i2 = -(~i & 0x6d | i & ~0x6d);
            state = ((i1 ^ i2) + ((i2 & i1) << 1)) % 128;
        }

        private ClientMetadata() {
        }

        public static ClientMetadataBuilder newBuilder() {
            int i = state + 106;
            scratch = (~i + (i << 1)) % 128;
            ClientMetadataBuilder builder = (ClientMetadataBuilder) DEFAULT_INSTANCE.createBuilder();
            int i1 = state;
            int i2 = ((i1 | 0x72) << 1) - (i1 ^ 0x72) - 1;
            scratch = i2 % 128;
            if (i2 % 2 != 0) {
                throw null;
            }
            return builder;
        }

        public static ClientMetadataBuilder newBuilder(ClientMetadata prototype) {
            int i = scratch;
            int i1 = i & ~0x41 | ~i & 0x41;
            int i2 = (i & 0x41) << 1;
            state = ((i1 ^ i2) + ((i2 & i1) << 1)) % 128;
            ClientMetadataBuilder builder = (ClientMetadataBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
            int i3 = scratch;
            int i4 = i3 & 0x17;
            state = (((i3 | 0x17) & ~i4) - (~-(-(i4 << 1))) - 1) % 128;
            return builder;
        }

        public static ClientMetadata defaultInstanceForBuilder() {
            int i = state;
            int i1 = ((i & ~0xf | ~i & 0xf) + ((i & 0xf) << 1)) % 128;
            scratch = i1;
            ClientMetadata clientMetadata = DEFAULT_INSTANCE;
            int i2 = i1 ^ 0x45;
            int i3 = -(-((i1 & 0x45) << 1));
            int i4 = ((i2 | i3) << 1) - (i3 ^ i2);
            state = i4 % 128;
            if (i4 % 2 == 0) {
                int i5 = 18 / 0;
            }
            return clientMetadata;
        }

        public static void setPayloadOf(ClientMetadata clientMetadata, Struct struct) {
            int i = scratch;
            int i1 = (i ^ 0x59) + ((i & 0x59) << 1);
            state = i1 % 128;
            int i2 = i1 % 2;
            clientMetadata.setPayload(struct);
            if (i2 == 0) {
                throw null;
            }
            int i3 = state;
            int i4 = i3 & 0x21;
            int i5 = (i3 ^ 0x21 | i4) << 1;
            int i6 = -((i3 | 0x21) & ~i4);
            int i7 = ((i5 | i6) << 1) - (i6 ^ i5);
            scratch = i7 % 128;
            if (i7 % 2 != 0) {
                int i8 = 9 / 0;
            }
        }

        public static void mergePayloadOf(ClientMetadata clientMetadata, Struct struct) {
            int i = scratch;
            int i1 = i & 0x25;
            int i2 = ((i | 0x25) & ~i1) - ~-(-(i1 << 1)) - 1;
            state = i2 % 128;
            int i3 = i2 % 2;
            clientMetadata.mergePayload(struct);
            if (i3 == 0) {
                throw null;
            }
            int i4 = scratch;
            int i5 = i4 & ~0x27 | ~i4 & 0x27;
            int i6 = (i4 & 0x27) << 1;
            int i7 = ((i5 | i6) << 1) - (i6 ^ i5);
            state = i7 % 128;
            if (i7 % 2 == 0) {
                int i8 = 70 / 0;
            }
        }

        public static void clearPayloadOf(ClientMetadata clientMetadata) {
            state = (scratch + 87) % 128;
            clientMetadata.clearPayload();
            int i = scratch;
            int i1 = i & 3;
            int i2 = i1 + (i ^ 3 | i1);
            state = i2 % 128;
            if (i2 % 2 == 0) {
                throw null;
            }
        }

        public static ClientMetadata getDefaultInstance() {
            int i = state + 29;
            scratch = i % 128;
            if (i % 2 != 0) {
                throw null;
            }
            return DEFAULT_INSTANCE;
        }

        public final boolean hasPayload() {
            int i = scratch;
            state = ((i & 3) + (i | 3)) % 128;
            if ((this.bitField0_ & 1) != 0) {
                int i1 = i & 0x2b;
                int i2 = i ^ 0x2b | i1;
                int i3 = (i1 & i2) + (i1 | i2);
                state = i3 % 128;
                return i3 % 2 != 0;
            }
            int i1 = i & 0x1b;
            int i2 = -(-(i ^ 0x1b | i1));
            int i3 = (i1 & i2) + (i1 | i2);
            state = i3 % 128;
            if (i3 % 2 == 0) {
                int i4 = 31 / 0;
            }
            return false;
        }

        private void clearPayload() {
            int i = state;
            int i1 = ((i & 0x17) + (i | 0x17)) % 128;
            scratch = i1;
            this.payload_ = null;
            this.bitField0_ &= -2;
            int i2 = i1 & 0x33;
            int i3 = i1 ^ 0x33 | i2;
            state = (((i2 | i3) << 1) - (i2 ^ i3)) % 128;
        }

        private void mergePayload(Struct struct) {
            int i = (scratch + 3) % 128;
            state = i;
            Struct current = this.payload_;
            merged: {
                replace: {
                    if (current != null) {
                        int i1 = i & 0x11;
                        int i2 = i1 - ~-(-(i ^ 0x11 | i1)) - 1;
                        scratch = i2 % 128;
                        if (i2 % 2 != 0) {
                            Struct defaultInstance = Struct.getDefaultInstance();
                            int i3 = 96 / 0;
                            if (current == defaultInstance) {
                                break replace;
                            }
                        } else if (current == Struct.getDefaultInstance()) {
                            break replace;
                        }
                        int i3 = scratch;
                        int i4 = (i3 ^ 0x6d | i3 & 0x6d) << 1;
                        int i5 = -(~i3 & 0x6d | i3 & ~0x6d);
                        int i6 = (i4 & i5) + (i5 | i4);
                        state = i6 % 128;
                        if (i6 % 2 == 0) {
                            this.payload_ = Struct.newBuilder(this.payload_).mergeFrom(struct).buildPartial();
                            int i7 = 46 / 0;
                            break merged;
                        }
                        this.payload_ = Struct.newBuilder(this.payload_).mergeFrom(struct).buildPartial();
                        break merged;
                    }
                }
                this.payload_ = struct;
                int i1 = scratch;
                int i2 = (i1 ^ 0x39 | i1 & 0x39) << 1;
                int i3 = -(~i1 & 0x39 | i1 & ~0x39);
                state = (((i2 | i3) << 1) - (i3 ^ i2)) % 128;
            }
            this.bitField0_ |= 1;
            int i3 = scratch;
            int i4 = (i3 ^ 0x79) + ((i3 & 0x79) << 1);
            state = i4 % 128;
            if (i4 % 2 == 0) {
                int i5 = 20 / 0;
            }
        }

        private void setPayload(Struct struct) {
            int i = state;
            this.payload_ = struct;
            this.bitField0_ |= 1;
            int i1 = (i & 0x21) + (i | 0x21);
            scratch = i1 % 128;
            if (i1 % 2 != 0) {
                throw null;
            }
        }

        public static ClientMetadata parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            int i = state;
            scratch = ((i ^ 0x69) + ((i & 0x69) << 1)) % 128;
            ClientMetadata clientMetadata = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
            int i1 = state;
            int i2 = (i1 ^ 0x47) + ((i1 & 0x47) << 1);
            scratch = i2 % 128;
            if (i2 % 2 != 0) {
                int i3 = 73 / 0;
            }
            return clientMetadata;
        }

        public static ClientMetadata parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            int i = scratch;
            int i1 = i & 0x2b;
            state = (((i ^ 0x2b | i1) << 1) - (~-((i | 0x2b) & ~i1)) - 1) % 128;
            ClientMetadata clientMetadata = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
            int i2 = state;
            int i3 = i2 & 0x5d;
            int i4 = i3 - ~(i2 ^ 0x5d | i3) - 1;
            scratch = i4 % 128;
            if (i4 % 2 != 0) {
                int i5 = 32 / 0;
            }
            return clientMetadata;
        }

        public static ClientMetadata parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            int i = state;
            int i1 = i & 0x25;
            int i2 = -(-(i ^ 0x25 | i1));
            scratch = (((i1 | i2) << 1) - (i2 ^ i1)) % 128;
            ClientMetadata clientMetadata = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
            int i3 = state;
            int i4 = i3 & 0x2f;
            int i5 = -(-(i3 ^ 0x2f | i4));
            int i6 = ((i4 | i5) << 1) - (i5 ^ i4);
            scratch = i6 % 128;
            if (i6 % 2 != 0) {
                throw null;
            }
            return clientMetadata;
        }

        public static ClientMetadata parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            ClientMetadata clientMetadata;
            int i = state + 101;
            scratch = i % 128;
            if (i % 2 != 0) {
                clientMetadata = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
                int i2 = 57 / 0;
            } else {
                clientMetadata = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
            }
            int i1 = state;
            int i2 = ((i1 | 0x39) << 1) - (i1 ^ 0x39);
            scratch = i2 % 128;
            if (i2 % 2 != 0) {
                int i3 = 84 / 0;
            }
            return clientMetadata;
        }

        public static ClientMetadata parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            int i = scratch + 37;
            state = i % 128;
            if (i % 2 == 0) {
                ClientMetadata clientMetadata = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
                throw null;
            }
            ClientMetadata clientMetadata = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
            int i1 = scratch;
            int i2 = ((i1 | 0x75) << 1) - ~-(~i1 & 0x75 | i1 & ~0x75) - 1;
            state = i2 % 128;
            if (i2 % 2 == 0) {
                int i3 = 50 / 0;
            }
            return clientMetadata;
        }

        public static ClientMetadata parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            int i = state;
            scratch = ((i & ~9 | ~i & 9) + ((i & 9) << 1)) % 128;
            ClientMetadata clientMetadata = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistryLite);
            int i1 = scratch;
            int i2 = i1 & 0x3b;
            int i3 = ((i1 | 0x3b) & ~i2) - ~(i2 << 1) - 1;
            state = i3 % 128;
            if (i3 % 2 == 0) {
                throw null;
            }
            return clientMetadata;
        }

        public static ClientMetadata parseFrom(InputStream inputStream) throws IOException {
            int i = scratch;
            int i1 = i ^ 0xb;
            int i2 = (i & 0xb | i1) << 1;
            int i3 = -i1;
            state = ((i2 ^ i3) + ((i2 & i3) << 1)) % 128;
            ClientMetadata clientMetadata = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
            int i4 = scratch;
            int i5 = i4 & 0x1d;
            int i6 = (i4 | 0x1d) & ~i5;
            int i7 = -(-(i5 << 1));
            int i8 = (i6 & i7) + (i6 | i7);
            state = i8 % 128;
            if (i8 % 2 == 0) {
                int i9 = 13 / 0;
            }
            return clientMetadata;
        }

        public static ClientMetadata parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            int i = state + 37;
            scratch = i % 128;
            if (i % 2 != 0) {
                ClientMetadata clientMetadata = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
                int i2 = 14 / 0;
                return clientMetadata;
            }
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static ClientMetadata parseFrom(CodedInputStream codedInputStream) throws IOException {
            int i = scratch;
            int i1 = i & 0x15;
            int i2 = i ^ 0x15 | i1;
            state = ((i1 & i2) + (i2 | i1)) % 128;
            ClientMetadata clientMetadata = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
            int i3 = state;
            int i4 = i3 ^ 0x1b;
            int i5 = (i3 & 0x1b | i4) << 1;
            int i6 = -i4;
            scratch = (((i5 | i6) << 1) - (i5 ^ i6)) % 128;
            return clientMetadata;
        }

        public static ClientMetadata parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            int i = scratch;
            int i1 = i & ~0x29 | ~i & 0x29;
            int i2 = -(-((i & 0x29) << 1));
            state = ((i1 & i2) + (i2 | i1)) % 128;
            ClientMetadata clientMetadata = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
            int i3 = state;
            int i4 = i3 & 0x41;
            int i5 = -(-(i3 ^ 0x41 | i4));
            scratch = (((i4 | i5) << 1) - (i5 ^ i4)) % 128;
            return clientMetadata;
        }

        public static ClientMetadata parseDelimitedFrom(InputStream inputStream) throws IOException {
            int i = state;
            scratch = ((i & 0x13) + (i | 0x13)) % 128;
            ClientMetadata clientMetadata = GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
            int i1 = state;
            int i2 = i1 & ~0x1d | ~i1 & 0x1d;
            int i3 = -(-((i1 & 0x1d) << 1));
            int i4 = (i2 & i3) + (i3 | i2);
            scratch = i4 % 128;
            if (i4 % 2 != 0) {
                int i5 = 85 / 0;
            }
            return clientMetadata;
        }

        public static ClientMetadata parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            int i = state;
            int i1 = i & 0x3d;
            int i2 = -(-(i | 0x3d));
            int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
            scratch = i3 % 128;
            int i4 = i3 % 2;
            ClientMetadata clientMetadata = GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
            if (i4 != 0) {
                int i5 = 78 / 0;
            }
            return clientMetadata;
        }

        public static Parser<ClientMetadata> parser() {
            int i = scratch;
            int i1 = (i & 0x6a) + (i | 0x6a) - 1;
            state = i1 % 128;
            int i2 = i1 % 2;
            GeneratedMessageLite lite = DEFAULT_INSTANCE;
            if (i2 == 0) {
                lite.getParserForType();
                throw null;
            }
            return lite.getParserForType();
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new ClientMetadata();
                case NEW_BUILDER:
                    return new ClientMetadataBuilder((byte) 0);
                case BUILD_MESSAGE_INFO: {
                    Object[] objArr = {"bitField0_", "payload_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                            "\u0000\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u1009\u0000", objArr);
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER: {
                    Parser<ClientMetadata> parser = PARSER;
                    if (parser == null) {
                        Parser<ClientMetadata> parser2;
                        synchronized (ClientMetadata.class) {
                            parser2 = PARSER;
                            if (parser2 == null) {
                                parser2 = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser2;
                            }
                        }
                        return parser2;
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public final Struct getPayload() {
            int i = state;
            int i1 = (i ^ 0x6f) + ((i & 0x6f) << 1);
            scratch = i1 % 128;
            if (i1 % 2 != 0) {
                throw null;
            }
            Struct struct = this.payload_;
            if (struct == null) {
                Struct defaultInstance = Struct.getDefaultInstance();
                int identityHashCode = System.identityHashCode(this);
                int i2 = ~identityHashCode & 0x884f72ab | 0x77b08d54 & identityHashCode;
                int i3 = 0x884f72ab & identityHashCode;
                int i4 = ~(i2 & i3 | i2 ^ i3);
                int i5 = -(-((i4 & 0x632e7a6c | 0x632e7a6c ^ i4) * -964));
                int i6 = 0x445b41e7 & i5;
                int i7 = -(-(i5 ^ 0x445b41e7 | i6));
                int i8 = (i6 ^ i7) + ((i7 & i6) << 1);
                int i9 = ~identityHashCode;
                int i10 = ~(i9 & 0x884f72ab | 0x884f72ab ^ i9);
                int i11 = -(-((i10 & 0x63200844 | (0x9cdff7bb & i10 | ~i10 & 0x63200844)) * -964));
                int i12 = (i8 ^ i11) + ((i11 & i8) << 1);
                int otherIdentityHashCode = System.identityHashCode(this);
                int i13 = 0xadbb39e0 & otherIdentityHashCode;
                int i14 = ~i13 & (0xadbb39e0 | otherIdentityHashCode);
                int i15 = ~otherIdentityHashCode;
                int i16 = ~(i13 & i14 | i14 ^ i13);
                int i17 = ~otherIdentityHashCode & (i15 | otherIdentityHashCode);
                int i18 = ~(i17 & 0x3e46acbe | i17 ^ 0x3e46acbe);
                int i19 = i16 & i18;
                int i20 = (i16 | i18) & ~i19;
                int i21 = -(-((i20 & i19 | i20 ^ i19) * -1808));
                int i22 = 0x29d51165 & i21;
                int i23 = i22 - ~-(-(i21 ^ 0x29d51165 | i22)) - 1;
                int i24 = 0xedbb7be1 & i15 | 0x1244841e & otherIdentityHashCode;
                int i25 = 0xedbb7be1 & otherIdentityHashCode;
                int i26 = ~(i25 & i24 | i24 ^ i25);
                int i27 = i15 ^ 0x5244c61f | i15 & 0x5244c61f;
                int i28 = i27 ^ 0x3e46acbe;
                int i29 = 0x3e46acbe & i27;
                int i30 = ~(i29 & i28 | i28 ^ i29);
                int i31 = (i26 & i30 | i26 ^ i30) * 904;
                int i32 = i23 & i31;
                int i33 = -(-(i31 ^ i23 | i32));
                int i34 = (i32 & i33) + (i33 | i32);
                int i35 = 0xc1b95341 & otherIdentityHashCode;
                int i36 = (otherIdentityHashCode | 0xc1b95341) & ~i35;
                int i37 = i36 & i35 | i36 ^ i35;
                int i38 = (i37 | ~i37) & ~i37;
                int i39 = 0x40004201 ^ i38;
                int i40 = i38 & 0x40004201;
                int i41 = i40 & i39 | i39 ^ i40;
                int i42 = 0xadbb39e0 & i15 | ~i15 & 0x5244c61f;
                int i43 = i15 & 0x5244c61f;
                int i44 = i42 & i43 | i42 ^ i43;
                int i45 = (i44 | ~i44) & ~i44;
                int i46 = (i41 & i45 | i41 ^ i45) * 904;
                int i47 = i34 & i46;
                int i48 = -(-(i46 ^ i34 | i47));
                if (i12 <= (i47 ^ i48) + ((i48 & i47) << 1)) {
                    int i49 = 58 / 0;
                }
                return defaultInstance;
            }
            int i2 = ((i | 0x51) << 1) - (i ^ 0x51);
            scratch = i2 % 128;
            if (i2 % 2 != 0) {
                int i3 = 70 / 0;
            }
            return struct;
        }

        public static final class ClientMetadataBuilder extends GeneratedMessageLite.Builder<ClientMetadata, ClientMetadataBuilder> implements ClientMetadataOrBuilder {
            public ClientMetadataBuilder(byte b) {
                this();
            }

            private ClientMetadataBuilder() {
                super(ClientMetadata.defaultInstanceForBuilder());
            }
        }
    }

    public interface ClientMetadataOrBuilder extends MessageLiteOrBuilder {
    }
}
