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

public final class ClientTelemetryOuterClass {

    public static final class ClientTelemetry extends GeneratedMessageLite<ClientTelemetry, ClientTelemetry.ClientTelemetryBuilder> implements ClientTelemetryOrBuilder {
        // Counters rewritten by every method; their parity drives the guarded throws.
        private static int state_ = 1;
        private static int stateSlot_;
        private static final ClientTelemetry DEFAULT_INSTANCE;
        public static final int PAYLOAD_FIELD_NUMBER = 1;
        private static volatile Parser<ClientTelemetry> PARSER;
        private int bitField0_;
        private Struct payload_;

        private ClientTelemetry() {
        }

        public static ClientTelemetry access$000() {
            int i = (stateSlot_ + 13) % 128;
            state_ = i;
            ClientTelemetry clientTelemetry = DEFAULT_INSTANCE;
            int i1 = (i ^ 0xd | i & 0xd) << 1;
            int i2 = -(~i & 0xd | i & ~0xd);
            int i3 = (i1 & i2) + (i2 | i1);
            stateSlot_ = i3 % 128;
            if (i3 % 2 != 0) {
                int i4 = 56 / 0;
            }
            return clientTelemetry;
        }

        public static void access$100(ClientTelemetry clientTelemetry, Struct struct) {
            int i = stateSlot_;
            int i1 = i & 0x1f;
            int i2 = i ^ 0x1f | i1;
            int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
            state_ = i3 % 128;
            int i4 = i3 % 2;
            clientTelemetry.setPayload(struct);
            if (i4 == 0) {
                throw null;
            }
            int i5 = stateSlot_;
            int i6 = i5 & 0x43;
            int i7 = i5 ^ 0x43 | i6;
            int i8 = (i6 ^ i7) + ((i7 & i6) << 1);
            state_ = i8 % 128;
            if (i8 % 2 == 0) {
                throw null;
            }
        }

        public static void access$200(ClientTelemetry clientTelemetry, Struct struct) {
            int i = stateSlot_;
            int i1 = (i & ~0x65 | ~i & 0x65) + ((i & 0x65) << 1);
            state_ = i1 % 128;
            int i2 = i1 % 2;
            clientTelemetry.mergePayload(struct);
            if (i2 == 0) {
                throw null;
            }
        }

        public static void access$300(ClientTelemetry clientTelemetry) {
            int i = stateSlot_;
            int i1 = i & ~0x25 | ~i & 0x25;
            int i2 = (i & 0x25) << 1;
            state_ = ((i1 & i2) + (i2 | i1)) % 128;
            clientTelemetry.clearPayload();
            int i3 = state_;
            stateSlot_ = (((i3 | 0x7a) << 1) - (i3 ^ 0x7a) - 1) % 128;
        }

        private void clearPayload() {
            int identityHashCode = System.identityHashCode(this);
            int i = ~identityHashCode;
            int i1 = i & 0x5d4000;
            int i2 = (i | 0x5d4000) & ~i1;
            int i3 = -(-((i2 & i1 | i2 ^ i1) * 1324));
            int i4 = (0xf43fbdba ^ i3 | 0xf43fbdba & i3) << 1;
            int i5 = -(i3 & 0xbc04245 | 0xf43fbdba & ~i3);
            int i6 = ((i4 | i5) << 1) - (i5 ^ i4);
            int i7 = 0xaa5dd4aa & identityHashCode;
            int i8 = (0xaa5dd4aa | identityHashCode) & ~i7;
            int i9 = ~(i8 & i7 | i8 ^ i7);
            int i10 = identityHashCode | 0x44ff6904;
            int i11 = (i10 | ~i10) & ~i10;
            int i12 = i9 & i11;
            int i13 = (i11 | i9) & ~i12;
            int i14 = (i13 & i12 | i13 ^ i12) * -1324;
            int i15 = (i6 ^ i14) - ~((i14 & i6) << 1) - 1;
            int i16 = i15 & 0x18d67ff4;
            int i17 = (i15 ^ 0x18d67ff4 | i16) << 1;
            int i18 = -((0x18d67ff4 | i15) & ~i16);
            int i19 = ((i17 | i18) << 1) - (i18 ^ i17);
            int identityHashCode1 = System.identityHashCode(this);
            int i20 = ~identityHashCode1;
            int i21 = ~i20 & 0xdec205e0 | i20 & 0x213dfa1f;
            int i22 = 0xdec205e0 & i20;
            int i23 = ~(i21 & i22 | i21 ^ i22);
            int i24 = -(-((i23 & 0x3347e63c | 0x3347e63c ^ i23) * 519));
            int i25 = 0xf91c07de & i24;
            int i26 = i25 + (i24 ^ 0xf91c07de | i25);
            int i27 = 0xdec205e0 & i20;
            int i28 = (i20 | 0xdec205e0) & ~i27 | i27;
            int i29 = i28 & 0x3347e63c;
            int i30 = (i28 | 0x3347e63c) & ~i29;
            int i31 = i30 & i29 | i30 ^ i29;
            int i32 = (i31 | ~i31) & ~i31;
            int i33 = 0x337ffe3f & identityHashCode1;
            int i34 = ~((0x337ffe3f | identityHashCode1) & ~i33 | i33);
            int i35 = ~i34 & i32 | ~i32 & i34;
            int i36 = i32 & i34;
            int i37 = (i36 & i35 | i35 ^ i36) * -519;
            int i38 = i26 & i37;
            int i39 = -(-(i37 ^ i26 | i38));
            int i40 = ((i38 | i39) << 1) - (i39 ^ i38);
            int i41 = 0x3347e63c & identityHashCode1;
            int i42 = (identityHashCode1 | 0x3347e63c) & ~i41;
            int i43 = ~(i42 & i41 | i42 ^ i41);
            int i44 = ~i43 & 0x213dfa1f | i43 & 0xdec205e0;
            int i45 = i43 & 0x213dfa1f;
            int i46 = (i45 & i44 | i44 ^ i45) * 519;
            int i47 = ~i46 & i40 | ~i40 & i46;
            int i48 = -(-((i46 & i40) << 1));
            int i49;
            if (i19 > (i47 ^ i48) + ((i48 & i47) << 1)) {
                this.payload_ = null;
                i49 = this.bitField0_ & 0x13;
            } else {
                this.payload_ = null;
                i49 = this.bitField0_ & ~1;
            }
            this.bitField0_ = i49;
        }

