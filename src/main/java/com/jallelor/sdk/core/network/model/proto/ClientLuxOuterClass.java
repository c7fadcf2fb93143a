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

public final class ClientLuxOuterClass {

    public static final class ClientLux extends GeneratedMessageLite<ClientLux, ClientLux.ClientLuxBuilder> implements ClientLuxOrBuilder {
        // Counters whose parity guards the opaque checks spread over the methods below.
        private static int guardSeed;
        private static volatile Parser<ClientLux> PARSER;
        public static final int PAYLOAD_FIELD_NUMBER = 1;
        private static final ClientLux DEFAULT_INSTANCE;
        private static int guardIndex;
        private int bitField0_;
        private Struct payload_;

        static {
            guardIndex = 1;
            DEFAULT_INSTANCE = new ClientLux();
            GeneratedMessageLite.registerDefaultInstance(ClientLux.class, DEFAULT_INSTANCE);
            int i = guardSeed;
            int i1 = i & 0xf;
            int i2 = (i | 0xf) & ~i1;
            int i3 = -(-(i1 << 1));
            guardIndex = ((i2 & i3) + (i2 | i3)) % 128;
        }

        public static ClientLuxBuilder newBuilder() {
            int i = guardSeed;
            int i1 = i ^ 0x37;
            int i2 = (i & 0x37) << 1;
            guardIndex = ((i1 & i2) + (i2 | i1)) % 128;
            ClientLuxBuilder builder = (ClientLuxBuilder) DEFAULT_INSTANCE.createBuilder();
            int i3 = guardSeed;
            int i4 = i3 & 0x5d;
            int i5 = (i3 ^ 0x5d | i4) << 1;
            int i6 = -((i3 | 0x5d) & ~i4);
            guardIndex = ((i5 & i6) + (i6 | i5)) % 128;
            return builder;
        }

        public static ClientLux parseDelimitedFrom(InputStream inputStream) throws IOException {
            int i = (int) System.currentTimeMillis();
            int i1 = ~i;
            int i2 = ~(0xb3d29b16 & i1 | i & 0x4c2d64e9 | 0xb3d29b16 & i);
            int i3 = 0x442420e0 & i2;
            int i4 = (i2 | 0x442420e0) & ~i3;
            int i5 = -(-((i4 & i3 | i4 ^ i3) * -814));
            int i6 = ~i & (i1 | i);
            int i7 = ~(i6 & 0x3b59540b | 0x3b59540b ^ i6) | 0x33501002;
            int i8 = ~(0xb3d29b16 | i);
            int i9 = ((0x55cb8802 | i5) << 1) - (i5 ^ 0x55cb8802) - ~((i7 & i8 | i7 ^ i8) * 407) - 1;
            int i10 = 0xb3d29b16 & i | 0x4c2d64e9 & i1;
            int i11 = 0x4c2d64e9 & i;
            int i12 = ~(i10 & i11 | i10 ^ i11);
            int i13 = 0x33501002 & i12;
            int i14 = (i12 | 0x33501002) & ~i13;
            int i15 = i14 & i13 | i14 ^ i13;
            int i16 = ~(i & 0xc4a6abf4 | (i1 & 0xc4a6abf4 | i & 0x3b59540b));
            int i17 = ~i16 & i15 | ~i15 & i16;
            int i18 = i16 & i15;
            int i19 = (i18 & i17 | i17 ^ i18) * 407;
            int i20 = i9 | i19;
            int i21 = (i20 << 1) - ~-(~(i19 & i9) & i20) - 1;
            int i22 = (int) System.currentTimeMillis();
            int i23 = ~i22;
            int i24 = 0xffdfe7bf ^ i23;
            int i25 = i23 & ~0x201840;
            int i26 = ~(i25 & i24 | i24 ^ i25);
            int i27 = 0x7c3b9dfd & i22;
            int i28 = (0x7c3b9dfd | i22) & ~i27;
            int i29 = i28 & i27 | i28 ^ i27;
            int i30 = (i29 | ~i29) & ~i29;
            int i31 = ~i30 & i26 | ~i26 & i30;
            int i32 = i26 & i30;
            int i33 = 0x93e7fafb ^ i22;
            int i34 = 0x93e7fafb & i22;
            int i35 = ~i22;
            int i36 = ~(0x7c1b85bd ^ i35 | 0x7c1b85bd & i35);
            int i37 = ~0x201840 & i36 | ~i36 & 0x201840;
            int i38 = i36 & 0x201840;
            int i39 = 1223324893 - ~((i32 & i31 | i31 ^ i32 | ~(i34 & i33 | i33 ^ i34)) * 765)
                    - ~-(-((i37 & i38 | i37 ^ i38) * 1530)) - 1;
            int i40 = ~(i22 | 0x7c1b85bd);
            int i41 = i35 & 0x93c7e2bb | 0x93c7e2bb ^ i35;
            int i42 = i41 ^ 0x83e47a42;
            int i43 = i41 & 0x83e47a42;
            int i44 = ~(i43 & i42 | i42 ^ i43);
            int i45 = ~i44 & i40 | ~i40 & i44;
            int i46 = i40 & i44;
            int i47 = (i46 & i45 | i45 ^ i46) * 765;
            int i48 = i39 ^ i47;
            int i49 = -(-((i47 & i39) << 1));
            ClientLux clientLux = GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
            if (i21 <= ((i48 | i49) << 1) - (i49 ^ i48)) {
                int i50 = 61 / 0;
            }
            int i50 = guardIndex + 111;
            guardSeed = i50 % 128;
            if (i50 % 2 != 0) {
                throw null;
            }
            return clientLux;
        }

