package com.jallelor.sdk.core.network.model.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ClientHandshakeOuterClass {

    /* Maps each MethodToInvoke constant to the case label used in dynamicMethod. */
    static final class MethodToInvokeSwitchMap {
        static final int[] CASES;
        private static int opaqueState;
        private static int opaqueMarker;

        static {
            opaqueMarker = 1;
            CASES = new int[GeneratedMessageLite.MethodToInvoke.values().length];
            try {
                CASES[GeneratedMessageLite.MethodToInvoke.NEW_MUTABLE_INSTANCE.ordinal()] = 1;
                opaqueState = (opaqueMarker + 43) % 128;
            } catch (NoSuchFieldError e) {
            }
            try {
                CASES[GeneratedMessageLite.MethodToInvoke.NEW_BUILDER.ordinal()] = 2;
                int i = opaqueState;
                int i1 = i & 0x1b;
                int i2 = -(-(i | 0x1b));
                opaqueMarker = (((i1 | i2) << 1) - (i2 ^ i1)) % 128;
            } catch (NoSuchFieldError e2) {
            }
            try {
                CASES[GeneratedMessageLite.MethodToInvoke.BUILD_MESSAGE_INFO.ordinal()] = 3;
                int i = opaqueMarker;
                int i1 = i & 0x1b;
                opaqueState = (i1 + (i ^ 0x1b | i1)) % 128;
            } catch (NoSuchFieldError e3) {
            }
            try {
                CASES[GeneratedMessageLite.MethodToInvoke.GET_DEFAULT_INSTANCE.ordinal()] = 4;
                int i = opaqueMarker;
                int i1 = i ^ 5;
                int i2 = -(-((i & 5) << 1));
                opaqueState = (((i1 | i2) << 1) - (i2 ^ i1)) % 128;
            } catch (NoSuchFieldError e4) {
            }
            try {
                CASES[GeneratedMessageLite.MethodToInvoke.GET_PARSER.ordinal()] = 5;
                int i = opaqueState;
                int i1 = i & 0x49;
                int i2 = -(-(i ^ 0x49 | i1));
                opaqueMarker = ((i1 & i2) + (i2 | i1)) % 128;
            } catch (NoSuchFieldError e5) {
            }
            try {
                CASES[GeneratedMessageLite.MethodToInvoke.GET_MEMOIZED_IS_INITIALIZED.ordinal()] = 6;
                int i = opaqueMarker;
                int i1 = (i ^ 0x74) + ((i & 0x74) << 1);
                opaqueState = (~i1 + (i1 << 1)) % 128;
            } catch (NoSuchFieldError e6) {
            }
            try {
                CASES[GeneratedMessageLite.MethodToInvoke.SET_MEMOIZED_IS_INITIALIZED.ordinal()] = 7;
                int i = opaqueMarker;
                int i1 = i & 0x33;
                int i2 = (i | 0x33) & ~i1;
                int i3 = -(-(i1 << 1));
                int i4 = (i2 ^ i3) + ((i2 & i3) << 1);
                opaqueState = i4 % 128;
                if (i4 % 2 != 0) {
                    throw null;
                }
            } catch (NoSuchFieldError e7) {
            }
        }
    }

    public static final class ClientHandshake extends GeneratedMessageLite<ClientHandshake, ClientHandshake.Builder>
            implements ClientHandshakeOrBuilder {
        public static final int CLIENT_PUBLIC_KEY_FIELD_NUMBER = 1;
        private static final ClientHandshake DEFAULT_INSTANCE;
        private static volatile Parser<ClientHandshake> PARSER = null;
        /* Opaque counters mixed on each call; the parity checks in the methods read them. */
        private static int opaqueMarker = 1;
        private static int opaqueState = 0;
        private ByteString clientPublicKey_ = ByteString.EMPTY;

        static {
            DEFAULT_INSTANCE = new ClientHandshake();
            GeneratedMessageLite.registerDefaultInstance(ClientHandshake.class, DEFAULT_INSTANCE);
            opaqueMarker = (opaqueState + 105) % 128;
        }

        private ClientHandshake() {}

        private void clearClientPublicKey() {
            int i = opaqueMarker;
            int i1 = i ^ 0x4b;
            int i2 = (i & 0x4b) << 1;
            int i3 = (i1 & i2) + (i2 | i1);
            opaqueState = i3 % 128;
            if (i3 % 2 != 0) {
                this.clientPublicKey_ = getDefaultInstance().getClientPublicKey();
                throw null;
            }
            this.clientPublicKey_ = getDefaultInstance().getClientPublicKey();
        }

        public static ClientHandshake getDefaultInstance() {
            int i = opaqueState;
            int i1 = (i & 0x1b) + (i | 0x1b);
            opaqueMarker = i1 % 128;
            if (i1 % 2 == 0) {
                throw null;
            }
            ClientHandshake clientHandshake = DEFAULT_INSTANCE;
            i += 3;
            opaqueMarker = i % 128;
            if (i % 2 == 0) {
                throw null;
            }
            return clientHandshake;
        }

        public static Builder newBuilder() {
            int i = opaqueState;
            int i1 = i & 0x53;
            int i2 = -(-(i | 0x53));
            int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
            opaqueMarker = i3 % 128;
            int i4 = i3 % 2;
            Builder builder = (Builder) DEFAULT_INSTANCE.createBuilder();
            if (i4 == 0) {
                throw null;
            }
            return builder;
        }

        public static Builder newBuilder(ClientHandshake clientHandshake) {
            int i = opaqueMarker;
            opaqueState = ((i & ~0x5b | ~i & 0x5b) - (~-(-((i & 0x5b) << 1))) - 1) % 128;
            Builder builder = (Builder) DEFAULT_INSTANCE.createBuilder(clientHandshake);
            int i1 = opaqueState;
            int i2 = i1 & ~0x5f | ~i1 & 0x5f;
            int i3 = -(-((i1 & 0x5f) << 1));
            int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
            opaqueMarker = i4 % 128;
            if (i4 % 2 == 0) {
                throw null;
            }
            return builder;
        }

        public static ClientHandshake createBuilderBase() {
            int i = opaqueMarker + 89;
            opaqueState = i % 128;
            if (i % 2 != 0) {
                throw null;
            }
            ClientHandshake clientHandshake = DEFAULT_INSTANCE;
            int i1 = (int) System.currentTimeMillis();
            int i2 = ~i1;
            int i3 = 0xbad2229d ^ i2 | 0xbad2229d & i2;
            int i4 = i3 & 0xc04117d5;
            int i5 = ~((i3 | 0xc04117d5) & ~i4 | i4);
            int i6 = ~i1;
            int i7 = 0xc04117d5 & i6 | ~i6 & 0x3fbee82a;
            int i8 = i6 & 0x3fbee82a;
            int i9 = i8 & i7 | i7 ^ i8;
            int i10 = i9 & 0xbad2229d | ~i9 & 0x452ddd62;
            int i11 = i9 & 0x452ddd62;
            int i12 = ~(i11 & i10 | i10 ^ i11);
            int i13 = -(-((i12 & i5 | i5 ^ i12) * -184));
            int i14 = 0xbad2229d | i2;
            int i15 = (i14 | ~i14) & ~i14;
            int i16 = 0x40011540 & i15;
            int i17 = (i15 | 0x40011540) & ~i16;
            int i18 = i17 & i16 | i17 ^ i16;
            int i19 = 0x3fbee82a ^ i2;
            int i20 = i2 & 0x3fbee82a;
            int i21 = ~(i20 & i19 | i19 ^ i20);
            int i22 = ~i21 & i18 | ~i18 & i21;
            int i23 = i18 & i21;
            int i24 = (i23 & i22 | i22 ^ i23) * 184 + ((0x1daeb5af & i13) + (i13 | 0x1daeb5af)) - 419890808;
            int i25 = (int) System.currentTimeMillis();
            int i26 = ~i25;
            int i27 = 0x8e9fdded ^ i26;
            int i28 = ~i26;
            int i29 = 0x8e9fdded & i26;
            int i30 = i29 & i27 | i27 ^ i29;
            int i31 = (i30 | ~i30) & ~i30;
            int i32 = i31 & 0x60100a4 | (0xf9feff5b & i31 | ~i31 & 0x60100a4);
            int i33 = ~i25;
            int i34 = 0x71f06f5b & i33 | i25 & 0x8e0f90a4;
            int i35 = i25 & 0x71f06f5b;
            int i36 = ~(i35 & i34 | i34 ^ i35);
            int i37 = ~i36 & i32 | ~i32 & i36;
            int i38 = i36 & i32;
            int i39 = (i38 & i37 | i37 ^ i38) * -68;
            int i40 = 0x68e8da09 ^ i39;
            int i41 = (i39 & 0x68e8da09 | i40) << 1;
            int i42 = -i40;
            int i43 = (i41 & i42) + (i41 | i42);
            int i44 = ~i33 & 0x6914ded | i33 & 0xf96eb212;
            int i45 = i33 & 0x6914ded;
            int i46 = i44 & i45 | i44 ^ i45;
            int i47 = i46 & 0x8e0f90a4 | ~i46 & 0x71f06f5b;
            int i48 = i46 & 0x71f06f5b;
            int i49 = ~(i48 & i47 | i47 ^ i48) * -68;
            int i50 = (i43 | i49) << 1;
            int i51 = -(i49 & ~i43 | ~i49 & i43);
            int i52 = (i50 & i51) + (i51 | i50);
            int i53 = 0x8e0f90a4 & i28 | i26 & 0x71f06f5b;
            int i54 = i26 & 0x8e0f90a4;
            int i55 = ~(i53 & i54 | i53 ^ i54);
            int i56 = ~i55 & 0x6914ded | i55 & 0xf96eb212;
            int i57 = i55 & 0x6914ded;
            int i58 = (i57 & i56 | i56 ^ i57) * 68;
            int i59 = i52 ^ i58;
            if (i24 > ((i58 & i52 | i59) << 1) - i59) {
                throw null;
            }
            return clientHandshake;
        }

        private void setClientPublicKey(ByteString byteString) {
            int i = opaqueMarker;
            this.clientPublicKey_ = byteString;
            int i1 = (i & 0x2c) + (i | 0x2c) - 1;
            opaqueState = i1 % 128;
            if (i1 % 2 != 0) {
                throw null;
            }
        }

        public static void assignClientPublicKey(ClientHandshake clientHandshake, ByteString byteString) {
            int i = opaqueState;
            int i1 = i & 0x6d;
            int i2 = ((i | 0x6d) & ~i1) + (i1 << 1);
            opaqueMarker = i2 % 128;
            int i3 = i2 % 2;
            clientHandshake.setClientPublicKey(byteString);
            if (i3 == 0) {
                throw null;
            }
            int i4 = (int) System.currentTimeMillis();
            int i5 = ~i4;
            int i6 = ~i5 & 0x9ffc5bff | 0x6003a400 & i5;
            int i7 = i5 & 0x9ffc5bff;
            int i8 = (i7 & i6 | i6 ^ i7) * 494 - 1327161890;
            int i9 = ~i4;
            int i10 = ~(i9 & 0x9ffc5ac1 | i9 ^ 0x9ffc5ac1);
            int i11 = i10 & 0x8780041 | 0x8780041 ^ i10;
            int i12 = i11 & ~0x13e | ~i11 & 0x13e;
            int i13 = i11 & 0x13e;
            int i14 = -(-((i13 & i12 | i12 ^ i13) * 494));
            int i15 = i8 & i14;
            int i16 = (i8 ^ i14 | i15) << 1;
            int i17 = -((i14 | i8) & ~i15);
            int i18 = (int) System.currentTimeMillis();
            int i19 = 0x63d979f3 & i18;
            int i20 = ~((0x63d979f3 | i18) & ~i19 | i19);
            int i21 = 0x4000600 & i20;
            int i22 = (i20 | 0x4000600) & ~i21;
            int i23 = -~((i22 & i21 | i22 ^ i21) * 1504);
            int i24 = -2 - ~((0x5baefd7e ^ i23) + ((i23 & 0x5baefd7e) << 1));
            int i25 = ~(i18 & 0x67d97ff3 | (~i18 & 0x67d97ff3 | 0x9826800c & i18)) * -1504;
            int i26 = i24 & i25;
            int i27 = -(-(i25 | i24));
            if ((i16 ^ i17) + ((i17 & i16) << 1) <= (i26 ^ i27) + ((i27 & i26) << 1) - 447365088) {
                throw null;
            }
        }

        public static void resetClientPublicKey(ClientHandshake clientHandshake) {
            int i = opaqueState;
            int i1 = i & 0x61;
            int i2 = (i | 0x61) & ~i1;
            int i3 = i1 << 1;
            opaqueMarker = ((i2 & i3) + (i2 | i3)) % 128;
            clientHandshake.clearClientPublicKey();
            int i4 = opaqueState;
            opaqueMarker = ((i4 & ~0xd | ~i4 & 0xd) - (~-(-((i4 & 0xd) << 1))) - 1) % 128;
        }

        public static ClientHandshake parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            int i = opaqueState;
            int i1 = i & 0x31;
            int i2 = (i ^ 0x31 | i1) << 1;
            int i3 = -((i | 0x31) & ~i1);
            int i4 = ((i2 | i3) << 1) - (i3 ^ i2);
            opaqueMarker = i4 % 128;
            int i5 = i4 % 2;
            ClientHandshake clientHandshake = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
            if (i5 == 0) {
                throw null;
            }
            int i6 = opaqueMarker + 113;
            opaqueState = i6 % 128;
            if (i6 % 2 != 0) {
                int i7 = 97 / 0;
            }
            return clientHandshake;
        }

        public static ClientHandshake parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite)
                throws InvalidProtocolBufferException {
            int i = opaqueState;
            int i1 = i & 0x37;
            int i2 = i ^ 0x37 | i1;
            int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
            opaqueMarker = i3 % 128;
            int i4 = i3 % 2;
            ClientHandshake clientHandshake = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
            if (i4 == 0) {
                throw null;
            }
            return clientHandshake;
        }

        public static ClientHandshake parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            int i = opaqueMarker;
            int i1 = (i ^ 0x3d) + ((i & 0x3d) << 1);
            opaqueState = i1 % 128;
            int i2 = i1 % 2;
            ClientHandshake clientHandshake = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
            if (i2 != 0) {
                int i3 = 63 / 0;
            }
            int i3 = opaqueState;
            opaqueMarker = ((i3 & 0x10) + (i3 | 0x10) - 1) % 128;
            return clientHandshake;
        }

        public static ClientHandshake parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite)
                throws InvalidProtocolBufferException {
            int i = opaqueMarker;
            opaqueState = ((i ^ 0x77) - (~-(-((i & 0x77) << 1))) - 1) % 128;
            ClientHandshake clientHandshake = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
            int i1 = opaqueState + 29;
            opaqueMarker = i1 % 128;
            if (i1 % 2 == 0) {
                throw null;
            }
            return clientHandshake;
        }

        public static ClientHandshake parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            System.currentTimeMillis();
            System.currentTimeMillis();
            ClientHandshake clientHandshake = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
            int i = opaqueMarker;
            int i1 = (i ^ 7 | i & 7) << 1;
            int i2 = -(~i & 7 | i & ~7);
            opaqueState = ((i1 & i2) + (i2 | i1)) % 128;
            return clientHandshake;
        }

        public static ClientHandshake parseFrom(InputStream inputStream) throws IOException {
            int i = opaqueState;
            opaqueMarker = ((i & 0x61) + (i | 0x61)) % 128;
            ClientHandshake clientHandshake = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
            int i1 = opaqueState;
            int i2 = i1 & 0x41;
            int i3 = i1 | 0x41;
            int i4 = (i2 & i3) + (i3 | i2);
            opaqueMarker = i4 % 128;
            if (i4 % 2 == 0) {
                throw null;
            }
            return clientHandshake;
        }

        public static ClientHandshake parseDelimitedFrom(InputStream inputStream) throws IOException {
            int i = opaqueMarker;
            int i1 = i ^ 0x27;
            int i2 = (i & 0x27 | i1) << 1;
            int i3 = -i1;
            int i4 = (i2 & i3) + (i2 | i3);
            opaqueState = i4 % 128;
            int i5 = i4 % 2;
            ClientHandshake clientHandshake = GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
            if (i5 != 0) {
                throw null;
            }
            return clientHandshake;
        }

        public static ClientHandshake parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite)
                throws IOException {
            int i = opaqueMarker;
            int i1 = (i & 0x11) - ~(i | 0x11) - 1;
            opaqueState = i1 % 128;
            if (i1 % 2 != 0) {
                ClientHandshake clientHandshake = GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
                throw null;
            }
            ClientHandshake clientHandshake = GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
            int i2 = opaqueState;
            int i3 = (i2 & 0x70) + (i2 | 0x70);
            int i4 = ~i3 + (i3 << 1);
            opaqueMarker = i4 % 128;
            if (i4 % 2 == 0) {
                throw null;
            }
            return clientHandshake;
        }

        public final ByteString getClientPublicKey() {
            int i = opaqueState;
            int i1 = i & 0x39;
            int i2 = i1 - ~(i ^ 0x39 | i1) - 1;
            opaqueMarker = i2 % 128;
            if (i2 % 2 == 0) {
                throw null;
            }
            return this.clientPublicKey_;
        }

        public static Parser<ClientHandshake> parser() {
            int i = opaqueMarker;
            int i1 = ((i ^ 0x71 | i & 0x71) << 1) - (~i & 0x71 | i & ~0x71);
            opaqueState = i1 % 128;
            int i2 = i1 % 2;
            Parser<ClientHandshake> parserForType = DEFAULT_INSTANCE.getParserForType();
            if (i2 != 0) {
                int i3 = 54 / 0;
            }
            return parserForType;
        }

        public static ClientHandshake parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite)
                throws IOException {
            int i = opaqueState;
            int i1 = i & 0x1b;
            int i2 = i ^ 0x1b | i1;
            int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
            opaqueMarker = i3 % 128;
            int i4 = i3 % 2;
            ClientHandshake clientHandshake = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
            if (i4 == 0) {
                throw null;
            }
            return clientHandshake;
        }

        public static ClientHandshake parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite)
                throws InvalidProtocolBufferException {
            int i = (int) System.currentTimeMillis();
            int i1 = ~i;
            int i2 = 0x5feefffb & i1 | 0xa0110004 & i;
            int i3 = i & 0x5feefffb;
            int i4 = -(-((~(i3 & i2 | i2 ^ i3) | 0x2409c93) * 501));
            int i5 = 0xf3132914 ^ i4;
            int i6 = (i4 & 0xf3132914 | i5) << 1;
            int i7 = -i5;
            int i8 = (i6 & i7) + (i6 | i7);
            int i9 = i8 ^ 0x3ddbc000;
            int i10 = ((0x3ddbc000 & i8 | i9) << 1) - ~-i9 - 1;
            int i11 = ~(i1 & 0x43c49ffb | 0x43c49ffb ^ i1 | 0x1e6afc93) * 501;
            int i12 = (i10 & i11) + (i10 | i11);
            int i13 = (int) System.currentTimeMillis();
            int i14 = ~i13;
            int i15 = i14 & 0x46563e26 | ~i14 & 0xb9a9c1d9;
            int i16 = i14 & 0xb9a9c1d9;
            int i17 = ~(i15 & i16 | i15 ^ i16);
            int i18 = 0x897f3581 & i17;
            int i19 = (i17 | 0x897f3581) & ~i18;
            int i20 = -(-((i19 & i18 | i19 ^ i18) * -328));
            int i21 = (~i20 & 0x67e70efa | 0x9818f105 & i20) + ((i20 & 0x67e70efa) << 1);
            int i22 = -~((0x897f3581 | i13) * 164);
            int i23 = (i21 & i22) + (i22 | i21);
            int i24 = ~i23 + (i23 << 1);
            int i25 = ~i13;
            int i26 = 0x46563e26 & i25 | i13 & 0xb9a9c1d9;
            int i27 = 0x46563e26 & i13;
            int i28 = ~(i27 & i26 | i26 ^ i27);
            int i29 = 0x89290181 & i28;
            int i30 = (i28 | 0x89290181) & ~i29;
            int i31 = i30 & i29 | i30 ^ i29;
            int i32 = (i13 | i25) & i14;
            int i33 = i32 & 0x897f3581;
            int i34 = (i32 | 0x897f3581) & ~i33 | i33;
            int i35 = i34 ^ 0xb9a9c1d9;
            int i36 = i34 & 0xb9a9c1d9;
            int i37 = i36 & i35 | i35 ^ i36;
            int i38 = (i37 | ~i37) & ~i37;
            int i39 = i31 ^ i38;
            int i40 = i38 & i31;
            ClientHandshake clientHandshake = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistryLite);
            if (i12 > i24 - ~-(-((i40 & i39 | i39 ^ i40) * 164)) - 1) {
                int i41 = 23 / 0;
            }
            return clientHandshake;
        }

        public static ClientHandshake parseFrom(CodedInputStream codedInputStream) throws IOException {
            int i = opaqueState + 75;
            opaqueMarker = i % 128;
            ClientHandshake clientHandshake;
            if (i % 2 == 0) {
                clientHandshake = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
                int i1 = 85 / 0;
            } else {
                clientHandshake = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
            }
            int i1 = opaqueState;
            opaqueMarker = (((i1 ^ 0x79 | i1 & 0x79) << 1) - (~i1 & 0x79 | i1 & ~0x79)) % 128;
            return clientHandshake;
        }

        public static ClientHandshake parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite)
                throws IOException {
            int i = opaqueMarker;
            int i1 = i & 0x5b;
            int i2 = i ^ 0x5b | i1;
            opaqueState = (((i1 | i2) << 1) - (i2 ^ i1)) % 128;
            ClientHandshake clientHandshake = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
            opaqueState = (-2 - ~(opaqueMarker + 68)) % 128;
            return clientHandshake;
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (MethodToInvokeSwitchMap.CASES[method.ordinal()]) {
                case 1:
                    return new ClientHandshake();
                case 2:
                    return new Builder((byte) 0);
                case 3:
                    {
                        Object[] messageInfoObjects = {"clientPublicKey_"};
                        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                                "\0\u0001\0\0\u0001\u0001\u0001\0\0\0\u0001\n", messageInfoObjects);
                    }
                case 4:
                    return DEFAULT_INSTANCE;
                case 5:
                    {
                        Parser<ClientHandshake> parser = PARSER;
                        if (parser == null) {
                            Parser<ClientHandshake> newParser;
                            synchronized (ClientHandshake.class) {
                                newParser = PARSER;
                                if (newParser == null) {
                                    newParser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                    PARSER = newParser;
                                }
                            }
                            return newParser;
                        }
                        return parser;
                    }
                case 6:
                    return (byte) 1;
                case 7:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ClientHandshake, Builder> implements ClientHandshakeOrBuilder {
            public Builder(byte b) {
                this();
            }

            private Builder() {
                super(ClientHandshake.createBuilderBase());
            }
        }
    }

    public interface ClientHandshakeOrBuilder extends MessageLiteOrBuilder {
    }
}