        public static ClientTelemetry getDefaultInstance() {
            int i = (int) System.currentTimeMillis();
            int i1 = ~i;
            int i2 = 0xbcebfbfe & i | 0x43140401 & i1;
            int i3 = 0x43140401 & i;
            int i4 = i2 & i3 | i2 ^ i3;
            int i5 = 0x4fff34e7 & i4 | ~i4 & 0xb000cb18;
            int i6 = i4 & 0xb000cb18;
            int i7 = -(-((i6 & i5 | i5 ^ i6) * 376));
            int i8 = 0x8ed7a428 & i7;
            int i9 = (0x8ed7a428 ^ i7 | i8) << 1;
            int i10 = -((i7 | 0x8ed7a428) & ~i8);
            int i11 = (i9 & i10) + (i10 | i9);
            int i12 = i1 & 0x473d24a1;
            int i13 = (0x473d24a1 | i1) & ~i12;
            int i14 = ~(i13 & i12 | i13 ^ i12);
            int i15 = i14 & 0xb000cb18;
            int i16 = -(-(((i14 | 0xb000cb18) & ~i15 | i15) * -376));
            int i17 = (i11 & i16) + (i16 | i11);
            int i18 = i & 0xb8c2db5e | 0xb8c2db5e ^ i;
            int i19 = (i18 | ~i18) & ~i18;
            int i20 = -(-((i19 & 0x4bd61447 | 0x4bd61447 ^ i19) * 376));
            int i21 = i17 ^ i20;
            int i22 = ((i20 & i17 | i21) << 1) - i21;
            int i23 = (int) System.currentTimeMillis();
            int i24 = 0xf3ec7afc & i23;
            int i25 = ~i24 & (0xf3ec7afc | i23);
            int i26 = ~i23;
            int i27 = i24 & i25 | i25 ^ i24;
            int i28 = 0x1c636e5f & i27 | ~i27 & 0xe39c91a0;
            int i29 = i27 & 0xe39c91a0;
            int i30 = (i29 & i28 | i28 ^ i29) * -381;
            int i31 = 0xd747af04 & i30;
            int i32 = ~(i26 & 0xf3ec7afc | i26 ^ 0xf3ec7afc);
            int i33 = (0x10606a5c | i32) & 0x108100;
            int i34 = (i32 | 0x1070eb5c) & ~i33;
            int i35 = ((0xd747af04 ^ i30 | i31) << 1) - ((i30 | 0xd747af04) & ~i31)
                    - ~-(-((i34 & i33 | i34 ^ i33) * 381)) - 1;
            if (i22 > ((i35 | 0xe07cf877) << 1) - (0xe07cf877 ^ i35)) {
                throw null;
            }
            return DEFAULT_INSTANCE;
        }