        public static ClientLux parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            int i = guardIndex;
            int i1 = i ^ 0x4d;
            int i2 = (i & 0x4d) << 1;
            int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
            guardSeed = i3 % 128;
            int i4 = i3 % 2;
            ClientLux clientLux = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
            if (i4 != 0) {
                throw null;
            }
            return clientLux;
        }

        public static ClientLuxBuilder newBuilder(ClientLux clientLux) {
            int i = (int) System.currentTimeMillis();
            int i1 = ~i;
            int i2 = i1 ^ 0x76192d41;
            int i3 = 0x76192d41 & i1;
            int i4 = i3 & i2 | i2 ^ i3;
            int i5 = i4 & 0x8d2554ca;
            int i6 = (i4 | 0x8d2554ca) & ~i5;
            int i7 = ~(i6 & i5 | i6 ^ i5);
            int i8 = 0x4010440 & i7;
            int i9 = (i7 | 0x4010440) & ~i8;
            int i10 = -(-((i9 & i8 | i9 ^ i8) * -828));
            int i11 = 0x816b1d9f ^ i10;
            int i12 = (i10 & 0x816b1d9f | i11) << 1;
            int i13 = -i11;
            int i14 = (i12 & i13) + (i12 | i13);
            int i15 = (i | i1) & ~i;
            int i16 = ~0xc28234 & i15;
            int i17 = (i15 | 0xff3d7dcb) & ~i16;
            int i18 = -(-((i17 & i16 | i17 ^ i16) * -828));
            int i19 = (i14 ^ i18) - ~((i18 & i14) << 1) - 1;
            int i20 = i19 & 0x751d2030;
            int i21 = (0x751d2030 | i19) & ~i20;
            int i22 = -(-(i20 << 1));
            int i23 = (i21 & i22) + (i21 | i22);
            int i24 = (int) System.currentTimeMillis();
            int i25 = ~i24;
            int i26 = 0xcc5f3d64 & i25 | 0x33a0c29b & i24;
            int i27 = i24 & 0xcc5f3d64;
            int i28 = -(-((i27 & i26 | i26 ^ i27 | 0xf486d019) * -381));
            int i29 = (~i28 & 0xee3a81d0 | 0x11c57e2f & i28) - ~((i28 & 0xee3a81d0) << 1) - 1;
            int i30 = i25 & 0xcc5f3d64;
            int i31 = (i25 | 0xcc5f3d64) & ~i30;
            int i32 = ~(i30 & i31 | i31 ^ i30);
            int i33 = ~i32 & 0x8592d64 | 0xf7a6d29b & i32;
            int i34 = i32 & 0x8592d64;
            int i35 = i34 & i33 | i33 ^ i34;
            int i36 = i35 ^ 0x3080c019;
            int i37 = i35 & 0x3080c019;
            int i38 = -(-((i37 & i36 | i36 ^ i37) * 381));
            int i39 = i29 ^ i38;
            int i40 = ((i38 & i29 | i39) << 1) - ~-i39 - 1;
            ClientLuxBuilder builder = (ClientLuxBuilder) DEFAULT_INSTANCE.createBuilder(clientLux);
            if (i23 <= ((i40 | 0xa6a3bb7a) << 1) - (i40 ^ 0xa6a3bb7a)) {
                throw null;
            }
            int i41 = guardIndex;
            int i42 = (i41 & 0x49) + (i41 | 0x49);
            guardSeed = i42 % 128;
            if (i42 % 2 != 0) {
                int i43 = 68 / 0;
            }
            return builder;
        }

