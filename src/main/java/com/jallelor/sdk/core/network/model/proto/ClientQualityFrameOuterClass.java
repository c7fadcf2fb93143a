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

public final class ClientQualityFrameOuterClass {

    public static final class ClientQualityFrame extends GeneratedMessageLite<ClientQualityFrame, ClientQualityFrame.Builder> implements ClientQualityFrameOrBuilder {
        // Opaque state mixed on every call; some values deliberately end in a fault.
        private static int guardState = 0;
        public static final int FRAME_FIELD_NUMBER = 1;
        private static volatile Parser<ClientQualityFrame> PARSER = null;
        private static final ClientQualityFrame DEFAULT_INSTANCE;
        private static int guardValue = 1;

        private ByteString frame_ = ByteString.EMPTY;

        static {
            DEFAULT_INSTANCE = new ClientQualityFrame();
            GeneratedMessageLite.registerDefaultInstance(ClientQualityFrame.class, DEFAULT_INSTANCE);
            int state = guardState;
            guardValue = (((state | 0x1d) << 1) - (state ^ 0x1d)) % 128;
        }

        public static Builder newBuilder() {
            int next = guardState + 1;
            guardValue = next % 128;
            if (next % 2 == 0) {
                Builder builder = (Builder) DEFAULT_INSTANCE.createBuilder();
                int trap = 93 / 0;
                return builder;
            }
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static ClientQualityFrame parseDelimitedFrom(InputStream inputStream) throws IOException {
            int state = guardState;
            int xored = state ^ 0x73;
            int doubled = (state & 0x73 | xored) << 1;
            int negated = -xored;
            int next = (doubled & negated) + (doubled | negated);
            guardValue = next % 128;
            int parity = next % 2;
            ClientQualityFrame clientQualityFrame = GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
            if (parity == 0) {
                int trap = 15 / 0;
            }
            int value = guardValue;
            int after = (value & 0x27) + (value | 0x27);
            guardState = after % 128;
            if (after % 2 != 0) {
                throw null;
            }
            return clientQualityFrame;
        }

        public static ClientQualityFrame parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            int state = guardState;
            int common = state & 0x3b;
            int next = ((state | 0x3b) & ~common) + (common << 1);
            guardValue = next % 128;
            if (next % 2 == 0) {
                ClientQualityFrame clientQualityFrame = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
                throw null;
            }
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static Builder newBuilder(ClientQualityFrame clientQualityFrame) {
            int state = guardState;
            int next = ((state | 0x4d) << 1) - (state ^ 0x4d);
            guardValue = next % 128;
            int parity = next % 2;
            Builder builder = (Builder) DEFAULT_INSTANCE.createBuilder(clientQualityFrame);
            if (parity == 0) {
                throw null;
            }
            return builder;
        }

        public static ClientQualityFrame parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            int value = guardValue;
            int common = value & 0x79;
            int doubled = (value ^ 0x79 | common) << 1;
            int negated = -((value | 0x79) & ~common);
            guardState = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
            ClientQualityFrame clientQualityFrame = GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
            int next = guardValue + 71;
            guardState = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            return clientQualityFrame;
        }

        public static ClientQualityFrame parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            int value = guardValue;
            int doubled = (value ^ 0x17 | value & 0x17) << 1;
            int negated = -(~value & 0x17 | value & ~0x17);
            int next = ((doubled | negated) << 1) - (negated ^ doubled);
            guardState = next % 128;
            int parity = next % 2;
            ClientQualityFrame clientQualityFrame = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
            if (parity != 0) {
                throw null;
            }
            return clientQualityFrame;
        }

