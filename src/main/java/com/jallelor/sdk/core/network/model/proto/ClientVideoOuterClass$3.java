/*
 * Maps each protobuf GeneratedMessageLite.MethodToInvoke constant's ordinal to a case number from
 * 1 to 7, in the order the try blocks run. Each entry sits in its own try block, so a constant
 * missing from the runtime library (NoSuchFieldError) leaves its slot at zero while the others are
 * still filled. Alongside each entry, the two private counters are recomputed from each other with
 * add-through-bitwise arithmetic taken modulo 128.
 */
package com.jallelor.sdk.core.network.model.proto;

import com.google.protobuf.GeneratedMessageLite;

final class ClientVideoOuterClass$3 {

    /**
     * Indexed by enum ordinal; a zero slot means that constant got no case number.
     */
    static final int[] $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke;

    // Opaque counters that are updated alongside each switch map entry.
    private static int mixedState;

    private static int seedState;

    static {
        seedState = 1;
        $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke = new int[GeneratedMessageLite.MethodToInvoke.values().length];
        try {
            $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[GeneratedMessageLite.MethodToInvoke.NEW_MUTABLE_INSTANCE.ordinal()] = 1;
            int value = seedState;
            // These steps compute seedState + 0x65 using bitwise identities: with seedState at 1
            // this gives 102, which is already below 128.
            int common = value & 0x65;
            int differing = (value | 0x65) & ~common;
            int carry = common << 1;
            mixedState = (((differing | carry) << 1) - (differing ^ carry)) % 128;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[GeneratedMessageLite.MethodToInvoke.NEW_BUILDER.ordinal()] = 2;
            // With seedState still 1 this sets mixedState to 32, replacing the earlier value.
            mixedState = (seedState + 31) % 128;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[GeneratedMessageLite.MethodToInvoke.BUILD_MESSAGE_INFO.ordinal()] = 3;
            // Computes seedState + 0x19: from 1 this gives 26.
            int value = seedState;
            int differing = value ^ 0x19;
            int doubled = (value & 0x19 | differing) << 1;
            int negated = -differing;
            mixedState = ((doubled ^ negated) + ((doubled & negated) << 1)) % 128;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[GeneratedMessageLite.MethodToInvoke.GET_DEFAULT_INSTANCE.ordinal()] = 4;
            // Adds 0x1d to mixedState: with every earlier entry set, 26 + 29 gives 55.
            int value = mixedState;
            seedState = (((value | 0x1d) << 1) - (value ^ 0x1d)) % 128;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[GeneratedMessageLite.MethodToInvoke.GET_PARSER.ordinal()] = 5;
            // Adds 9 to mixedState, so 26 gives 35, replacing the 55 stored above.
            int value = mixedState;
            int common = value & 9;
            int combined = -(-(value ^ 9 | common));
            seedState = ((common ^ combined) + ((combined & common) << 1)) % 128;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[GeneratedMessageLite.MethodToInvoke.GET_MEMOIZED_IS_INITIALIZED.ordinal()] = 6;
            // Adds 0x43 to seedState: 35 + 67 gives 102.
            int value = seedState;
            int doubled = (value | 0x43) << 1;
            int negated = -(value ^ 0x43);
            mixedState = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[GeneratedMessageLite.MethodToInvoke.SET_MEMOIZED_IS_INITIALIZED.ordinal()] = 7;
            // Adds 0x7b to mixedState: 102 + 123 gives a result of 225, which is odd, and
            // seedState becomes 97.
            int value = mixedState;
            int differing = value ^ 0x7b;
            int doubled = (value & 0x7b | differing) << 1;
            int negated = -differing;
            int result = (doubled ^ negated) + ((doubled & negated) << 1);
            seedState = result % 128;
            if (result % 2 == 0) {
                throw null;
            }
        } catch (NoSuchFieldError ignored) {
        }
    }
}
