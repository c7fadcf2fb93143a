/*
 * Reverses or joins byte arrays through one dispatcher, dispatchTransform, whose first two integer
 * arguments add up to an operation code. Code 1 writes a single array in reverse order. Code 2
 * joins an array of blocks in order. Any other sum goes to concatAndTransform, which puts a head
 * array before a list of blocks and dispatches again with code 2. The static counters stateA and
 * stateB are shared by every path and rewritten modulo 128 on each call. Their parity decides
 * whether concatAndTransform throws and whether a join starts its length total at 1.
 */
package com.jallelor.sdk.core.animation3;

import java.util.ArrayList;
import java.util.List;

public final class ByteTransform {
    /**
     * Every assignment to these counters goes through Java's %, which keeps the sign, so both stay
     * within -127 to 127.
     */
    private static int stateA = 1;
    private static int stateB;

    /**
     * The pair sums to 2, so the blocks are joined in order; the clock value only fills the third
     * seed.
     */
    private static byte[] transformVarargs(byte[]... blocks) {
        return (byte[]) dispatchTransform(new Object[]{blocks}, 1413419481, -1413419479, (int) System.currentTimeMillis());
    }

    /**
     * args[0] must be a byte[] and args[1] a List of byte[]; any other type fails the casts with
     * ClassCastException. A null list makes addAll throw NullPointerException. Example: head 1,2
     * and blocks [3] and [4,5] join to 1,2,3,4,5, plus a trailing 0 when the join starts its total
     * at 1.
     */
    private static Object concatAndTransform(Object[] args) {
        byte[] head = (byte[]) args[0];
        List rest = (List) args[1];
        Object[] packedArgs = new Object[1];
        ArrayList combined = new ArrayList<>();
        combined.add(head);
        combined.addAll(rest);
        packedArgs[0] = (byte[][]) combined.toArray(new byte[combined.size()][]);
        byte[] result = (byte[]) dispatchTransform(packedArgs, 1413419481, -1413419479, (int) System.currentTimeMillis());
        // next works out to stateA + 41, because the and term plus the or term equals the sum of
        // the two operands; stateB takes that value modulo 128.
        int counter = stateA;
        int counterAnd = counter & 0x29;
        int next = counterAnd + (counter ^ 0x29 | counterAnd);
        stateB = next % 128;
        // next is odd whenever stateA is even, and then throw null raises a NullPointerException
        // and the joined result is never returned.
        if (next % 2 != 0) {
            throw null;
        }
        return result;
    }

    /**
     * The pair sums to 0, so the call reaches concatAndTransform with packet as the head and
     * extraBlocks as the tail.
     */
    public static byte[] transformWithList(byte[] packet, List<byte[]> extraBlocks) {
        return (byte[]) dispatchTransform(new Object[]{packet, extraBlocks}, -79838959, 79838959, (int) System.currentTimeMillis());
    }

    /**
     * The pair sums to 1, which selects the branch that copies packet into a new array in reverse
     * order.
     */
    public static byte[] transform(byte[] packet) {
        return (byte[]) dispatchTransform(new Object[]{packet}, 1486218318, -1486218317, (int) System.currentTimeMillis());
    }