        public static ClientQualityFrame parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            int value = guardValue;
            int common = value & 0x71;
            guardState = (common + (value ^ 0x71 | common)) % 128;
            ClientQualityFrame clientQualityFrame = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
            int state = guardState;
            int next = (state ^ 0x65) - ~((state & 0x65) << 1) - 1;
            guardValue = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
            return clientQualityFrame;
        }

        public static ClientQualityFrame parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            int value = guardValue;
            int next = (value ^ 0x7b) + ((value & 0x7b) << 1);
            guardState = next % 128;
            int parity = next % 2;
            ClientQualityFrame clientQualityFrame = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
            if (parity != 0) {
                throw null;
            }
            int current = guardValue;
            int xored = current & ~0x61 | ~current & 0x61;
            int carry = (current & 0x61) << 1;
            int after = (xored ^ carry) + ((carry & xored) << 1);
            guardState = after % 128;
            if (after % 2 != 0) {
                int trap = 38 / 0;
            }
            return clientQualityFrame;
        }

        public static ClientQualityFrame parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            int value = guardValue;
            int sum = (value ^ 0x58) + ((value & 0x58) << 1);
            int next = ~sum + (sum << 1);
            guardState = next % 128;
            if (next % 2 != 0) {
                ClientQualityFrame clientQualityFrame = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
                throw null;
            }
            ClientQualityFrame clientQualityFrame = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
            int current = guardValue;
            guardState = ((current ^ 0x6f) + ((current & 0x6f) << 1)) % 128;
            return clientQualityFrame;
        }

        public static ClientQualityFrame parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            int next = guardValue + 43;
            guardState = next % 128;
            if (next % 2 != 0) {
                ClientQualityFrame clientQualityFrame = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistryLite);
                throw null;
            }
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistryLite);
        }

        public static ClientQualityFrame parseFrom(InputStream inputStream) throws IOException {
            int value = guardValue;
            int common = value & 0x1b;
            int combined = value | 0x1b;
            guardState = ((common ^ combined) + ((combined & common) << 1)) % 128;
            ClientQualityFrame clientQualityFrame = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
            guardValue = (guardState + 123) % 128;
            return clientQualityFrame;
        }

        public static ClientQualityFrame parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            int value = guardValue;
            int next = (value ^ 1) + ((value & 1) << 1);
            guardState = next % 128;
            int parity = next % 2;
            ClientQualityFrame clientQualityFrame = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
            if (parity != 0) {
                int trap = 65 / 0;
            }
            int state = guardState;
            int xored = state ^ 0x51;
            int doubled = (state & 0x51 | xored) << 1;
            int negated = -xored;
            guardValue = ((doubled & negated) + (doubled | negated)) % 128;
            return clientQualityFrame;
        }

        public static ClientQualityFrame parseFrom(CodedInputStream codedInputStream) throws IOException {
            int state = guardState;
            guardValue = (((state | 0x19) << 1) - (state ^ 0x19)) % 128;
            ClientQualityFrame clientQualityFrame = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
            int current = guardState;
            int xored = current ^ 0x59;
            int carry = (current & 0x59) << 1;
            guardValue = (((xored | carry) << 1) - (carry ^ xored)) % 128;
            return clientQualityFrame;
        }

        public static ClientQualityFrame parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            int value = guardValue;
            int next = (value & 0x4b) + (value | 0x4b);
            guardState = next % 128;
            if (next % 2 != 0) {
                ClientQualityFrame clientQualityFrame = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
                throw null;
            }
            ClientQualityFrame clientQualityFrame = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
            int after = guardState + 99;
            guardValue = after % 128;
            if (after % 2 == 0) {
                throw null;
            }
            return clientQualityFrame;
        }

        private ClientQualityFrame() {}

        public static ClientQualityFrame access$000() {
            int state = guardState;
            ClientQualityFrame clientQualityFrame = DEFAULT_INSTANCE;
            int common = state & 0x6d;
            int combined = -(-(state ^ 0x6d | common));
            guardValue = ((common ^ combined) + ((combined & common) << 1)) % 128;
            return clientQualityFrame;
        }

        public static void access$100(ClientQualityFrame clientQualityFrame, ByteString byteString) {
            int value = guardValue;
            guardState = ((value ^ 0x54) + ((value & 0x54) << 1) - 1) % 128;
            clientQualityFrame.setFrame(byteString);
            int state = guardState;
            int next = ((state | 0x5c) << 1) - (state ^ 0x5c) - 1;
            guardValue = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
        }

        public static void access$200(ClientQualityFrame clientQualityFrame) {
            int state = guardState;
            int doubled = (state ^ 0x33 | state & 0x33) << 1;
            int negated = -(~state & 0x33 | state & ~0x33);
            guardValue = ((doubled & negated) + (negated | doubled)) % 128;
            clientQualityFrame.clearFrame();
            int value = guardValue;
            int next = -2 - ~((value & 8) + (value | 8));
            guardState = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
        }

        private void clearFrame() {
            int state = guardState;
            int common = state & 0x15;
            int next = common + (state ^ 0x15 | common);
            guardValue = next % 128;
            if (next % 2 == 0) {
                this.frame_ = getDefaultInstance().getFrame();
                throw null;
            }
            this.frame_ = getDefaultInstance().getFrame();
            int current = guardState;
            int shared = current & 0x3d;
            guardValue = (shared + (current ^ 0x3d | shared)) % 128;
        }

        public static ClientQualityFrame getDefaultInstance() {
            int value = guardValue;
            ClientQualityFrame clientQualityFrame = DEFAULT_INSTANCE;
            int next = value + 117;
            guardState = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            return clientQualityFrame;
        }

        public static Parser<ClientQualityFrame> parser() {
            int state = guardState;
            int common = state & 0x51;
            int rest = (state | 0x51) & ~common;
            int carry = -(-(common << 1));
            int next = (rest ^ carry) + ((rest & carry) << 1);
            guardValue = next % 128;
            int parity = next % 2;
            Parser<ClientQualityFrame> parserForType = DEFAULT_INSTANCE.getParserForType();
            if (parity == 0) {
                int trap = 21 / 0;
            }
            int current = guardState;
            int shared = current & 5;
            guardValue = (shared + (current ^ 5 | shared)) % 128;
            return parserForType;
        }

        private void setFrame(ByteString byteString) {
            int value = guardValue;
            this.frame_ = byteString;
            int doubled = (value | 0x6f) << 1;
            int negated = -(value ^ 0x6f);
            int next = (doubled & negated) + (doubled | negated);
            guardState = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
        }

        @Override
        public final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke methodToInvoke, Object argument, Object extraArgument) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new ClientQualityFrame();
                case NEW_BUILDER:
                    return new Builder((byte) 0);
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = {"frame_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                            "\0\u0001\0\0\u0001\u0001\u0001\0\0\0\u0001\n", objects);
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER: {
                    Parser<ClientQualityFrame> parser = PARSER;
                    if (parser == null) {
                        synchronized (ClientQualityFrame.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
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

        public final ByteString getFrame() {
            int value = guardValue;
            ByteString frame = this.frame_;
            int next = (value ^ 0x79) + ((value & 0x79) << 1);
            guardState = next % 128;
            if (next % 2 != 0) {
                int trap = 20 / 0;
            }
            return frame;
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ClientQualityFrame, Builder> implements ClientQualityFrameOrBuilder {

            private static int guardValue = 1;

            private static int guardState = 0;

            public Builder(byte b) {
                this();
            }

            private Builder() {
                super(ClientQualityFrame.access$000());
            }

            private static Object setFrameInternal(Object[] args) {
                Builder builder = (Builder) args[0];
                ByteString byteString = (ByteString) args[1];
                int value = guardValue;
                int next = (value ^ 0x5d) + ((value & 0x5d) << 1);
                guardState = next % 128;
                if (next % 2 != 0) {
                    builder.copyOnWrite();
                    ClientQualityFrame.access$100((ClientQualityFrame) builder.instance, byteString);
                    throw null;
                }
                builder.copyOnWrite();
                ClientQualityFrame.access$100((ClientQualityFrame) builder.instance, byteString);
                guardValue = (guardState + 93) % 128;
                return builder;
            }

            // The key arguments are ignored; the call always sets the frame.
            public static Object dispatch(Object[] args, int key, int keyComplement, int identity) {
                return setFrameInternal(args);
            }

            public final Builder setFrame2(ByteString byteString) {
                return (Builder) dispatch(new Object[]{this, byteString}, 1749992596, -1749992596, System.identityHashCode(this));
            }
        }
    }

    public interface ClientQualityFrameOrBuilder extends MessageLiteOrBuilder {
    }
}