        private void mergePayload(Struct value) {
            int i = stateSlot_;
            int i1 = ((i ^ 9 | i & 9) << 1) - (i & ~9 | ~i & 9);
            state_ = i1 % 128;
            if (i1 % 2 == 0) {
                throw null;
            }
            Struct struct = this.payload_;
            if (struct != null) {
                i += 89;
                state_ = i % 128;
            }
            if (struct != null && struct != Struct.getDefaultInstance()) {
                int i2 = state_;
                int i3 = i2 & 0x3d;
                stateSlot_ = (i3 - (~(i2 ^ 0x3d | i3)) - 1) % 128;
                this.payload_ = Struct.newBuilder(this.payload_).mergeFrom(value).buildPartial();
                int i4 = state_;
                int i5 = i4 ^ 0x3f;
                stateSlot_ = (((i4 & 0x3f | i5) << 1) - i5) % 128;
            } else {
                this.payload_ = value;
                int i2 = stateSlot_;
                int i3 = (i2 | 0x1f) << 1;
                int i4 = -(~i2 & 0x1f | i2 & ~0x1f);
                state_ = (((i3 | i4) << 1) - (i4 ^ i3)) % 128;
            }
            this.bitField0_ |= 1;
            int i4 = state_;
            int i5 = i4 & 0x4b;
            int i6 = i5 - ~(i4 ^ 0x4b | i5) - 1;
            stateSlot_ = i6 % 128;
            if (i6 % 2 != 0) {
                throw null;
            }
        }

        public static ClientTelemetryBuilder newBuilder() {
            int i = stateSlot_;
            int i1 = (i & 0x1f) + (i | 0x1f);
            state_ = i1 % 128;
            int i2 = i1 % 2;
            ClientTelemetryBuilder clientTelemetryBuilder = (ClientTelemetryBuilder) DEFAULT_INSTANCE.createBuilder();
            if (i2 == 0) {
                throw null;
            }
            return clientTelemetryBuilder;
        }

        public static Parser<ClientTelemetry> parser() {
            stateSlot_ = (state_ + 5) % 128;
            Parser<ClientTelemetry> parserForType = DEFAULT_INSTANCE.getParserForType();
            int i = stateSlot_;
            int i1 = i & 0x35;
            int i2 = (i ^ 0x35 | i1) << 1;
            int i3 = -((i | 0x35) & ~i1);
            int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
            state_ = i4 % 128;
            if (i4 % 2 == 0) {
                int i5 = 4 / 0;
            }
            return parserForType;
        }