    /**
     * What args holds depends on the code: code 1 reads args[0] as byte[], code 2 reads args[0] as
     * byte[][], and any other code hands args unchanged to concatAndTransform.
     */
    public static Object dispatchTransform(Object[] args, int seedA, int seedB, int seedC) {
        // Traced over all eight bit combinations, the selector expression reduces to seedA + seedB
        // and seedC cancels, so the clock value that callers pass third never changes the choice;
        // for example, 1486218318 + -1486218317 = 1.
        int notSeedA = ~seedA;
        int notSeedB = ~seedB;
        int notSeedC = ~seedC;
        int seedAOrB = seedA | seedB;
        int seedCNotB = ~(seedB | notSeedC);
        // The three seeds select the operation: 1 and 2 are handled here, anything else prepends to a list
        int selector = (seedCNotB | ~seedAOrB) * 84 + ((seedA | ~(seedC | notSeedB) | seedCNotB) * -84
                + ((~(notSeedA | notSeedC) | ~(notSeedA | notSeedB) | ~(notSeedB | notSeedC) | ~(seedAOrB | seedC)) * -84 + (seedB * 85 + seedA * 85)));
        if (selector != 1) {
            if (selector != 2) {
                return concatAndTransform(args);
            }
            byte[][] blocks = (byte[][]) args[0];
            int counterIn = stateB;
            // counterSum is stateB + 57, because twice the or minus the xor equals the sum.
            int counterSum = ((counterIn ^ 0x39 | counterIn & 0x39) << 1) - (~counterIn & 0x39 | counterIn & ~0x39);
            stateA = counterSum
                    % 128;
            int count;
            int total;
            // An even counterSum, which means an odd stateB, starts total at 1 instead of 0.
            // joined then has one byte more than the blocks hold, and that last byte stays 0. For
            // example, blocks of lengths 2 and 3 give 5 or 6.
            if (counterSum % 2 == 0) {
                count = blocks.length;
                total = 1;
            } else {
                count = blocks.length;
                total = 0;
            }
            int blockIndex = 0;
            // A null block throws NullPointerException when its length is read.
            while (blockIndex < count) {
                int loopCounter = stateB;
                int counterXor = loopCounter & ~0x21 | ~loopCounter & 0x21;
                int counterCarry = (loopCounter & 0x21) << 1;
                stateA = ((counterXor
                        & counterCarry) + (counterCarry | counterXor)) % 128;
                int blockLength = blocks[blockIndex].length;
                int noise = (int) System.currentTimeMillis();
                int lenTerm = blockLength * -1939;
                int totalTerm = -~-(-(total * 971));
                int sum1 = (lenTerm & totalTerm) + (lenTerm | totalTerm) - 1;
                int notTotal = ~total;
                int lenNorTotal = ~(notTotal & blockLength | notTotal ^ blockLength);
                int notNoise = ~noise;
                int notTotal2 = ~total;
                int noiseXnorTotal = notNoise & notTotal2 | ~notNoise & total;
                int notNoiseAndTotal = notNoise & total;
                int noiseTotalNor = ~(noiseXnorTotal ^ notNoiseAndTotal | noiseXnorTotal & notNoiseAndTotal);
                int norAnd = lenNorTotal & noiseTotalNor;
                int norXor = ~norAnd & (lenNorTotal | noiseTotalNor);
                int scaled1 = (norXor & norAnd | norXor ^ norAnd) * -970;
                int sumAnd = sum1 & scaled1;
                int sum2 = sumAnd - ~(scaled1 ^ sum1 | sumAnd) - 1;
                int notLen = ~blockLength;
                int scaled2 = -(-(~(notLen | total) * 1940));
                int sum3 = (sum2 & scaled2) + (scaled2 | sum2);
                int bothNot = notLen & notTotal2;
                int oneNot = (notLen | notTotal2) & ~bothNot;
                int neither = ~(oneNot & bothNot | oneNot ^ bothNot);
                int noiseSelf = ~noise & (noise | notNoise);
                int noiseXorTotal = noiseSelf ^ total;
                int noiseAndTotal = total & noiseSelf;
                int noiseOrTotal = noiseAndTotal & noiseXorTotal | noiseXorTotal ^ noiseAndTotal;
                int cleared = (noiseOrTotal | ~noiseOrTotal) & ~noiseOrTotal;
                int scaled3 = -(-((neither & cleared | neither ^ cleared) * 970));
                // total becomes total + blockLength. The noise terms in scaled1 and scaled3 carry
                // -970 and +970 and cancel, and checking each pair of bits shows the remaining
                // products add exactly blockLength. For example, total 1 and length 3 give 4.
                total = (sum3 & scaled3) + (scaled3 | sum3);
                // stepped is blockIndex + 46, and the next line subtracts 45 (adding ~0x2c), so
                // the index moves forward by exactly one.
                int stepped = (blockIndex ^ 0x2f) + ((blockIndex & 0x2f) << 1) - 1;
                blockIndex = ((stepped ^ 0xffffffd3 | stepped & ~0x2c) << 1) - (~stepped & ~0x2c | stepped & 0x2c);
                int endCounter = stateB;
                int endCounterAnd = endCounter & 0x23;
                stateA = (((endCounter
                        | 0x23) & ~endCounterAnd) - ~-(-(endCounterAnd << 1)) - 1) % 128;
            }
            // If the summed lengths pass the int range, total wraps negative and new byte[total]
            // throws NegativeArraySizeException.
            byte[] joined = new byte[total];
            int blockCount = blocks.length;
            int counterOut = stateA;
            stateB = ((counterOut ^ 8) + ((counterOut & 8) << 1)) % 128;
            int srcIndex = 0;
            int offset = 0;
            // Blocks are copied in array order, each at the running offset, so later blocks never
            // overwrite earlier ones.
            while (srcIndex < blockCount) {
                stateB = (stateA
                        + 27) % 128;
                byte[] block = blocks[srcIndex];
                int blockLength = block.length;
                System.arraycopy(block, 0, joined, offset, blockLength);
                int noise = (int) System.currentTimeMillis();
                int lenOffsetTerm = blockLength * 46 - ~(offset * 46) - 1;
                int notOffset = ~offset;
                int notNoise = ~noise;
                int noiseSelf = ~noise & (notNoise | noise);
                int offsetNoiseXor = notOffset ^ noiseSelf;
                int offsetNoiseAnd = noiseSelf & notOffset;
                int offsetNoiseNor = ~(offsetNoiseAnd & offsetNoiseXor | offsetNoiseXor ^ offsetNoiseAnd);
                int lenAndNor = blockLength & offsetNoiseNor;
                int scaled1 = -(-(((offsetNoiseNor | blockLength) & ~lenAndNor | lenAndNor) * -90));
                int sum1 = (lenOffsetTerm & scaled1) + (lenOffsetTerm | scaled1);
                int offsetNoiseXnor = notOffset & notNoise | ~notOffset & noise;
                int notOffsetAndNoise = notOffset & noise;
                int nor2 = ~(offsetNoiseXnor & notOffsetAndNoise | offsetNoiseXnor ^ notOffsetAndNoise);
                int lenOffsetNor = ~(blockLength ^ offset | blockLength & offset);
                int norAnd = nor2 & lenOffsetNor;
                int scaled2 = -~((~norAnd & (nor2 | lenOffsetNor) | norAnd) * -45);
                int sum2 = (sum1 ^ scaled2) + ((scaled2 & sum1) << 1);
                int sum2Adj = ~sum2 + (sum2 << 1);
                int offsetMasked = (offset | ~offset) & notOffset;
                int notLen = ~blockLength;
                int noiseOrNotLen = noise & notLen | notLen ^ noise;
                int cleared = (noiseOrNotLen | ~noiseOrNotLen) & ~noiseOrNotLen;
                int combined = offsetMasked & cleared | (~cleared & offsetMasked | ~offsetMasked & cleared);
                int lenNoiseXnor = notNoise & notLen | ~notNoise & blockLength;
                int lenAndNotNoise = blockLength & notNoise;
                int lenNoiseNor = ~(lenNoiseXnor & lenAndNotNoise | lenNoiseXnor ^ lenAndNotNoise);
                int scaled3 = -(-((combined & lenNoiseNor | combined ^ lenNoiseNor) * 45));
                int xorPart = ~scaled3 & sum2Adj | ~sum2Adj & scaled3;
                int carry = -(-((sum2Adj & scaled3) << 1));
                // offset becomes offset + blockLength, again with the clock terms cancelling; for
                // lengths 2 and 3 it goes 0, 2, 5.
                offset = (xorPart ^ carry) + ((carry & xorPart) << 1);
                // Adding 121 and then -120 (0xffffff88) moves srcIndex forward by one.
                srcIndex += 121;
                int stepXor = srcIndex ^ 0xffffff88;
                int stepCarry = -(-((srcIndex & ~0x77) << 1));
                srcIndex = (stepXor ^ stepCarry) + ((stepXor & stepCarry) << 1);
                int endCounter = stateB;
                stateA = ((endCounter
                        & 0x75) + (endCounter | 0x75)) % 128;
            }
            // stateA takes stateB + 19 modulo 128; this does not touch joined.
            int finalCounter = stateB;
            int shifted = (finalCounter | 0x13) << 1;
            int negXor = -(finalCounter ^ 0x13);
            stateA = (((shifted
                    | negXor) << 1) - (negXor ^ shifted)) % 128;
            return joined;
        }
        // Code 1 writes output[length - 1 - index] = input[index], so 1,2,3 becomes 3,2,1. An
        // empty input gives an empty array, and a null input throws NullPointerException at
        // input.length.
        byte[] input = (byte[]) args[0];
        int counterIn = stateA;
        stateB = (((counterIn
                ^ 0x2f | counterIn & 0x2f) << 1) - (counterIn & ~0x2f | ~counterIn & 0x2f)) % 128;
        byte[] output = new byte[input.length];
        stateB = (((counterIn
                | 0x7d) << 1) - (counterIn ^ 0x7d)) % 128;
        int index = 0;
        while (index < input.length) {
            int loopCounter = stateA;
            int counterAnd = loopCounter & 0x2d;
            int counterXor = (loopCounter | 0x2d) & ~counterAnd;
            int counterCarry = counterAnd << 1;
            stateB = ((counterXor
                    & counterCarry) + (counterXor | counterCarry)) % 128;
            int length = input.length;
            int negIndex = -index;
            int noise = (int) System.currentTimeMillis();
            int negIndexTerm = negIndex * -830;
            int lengthTerm = -(-(length * 832));
            int orShift = (negIndexTerm ^ lengthTerm | negIndexTerm & lengthTerm) << 1;
            int negXor = -(~negIndexTerm & lengthTerm | ~lengthTerm & negIndexTerm);
            int sum1 = (orShift ^ negXor) + ((negXor & orShift) << 1);
            int notLength = ~length;
            int notNoise = ~noise;
            int notLenOrNotNoise = notLength | notNoise;
            int lenAndNoise = (notLenOrNotNoise | ~notLenOrNotNoise) & ~notLenOrNotNoise;
            int idxLenXor = negIndex ^ length;
            int idxLenAnd = negIndex & length;
            int idxLenOr = idxLenXor & idxLenAnd | idxLenXor ^ idxLenAnd;
            int orNoiseXor = idxLenOr ^ noise;
            int orNoiseAnd = idxLenOr & noise;
            int orNoiseNor = ~(orNoiseAnd & orNoiseXor | orNoiseXor ^ orNoiseAnd);
            int andNor = lenAndNoise & orNoiseNor;
            int scaled1 = -(-(((lenAndNoise | orNoiseNor) & ~andNor | andNor) * -831));
            int lenCleared = (notLength | length) & ~length;
            int clearedAndIdx = lenCleared & negIndex;
            int clearedOrIdx = (lenCleared | negIndex) & ~clearedAndIdx | clearedAndIdx;
            int orNoiseXnor = clearedOrIdx & notNoise | ~clearedOrIdx & noise;
            int orAndNoise = clearedOrIdx & noise;
            int sum2 = ((sum1 ^ scaled1 | sum1 & scaled1) << 1) - ~-(~sum1 & scaled1 | ~scaled1 & sum1) - 1
                    - ~-(-(~(orAndNoise & orNoiseXnor | orNoiseXnor ^ orAndNoise) * -1662)) - 1;
            int notNegIndex = ~negIndex;
            int idxNoiseXnor = ~notNoise & notNegIndex | ~notNegIndex & notNoise;
            int idxNoiseAnd = notNegIndex & notNoise;
            int idxNoiseNor = ~(idxNoiseAnd & idxNoiseXnor | idxNoiseXnor ^ idxNoiseAnd);
            int negIdxAndNoise = negIndex & noise;
            int negIdxNoiseNor = ~((negIndex | noise) & ~negIdxAndNoise | negIdxAndNoise);
            int norsXor = ~negIdxNoiseNor & idxNoiseNor | ~idxNoiseNor & negIdxNoiseNor;
            int norsAnd = negIdxNoiseNor & idxNoiseNor;
            int norsOr = norsAnd & norsXor | norsXor ^ norsAnd;
            int lenNoiseAnd = length & noise;
            int lenNoiseXor = (length | noise) & ~lenNoiseAnd;
            int lenNoiseOr = lenNoiseXor & lenNoiseAnd | lenNoiseXor ^ lenNoiseAnd;
            int lenNoiseCleared = (lenNoiseOr | ~lenNoiseOr) & ~lenNoiseOr;
            int finalXor = ~lenNoiseCleared & norsOr | ~norsOr & lenNoiseCleared;
            int finalAnd = lenNoiseCleared & norsOr;
            int scaled2 = (finalAnd & finalXor | finalXor ^ finalAnd) * 831;
            int sumAnd = sum2 & scaled2;
            // mirrored works out to length - index. Checking each combination of negIndex, length
            // and noise bits shows the weighted masks add exactly those values, so the clock
            // reading drops out.
            int mirrored = sumAnd - ~-(-(scaled2 ^ sum2 | sumAnd)) - 1;
            int noise2 = (int) System.currentTimeMillis();
            int scaledMirror = -~-(-(mirrored * 530));
            int plusOffset = (0x210 ^ scaledMirror) + ((scaledMirror & 0x210) << 1);
            int adjusted = ~plusOffset + (plusOffset << 1);
            int notNoise2 = ~noise2;
            int noise2Self = ~noise2 & (notNoise2 | noise2);
            int notMirrored = ~mirrored;
            int mirroredAll = notMirrored & mirrored | notMirrored ^ mirrored;
            int scaled3 = (~(noise2Self | ~noise2Self) | (mirroredAll | ~mirroredAll) & ~mirroredAll) * 529;
            int adjAnd = adjusted & scaled3;
            int sum3 = ((adjusted | scaled3) & ~adjAnd) - ~-(-(adjAnd << 1)) - 1;
            int notMirrored2 = ~mirrored;
            int noise2Nor = ~(noise2 | notNoise2);
            int norXor = notMirrored2 ^ noise2Nor;
            int norAnd = noise2Nor & notMirrored2;
            int scaled4 = -~((norAnd & norXor | norXor ^ norAnd) * 529);
            // sum3 is 530 * mirrored + 528 and scaled4 is -529 * mirrored - 528, so the subscript
            // is mirrored - 1. For a 3-byte input, index 0 lands at 2 and index 2 at 0.
            output[((sum3 | scaled4) << 1) - (scaled4 ^ sum3) - 1] = input[index];
            // Twice the low bit plus (index xor 1) equals index + 1.
            index = ((index & 1) << 1) + (index ^ 1);
            int endCounter = stateA;
            stateB = ((endCounter
                    ^ 0x4f) - ~-(-((endCounter & 0x4f) << 1)) - 1) % 128;
        }
        int endCounter = stateA;
        int endXor = endCounter ^ 0x29;
        int endCarry = (endCounter & 0x29) << 1;
        stateB = ((endXor
                ^ endCarry) + ((endCarry & endXor) << 1)) % 128;
        return output;
    }
}