        public static ClientLux parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            int i = guardSeed;
            guardIndex = (((i | 0x30) << 1) - (i ^ 0x30) - 1) % 128;
            ClientLux clientLux = GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
            int i1 = guardIndex;
            int i2 = i1 ^ 0x7d;
            int i3 = (i1 & 0x7d | i2) << 1;
            int i4 = -i2;
            int i5 = (i3 & i4) + (i3 | i4);
            guardSeed = i5 % 128;
            if (i5 % 2 != 0) {
                int i6 = 29 / 0;
            }
            return clientLux;
        }

        public static ClientLux parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            int i = guardIndex;
            guardSeed = ((i ^ 0x51) + ((i & 0x51) << 1)) % 128;
            ClientLux clientLux = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
            int i1 = guardSeed;
            int i2 = i1 & 0x7d;
            int i3 = i1 | 0x7d;
            int i4 = (i2 & i3) + (i3 | i2);
            guardIndex = i4 % 128;
            if (i4 % 2 == 0) {
                throw null;
            }
            return clientLux;
        }

        public static ClientLux parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            int i = guardIndex;
            int i1 = (i ^ 0x65) + ((i & 0x65) << 1);
            guardSeed = i1 % 128;
            int i2 = i1 % 2;
            ClientLux clientLux = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
            if (i2 != 0) {
                throw null;
            }
            return clientLux;
        }

        public static ClientLux parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            guardSeed = (guardIndex + 75) % 128;
            ClientLux clientLux = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
            int i = guardSeed;
            int i1 = i & 0x19;
            int i2 = (i | 0x19) & ~i1;
            int i3 = i1 << 1;
            int i4 = ((i2 | i3) << 1) - (i2 ^ i3);
            guardIndex = i4 % 128;
            if (i4 % 2 == 0) {
                throw null;
            }
            return clientLux;
        }

        public static ClientLux parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            int i = guardIndex;
            guardSeed = (((i ^ 0x63 | i & 0x63) << 1) - (~-(~i & 0x63 | i & ~0x63)) - 1) % 128;
            ClientLux clientLux = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
            int i1 = guardIndex;
            int i2 = i1 & 0x4d;
            int i3 = -(-(i1 ^ 0x4d | i2));
            int i4 = (i2 & i3) + (i3 | i2);
            guardSeed = i4 % 128;
            if (i4 % 2 != 0) {
                int i5 = 44 / 0;
            }
            return clientLux;
        }

        public static ClientLux parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            int i = guardSeed;
            int i1 = i | 0x35;
            int i2 = i1 << 1;
            int i3 = -(~(i & 0x35) & i1);
            guardIndex = (((i2 | i3) << 1) - (i3 ^ i2)) % 128;
            ClientLux clientLux = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
            int i4 = guardSeed;
            int i5 = i4 ^ 0x37;
            int i6 = (i4 & 0x37 | i5) << 1;
            int i7 = -i5;
            int i8 = (i6 ^ i7) + ((i6 & i7) << 1);
            guardIndex = i8 % 128;
            if (i8 % 2 == 0) {
                throw null;
            }
            return clientLux;
        }

        public static ClientLux parseFrom(InputStream inputStream) throws IOException {
            int i = guardSeed;
            int i1 = i & 0x57;
            int i2 = ((i | 0x57) & ~i1) - ~(i1 << 1) - 1;
            guardIndex = i2 % 128;
            if (i2 % 2 == 0) {
                ClientLux clientLux = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
                throw null;
            }
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static ClientLux parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            int i = guardSeed;
            int i1 = (i & 0x1f) + (i | 0x1f);
            guardIndex = i1 % 128;
            int i2 = i1 % 2;
            ClientLux clientLux = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
            if (i2 == 0) {
                int i3 = 17 / 0;
            }
            return clientLux;
        }

        public static ClientLux parseFrom(CodedInputStream codedInputStream) throws IOException {
            int i = guardIndex;
            guardSeed = ((i ^ 0x2d) + ((i & 0x2d) << 1)) % 128;
            ClientLux clientLux = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
            int i1 = guardIndex;
            int i2 = i1 ^ 0x43;
            int i3 = (i1 & 0x43) << 1;
            int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
            guardSeed = i4 % 128;
            if (i4 % 2 != 0) {
                throw null;
            }
            return clientLux;
        }

        public static ClientLux parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            int i = guardSeed;
            int i1 = (i ^ 0x74) + ((i & 0x74) << 1);
            int i2 = ~i1 + (i1 << 1);
            guardIndex = i2 % 128;
            if (i2 % 2 == 0) {
                ClientLux clientLux = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
                throw null;
            }
            ClientLux clientLux = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
            int i3 = guardSeed;
            int i4 = i3 & 0x47;
            int i5 = i3 ^ 0x47 | i4;
            guardIndex = ((i4 ^ i5) + ((i5 & i4) << 1)) % 128;
            return clientLux;
        }

        private ClientLux() {
        }

        public static ClientLux accessDefaultInstance() {
            int i = guardIndex;
            int i1 = i & 0x5d;
            int next = (i1 - (~(i ^ 0x5d | i1)) - 1) % 128;
            guardSeed = next;
            ClientLux clientLux = DEFAULT_INSTANCE;
            guardIndex = ((next & 0x7b) - (~-(-(next | 0x7b))) - 1) % 128;
            return clientLux;
        }

        public static void accessSetPayload(ClientLux clientLux, Struct struct) {
            int i = guardSeed;
            int i1 = ((i | 0xb) << 1) - (i ^ 0xb);
            guardIndex = i1 % 128;
            int i2 = i1 % 2;
            clientLux.setPayload(struct);
            if (i2 == 0) {
                int i3 = 54 / 0;
            }
            int i3 = guardSeed;
            int i4 = i3 & 7;
            int i5 = (i3 ^ 7 | i4) << 1;
            int i6 = -((i3 | 7) & ~i4);
            int i7 = (i5 ^ i6) + ((i6 & i5) << 1);
            guardIndex = i7 % 128;
            if (i7 % 2 == 0) {
                throw null;
            }
        }

        public static void accessMergePayload(ClientLux clientLux, Struct struct) {
            int i = guardSeed;
            int i1 = i & 0x2b;
            guardIndex = (i1 + (i ^ 0x2b | i1)) % 128;
            clientLux.mergePayload(struct);
            int i2 = guardSeed;
            int i3 = ((i2 | 0x2c) << 1) - (i2 ^ 0x2c) - 1;
            guardIndex = i3 % 128;
            if (i3 % 2 == 0) {
                throw null;
            }
        }

        public static void accessClearPayload(ClientLux clientLux) {
            int i = guardSeed;
            int i1 = i & 0x5d;
            int i2 = i1 - ~-(-(i ^ 0x5d | i1)) - 1;
            guardIndex = i2 % 128;
            int i3 = i2 % 2;
            clientLux.clearPayload();
            if (i3 == 0) {
                throw null;
            }
            int i4 = guardSeed + 91;
            guardIndex = i4 % 128;
            if (i4 % 2 == 0) {
                int i5 = 53 / 0;
            }
        }

        private void clearPayload() {
            int i = guardSeed;
            int i1 = ((i ^ 0x71 | i & 0x71) << 1) - (~i & 0x71 | i & ~0x71);
            guardIndex = i1 % 128;
            int i2;
            if (i1 % 2 == 0) {
                this.payload_ = null;
                i2 = bitField0_ & 0x6b;
            } else {
                this.payload_ = null;
                i2 = bitField0_ & ~1;
            }
            this.bitField0_ = i2;
        }

        public static ClientLux getDefaultInstance() {
            int i = guardSeed;
            ClientLux clientLux = DEFAULT_INSTANCE;
            int i1 = i & 0x3b;
            int i2 = (i ^ 0x3b | i1) << 1;
            int i3 = -((i | 0x3b) & ~i1);
            int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
            guardIndex = i4 % 128;
            if (i4 % 2 == 0) {
                throw null;
            }
            return clientLux;
        }

        private void mergePayload(Struct struct) {
            int i = (guardSeed + 55) % 128;
            guardIndex = i;
            Struct current = this.payload_;
            int i1;
            merge: {
                if (current != null) {
                    int i2 = i ^ 0x49;
                    guardSeed = (((i & 0x49 | i2) << 1) - i2) % 128;
                    if (current != Struct.getDefaultInstance()) {
                        int i3 = guardIndex + 3;
                        guardSeed = i3 % 128;
                        if (i3 % 2 != 0) {
                            this.payload_ = Struct.newBuilder(this.payload_).mergeFrom(struct).buildPartial();
                            int i4 = 95 / 0;
                        } else {
                            this.payload_ = Struct.newBuilder(this.payload_).mergeFrom(struct).buildPartial();
                        }
                        int i4 = guardSeed;
                        i1 = ((i4 ^ 0x4f | i4 & 0x4f) << 1) - (~i4 & 0x4f | i4 & ~0x4f);
                        break merge;
                    }
                }
                this.payload_ = struct;
                int i2 = guardSeed;
                int i3 = i2 & 0x11;
                i1 = i3 + (i2 ^ 0x11 | i3);
            }
            guardIndex = i1 % 128;
            int bits = this.bitField0_;
            int i2 = bits & ~1 | ~bits & 1;
            int i3 = bits & 1;
            this.bitField0_ = i3 & i2 | i2 ^ i3;
            int i4 = guardSeed;
            guardIndex = (((i4 | 0x61) << 1) - (i4 ^ 0x61)) % 128;
        }

        public static Parser<ClientLux> parser() {
            int i = guardSeed;
            int i1 = i & ~0x53 | ~i & 0x53;
            int i2 = -(-((i & 0x53) << 1));
            int i3 = (i1 & i2) + (i2 | i1);
            guardIndex = i3 % 128;
            int i4 = i3 % 2;
            GeneratedMessageLite lite = DEFAULT_INSTANCE;
            if (i4 == 0) {
                lite.getParserForType();
                throw null;
            }
            Parser parserForType = lite.getParserForType();
            int i5 = guardIndex;
            int i6 = i5 ^ 0x69;
            int i7 = -(-((i5 & 0x69) << 1));
            guardSeed = ((i6 & i7) + (i7 | i6)) % 128;
            return parserForType;
        }

        private void setPayload(Struct struct) {
            int i = guardSeed;
            this.payload_ = struct;
            int bits = this.bitField0_;
            int i1 = bits & 1;
            this.bitField0_ = (bits | 1) & ~i1 | i1;
            int i2 = i | 0x21;
            int i3 = i2 << 1;
            int i4 = -(i2 & ~(i & 0x21));
            guardIndex = ((i3 ^ i4) + ((i4 & i3) << 1)) % 128;
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new ClientLux();
                case NEW_BUILDER:
                    return new ClientLuxBuilder((byte) 0);
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = {"bitField0_", "payload_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                            "\0\u0001\0\u0001\u0001\u0001\u0001\0\0\0\u0001\u1009\0", objects);
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER: {
                    Parser<ClientLux> parser = PARSER;
                    if (parser == null) {
                        Parser<ClientLux> created;
                        synchronized (ClientLux.class) {
                            created = PARSER;
                            if (created == null) {
                                created = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = created;
                            }
                        }
                        return created;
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
            int i = guardSeed;
            guardIndex = ((i ^ 0x49) + ((i & 0x49) << 1)) % 128;
            Struct payload = this.payload_;
            if (payload == null) {
                int i1 = i & 0x4f;
                int i2 = -(-(i ^ 0x4f | i1));
                int i3 = (i1 & i2) + (i1 | i2);
                guardIndex = i3 % 128;
                int i4 = i3 % 2;
                Struct defaultInstance = Struct.getDefaultInstance();
                if (i4 == 0) {
                    int i5 = 75 / 0;
                }
                int i5 = guardSeed;
                int i6 = i5 & 0x27;
                int i7 = -(-(i5 ^ 0x27 | i6));
                guardIndex = (((i6 | i7) << 1) - (i7 ^ i6)) % 128;
                return defaultInstance;
            }
            int i1 = i & ~0x3d | ~i & 0x3d;
            int i2 = -(-((i & 0x3d) << 1));
            int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
            guardIndex = i3 % 128;
            if (i3 % 2 == 0) {
                int i4 = 30 / 0;
            }
            return payload;
        }

        public final boolean hasPayload() {
            int i = guardIndex;
            guardSeed = ((i ^ 0x71) + ((i & 0x71) << 1)) % 128;
            if ((bitField0_ & 1) != 0) {
                int next = (((i | 0x4e) << 1) - (i ^ 0x4e) - 1) % 128;
                guardSeed = next;
                int i1 = next & 0x47;
                int i2 = i1 + (next ^ 0x47 | i1);
                guardIndex = i2 % 128;
                if (i2 % 2 == 0) {
                    throw null;
                }
                return true;
            }
            int i1 = ((i | 0x59) << 1) - (i ^ 0x59);
            guardSeed = i1 % 128;
            if (i1 % 2 != 0) {
                int i2 = 67 / 0;
            }
            return false;
        }

        public static final class ClientLuxBuilder extends GeneratedMessageLite.Builder<ClientLux, ClientLuxBuilder> implements ClientLuxOrBuilder {
            private static int guardIndex = 1;
            private static int guardSeed;

            public ClientLuxBuilder(byte b) {
                this();
            }

            private ClientLuxBuilder() {
                super(ClientLux.accessDefaultInstance());
            }

            // Sets the payload on the builder held in objects[0] to the Struct in objects[1].
            public static Object setPayloadImpl(Object[] objects, int i, int i1, int i2) {
                ClientLuxBuilder builder = (ClientLuxBuilder) objects[0];
                Struct struct = (Struct) objects[1];
                int i3 = guardSeed;
                int i4 = i3 ^ 0xd;
                guardIndex = (((i3 & 0xd | i4) << 1) - i4) % 128;
                builder.copyOnWrite();
                ClientLux.accessSetPayload((ClientLux) builder.instance, struct);
                int i5 = guardIndex;
                guardSeed = ((i5 & ~0x79 | ~i5 & 0x79) - (~-(-((i5 & 0x79) << 1))) - 1) % 128;
                return builder;
            }

            public final ClientLuxBuilder setPayload(Struct struct) {
                return (ClientLuxBuilder) setPayloadImpl(new Object[]{this, struct}, -1538575058, 1538575058, System.identityHashCode(this));
            }
        }
    }

    public interface ClientLuxOrBuilder extends MessageLiteOrBuilder {
    }
}