        private void setPayload(Struct value) {
            int i = stateSlot_;
            int i1 = i & 0x11;
            int i2 = i ^ 0x11 | i1;
            int i3 = state_ = ((i1 & i2) + (i2 | i1)) % 128;
            this.payload_ = value;
            this.bitField0_ |= 1;
            stateSlot_ = (i3 + 41) % 128;
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
            switch (ClientVideoOuterClass$3.$SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[method.ordinal()]) {
                case 1:
                    return new ClientTelemetry();
                case 2:
                    return new ClientTelemetryBuilder((byte) 0);
                case 3:
                    Object[] objects = {"bitField0_", "payload_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u1009\u0000", objects);
                case 4:
                    return DEFAULT_INSTANCE;
                case 5:
                    Parser<ClientTelemetry> parser = PARSER;
                    if (parser == null) {
                        synchronized (ClientTelemetry.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case 6:
                    return (byte) 1;
                case 7:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public final Struct getPayload() {
            int i = stateSlot_;
            int i1 = (i & 0x6e) + (i | 0x6e) - 1;
            int i2 = i1 % 128;
            state_ = i2;
            Struct struct;
            int i3;
            if (i1 % 2 == 0) {
                Struct current = this.payload_;
                int i4 = 61 / 0;
                if (current != null) {
                    struct = this.payload_;
                    i3 = i2 & 0x59;
                    stateSlot_ = (((i2 | 0x59) & ~i3) - (~-(-(i3 << 1))) - 1) % 128;
                    return struct;
                }
            } else if (this.payload_ != null) {
                struct = this.payload_;
                i3 = i2 & 0x59;
                stateSlot_ = (((i2 | 0x59) & ~i3) - (~-(-(i3 << 1))) - 1) % 128;
                return struct;
            }
            i2 += 71;
            stateSlot_ = i2 % 128;
            if (i2 % 2 != 0) {
                Struct.getDefaultInstance();
                throw null;
            }
            Struct defaultInstance = Struct.getDefaultInstance();
            int i4 = state_;
            int i5 = ((i4 | 0x37) << 1) - (i4 ^ 0x37);
            stateSlot_ = i5 % 128;
            if (i5 % 2 != 0) {
                int i6 = 66 / 0;
            }
            return defaultInstance;
        }

        public final boolean hasPayload() {
            int i = stateSlot_;
            int i1 = i | 0x4d;
            int i2 = ((i1 << 1) - (i1 & ~(i & 0x4d))) % 128;
            state_ = i2;
            if ((this.bitField0_ & 1) != 0) {
                int i3 = i2 & 0x3d;
                int i4 = i2 ^ 0x3d | i3;
                int i5 = (i3 & i4) + (i3 | i4);
                stateSlot_ = i5 % 128;
                if (i5 % 2 != 0) {
                    int i6 = 26 / 0;
                }
                return true;
            }
            state_ = (((i ^ 0x47 | i & 0x47) << 1) - (~i & 0x47 | i & ~0x47)) % 128;
            return false;
        }

        static {
            DEFAULT_INSTANCE = new ClientTelemetry();
            GeneratedMessageLite.registerDefaultInstance(ClientTelemetry.class, DEFAULT_INSTANCE);
            int i = stateSlot_;
            int i1 = i & ~0x23 | ~i & 0x23;
            int i2 = -(-((i & 0x23) << 1));
            int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
            state_ = i3 % 128;
            if (i3 % 2 == 0) {
                throw null;
            }
        }

        public static ClientTelemetryBuilder newBuilder(ClientTelemetry prototype) {
            int i = state_;
            int i1 = i & 0x37;
            int i2 = i1 + (i ^ 0x37 | i1);
            stateSlot_ = i2 % 128;
            int i3 = i2 % 2;
            ClientTelemetryBuilder clientTelemetryBuilder = (ClientTelemetryBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
            if (i3 != 0) {
                throw null;
            }
            int i4 = state_;
            int i5 = i4 & 0x57;
            int i6 = i4 ^ 0x57 | i5;
            stateSlot_ = ((i5 & i6) + (i6 | i5)) % 128;
            return clientTelemetryBuilder;
        }

        public static ClientTelemetry parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            int i = state_;
            int i1 = i & 0x43;
            int i2 = (i | 0x43) & ~i1;
            int i3 = i1 << 1;
            stateSlot_ = ((i2 ^ i3) + ((i2 & i3) << 1)) % 128;
            ClientTelemetry clientTelemetry = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            int i4 = state_;
            stateSlot_ = ((i4 ^ 1) + ((i4 & 1) << 1)) % 128;
            return clientTelemetry;
        }

        public static ClientTelemetry parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            int i = state_;
            int i1 = i & ~0x73 | ~i & 0x73;
            int i2 = -(-((i & 0x73) << 1));
            int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
            stateSlot_ = i3 % 128;
            int i4 = i3 % 2;
            ClientTelemetry clientTelemetry = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            if (i4 != 0) {
                throw null;
            }
            return clientTelemetry;
        }

        public static ClientTelemetry parseFrom(ByteString data) throws InvalidProtocolBufferException {
            int i = stateSlot_;
            int i1 = (i & 0x49) + (i | 0x49);
            state_ = i1 % 128;
            int i2 = i1 % 2;
            ClientTelemetry clientTelemetry = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            if (i2 == 0) {
                throw null;
            }
            int i3 = stateSlot_;
            int i4 = i3 ^ 0x39;
            int i5 = ((i3 & 0x39 | i4) << 1) - ~-i4 - 1;
            state_ = i5 % 128;
            if (i5 % 2 == 0) {
                int i6 = 36 / 0;
            }
            return clientTelemetry;
        }

        public static ClientTelemetry parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            int i = state_;
            int i1 = i & 0x17;
            int i2 = i ^ 0x17 | i1;
            stateSlot_ = ((i1 ^ i2) + ((i2 & i1) << 1)) % 128;
            ClientTelemetry clientTelemetry = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            int i3 = stateSlot_;
            state_ = ((i3 ^ 0x69) + ((i3 & 0x69) << 1)) % 128;
            return clientTelemetry;
        }

        public static ClientTelemetry parseFrom(byte[] data) throws InvalidProtocolBufferException {
            int i = stateSlot_;
            int i1 = i & 7;
            state_ = (i1 - (~-(-(i ^ 7 | i1))) - 1) % 128;
            ClientTelemetry clientTelemetry = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            stateSlot_ = (-2 - ~(state_ + 78)) % 128;
            return clientTelemetry;
        }

        public static ClientTelemetry parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            int i = stateSlot_;
            int i1 = i & 0x27;
            state_ = (((i | 0x27) & ~i1) - (~(i1 << 1)) - 1) % 128;
            ClientTelemetry clientTelemetry = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            int i2 = state_ + 97;
            stateSlot_ = i2 % 128;
            if (i2 % 2 != 0) {
                throw null;
            }
            return clientTelemetry;
        }

        public static ClientTelemetry parseDelimitedFrom(InputStream input) throws IOException {
            state_ = (stateSlot_ + 43) % 128;
            ClientTelemetry clientTelemetry = GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
            int i = stateSlot_;
            int i1 = i & 0x33;
            int i2 = i1 - ~-(-(i ^ 0x33 | i1)) - 1;
            state_ = i2 % 128;
            if (i2 % 2 == 0) {
                throw null;
            }
            return clientTelemetry;
        }

        public static ClientTelemetry parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            int i = state_;
            int i1 = i & ~0x69 | ~i & 0x69;
            int i2 = -(-((i & 0x69) << 1));
            stateSlot_ = (((i1 | i2) << 1) - (i2 ^ i1)) % 128;
            ClientTelemetry clientTelemetry = GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            int i3 = stateSlot_;
            int i4 = i3 & 0x45;
            state_ = (i4 + (i3 ^ 0x45 | i4)) % 128;
            return clientTelemetry;
        }

