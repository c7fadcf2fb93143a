/*
 * Maps a protobuf wire number to a ClientLogOuterClass.ClientLogEnum constant for the protobuf
 * lite runtime through the Internal.EnumLiteMap interface. Both findValueByNumber and forNumber go
 * through dispatch. A seed sum of 1 runs resolveNumber, which delegates to
 * ClientLogEnum.forNumber. Any other sum runs resolveNumberSlow, which unwraps the number and
 * re-enters dispatch with a sum of 1. Both paths update the static counters sequence and phase
 * modulo 128.
 */
package com.jallelor.sdk.core.network.model.proto;

import com.google.protobuf.Internal;

final class ClientLogEnumMap implements Internal.EnumLiteMap {

    private static  int sequence = 1;

    private static  int phase =0;

    public ClientLogEnumMap() {}

    /**
     * Expects args as {map, number}; both of its returns re-dispatch with seeds summing to 1, so
     * the actual lookup happens in resolveNumber.
     */
    private static Object resolveNumberSlow(Object[] __bridgeArgs) {
        ClientLogEnumMap __bridgeSelf = (ClientLogEnumMap) __bridgeArgs[0];
        int number = ((Number) __bridgeArgs[1]).intValue();
        final int seq = sequence;
        int xorPart = seq ^ 5;
        int carryPart = -(-((seq & 5) << 1));
        int mixed = ((xorPart | carryPart) << 1) - (carryPart ^ xorPart);
        // mixed equals seq + 5; for example, seq 1 gives xorPart 4 and carryPart 2, then (6 << 1)
        // - 6 = 6, so phase becomes 6.
        phase = mixed % 128;
        if (mixed % 2 != 0) {
            ClientLogOuterClass.ClientLogEnum value = (ClientLogOuterClass.ClientLogEnum) ClientLogEnumMap.dispatch(new Object[]{number}, 1973065710, -1973065709, number);
            int trap = 7 / 0;
            return value;
        }
        return (ClientLogOuterClass.ClientLogEnum) ClientLogEnumMap.dispatch(new Object[]{number}, 1973065710, -1973065709, number);
    }

    /**
     * Expects args as {number}, unlike resolveNumberSlow, and returns the value from
     * ClientLogEnum.forNumber unchanged, so an unknown number yields whatever that method gives.
     */
    private static Object resolveNumber(Object[] __bridgeArgs) {
        int number = ((Number) __bridgeArgs[0]).intValue();
        int seq = sequence;
        int andPart = seq & 39;
        int mixed = andPart - ~-(-(seq ^ 39 | andPart)) - 1;
        phase = mixed % 128;
        int parity = mixed % 2;
        ClientLogOuterClass.ClientLogEnum value = ClientLogOuterClass.ClientLogEnum.forNumber(number);
        if (parity != 0) {
            int trap = 0 / 0;
        }
        int nextSeq = sequence;
        int nextAnd = nextSeq & 117;
        int doubled = (nextSeq ^ 117 | nextAnd) << 1;
        int negated = -((nextSeq | 117) & ~nextAnd);
        int nextMixed = ((doubled | negated) << 1) - (negated ^ doubled);
        phase = nextMixed % 128;
        if (nextMixed % 2 != 0) {
            throw null;
        }
        return value;
    }

    public static Object dispatch(Object[] args, int seed0, int seed1, int seed2) {
        int mask2 = ~seed2;
        // Opaque selector; the expression evaluates to seed0 + seed1.
        if ((~(seed0 | seed2) | ~(seed1 | mask2)) * 950
                + ((~(mask2 | seed0) | ~(seed1 | seed2)) * -950 + ((~(~seed1 | mask2) | ~(~seed0 | seed2)) * 1900 + (seed1 * -949 + seed0 * -949))) != 1) {
            return ClientLogEnumMap.resolveNumberSlow(args);
        }
        return ClientLogEnumMap.resolveNumber(args);
    }

    private static ClientLogOuterClass.ClientLogEnum forNumber(int i) {
        // The seeds sum to 1, so dispatch goes straight to resolveNumber with the number as
        // args[0].
        return (ClientLogOuterClass.ClientLogEnum) dispatch(new Object[]{i}, 1973065710, -1973065709, i);
    }

    @Override
    public final Internal.EnumLite findValueByNumber(int num) {
        // The seeds sum to 0, so the call is routed through resolveNumberSlow, which reads num
        // from args[1] after the receiver.
        return (Internal.EnumLite) dispatch(new Object[]{this, num}, -1285012390, 1285012390, num);
    }

}