        public static ClientTelemetry parseFrom(CodedInputStream input) throws IOException {
            int i = state_;
            int i1 = i | 0x67;
            int i2 = i1 << 1;
            int i3 = -(~(i & 0x67) & i1);
            int i4 = (i2 & i3) + (i3 | i2);
            stateSlot_ = i4 % 128;
            int i5 = i4 % 2;
            ClientTelemetry clientTelemetry = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            if (i5 != 0) {
                throw null;
            }
            return clientTelemetry;
        }

        public static ClientTelemetry parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            int i = stateSlot_;
            int i1 = i & 0x15;
            int i2 = i1 - ~-(-(i ^ 0x15 | i1)) - 1;
            state_ = i2 % 128;
            int i3 = i2 % 2;
            ClientTelemetry clientTelemetry = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            if (i3 == 0) {
                throw null;
            }
            return clientTelemetry;
        }

        public static ClientTelemetry parseFrom(InputStream input) throws IOException {
            int i = stateSlot_;
            int i1 = i & 0x19;
            state_ = (((i ^ 0x19 | i1) << 1) - (~-((i | 0x19) & ~i1)) - 1) % 128;
            ClientTelemetry clientTelemetry = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            int i2 = stateSlot_;
            state_ = (((i2 | 0x1b) << 1) - (~-(~i2 & 0x1b | i2 & ~0x1b)) - 1) % 128;
            return clientTelemetry;
        }

        public static ClientTelemetry parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            state_ = (stateSlot_ + 1) % 128;
            ClientTelemetry clientTelemetry = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            int i = state_ + 79;
            stateSlot_ = i % 128;
            if (i % 2 != 0) {
                throw null;
            }
            return clientTelemetry;
        }

        public static final class ClientTelemetryBuilder extends GeneratedMessageLite.Builder<ClientTelemetry, ClientTelemetryBuilder> implements ClientTelemetryOrBuilder {
            private static int builderSlot_=0;
            private static int builderState_=1;
            public ClientTelemetryBuilder(byte b2) {
                this();
            }

            private ClientTelemetryBuilder() {
                super(ClientTelemetry.access$000());
            }

            private static Object applyPayload(Object[] objArr) {
                ClientTelemetryBuilder clientTelemetryBuilder = (ClientTelemetryBuilder) objArr[0];
                Struct struct = (Struct) objArr[1];
                int i = builderSlot_;
                builderState_ = ((i ^ 0x1b) + ((i & 0x1b) << 1)) % 128;
                clientTelemetryBuilder.copyOnWrite();
                ClientTelemetry.access$100(clientTelemetryBuilder.instance, struct);
                int i1 = builderState_;
                int i2 = i1 & 0x23;
                int i3 = (i1 | 0x23) & ~i2;
                int i4 = i2 << 1;
                int i5 = ((i3 | i4) << 1) - (i3 ^ i4);
                builderSlot_ = i5 % 128;
                if (i5 % 2 != 0) {
                    throw null;
                }
                return clientTelemetryBuilder;
            }

            public static Object dispatchSetPayload(Object[] objArr, int i2, int i3, int i4) {
                return applyPayload(objArr);
            }

            public final ClientTelemetryBuilder setPayload(Struct value) {
                return (ClientTelemetryBuilder) dispatchSetPayload(new Object[]{this, value}, -1878757220, 1878757220, System.identityHashCode(this));
            }
        }
    }

    public interface ClientTelemetryOrBuilder extends MessageLiteOrBuilder {
    }
}
