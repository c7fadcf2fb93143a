/*
 * Builds the AES forward and inverse S-boxes, inverse MixColumns lookup tables and round constants
 * once in a static initializer. It then uses them to turn a 16-byte key into a decryption key
 * schedule. expandDecryptionKey reads tables filled by the static block, so it depends on class
 * initialization having finished. splitTwoBitGroups shares no state with the rest.
 */
package com.jallelor.sdk.core.aes;

public final class AesTables {

    private static byte[] sBox = new byte[256];

    static final byte[] inverseSBox = new byte[256];

    /**
     * Indexed by an S-box output b, this holds the inverse MixColumns column of the byte x with
     * sBox[x] == b, so one lookup applies both the inverse S-box and the column mix; the other
     * three tables hold the same words rotated.
     */
    static final int[] inverseMix0 = new int[256];

    static final int[] inverseMix1 = new int[256];

    static final int[] inverseMix2 = new int[256];

    static final int[] inverseMix3 = new int[256];

    private static int[] roundConstants = new int[10];

    static {
        // q stays the multiplicative inverse of p, and since multiplying by 3 visits all 255
        // nonzero bytes before p returns to 1, every nonzero sBox index is filled before the loop
        // exits.
        byte p = 1;
        byte q = 1;
        while (true) {
            // p is multiplied by 3, q divided by 3 in GF(2^8)
            p = (byte) (((p & 0x80) != 0 ? 27 : 0) ^ (p << 1 ^ p));
            byte qStep1 = (byte) (q ^ q << 1);
            byte qStep2 = (byte) (qStep1 ^ qStep1 << 2);
            byte qStep3 = (byte) (qStep2 ^ qStep2 << 4);
            q = (byte) (qStep3 ^ ((qStep3 & 0x80) != 0 ? 9 : 0));
            int pIndex = p & 0xff;
            int qValue = q & 0xff;
            // affine transformation of the inverse
            sBox[pIndex] = (byte) (q ^ 0x63 ^ (qValue << 1 | qValue >> 7) ^ (qValue << 2 | qValue >> 6) ^ (qValue << 3 | qValue >> 5)
                    ^ (qValue >> 4 | qValue << 4));
            // Zero has no inverse, so its entry is set to 99 (0x63), the affine constant applied
            // to zero.
            if (pIndex == 1) {
                sBox[0] = 99;
                for (int x = 0; x < 256; x++) {
                    int substituted = sBox[x] & 0xff;
                    inverseSBox[substituted] = (byte) x;
                    // Doubling in GF(2^8) shifts left and reduces by 0x11b on overflow, e.g. 0x80
                    // becomes 0x100 ^ 0x11b = 0x1b; times4 and times8 repeat the step.
                    int times2 = x << 1;
                    if (times2 >= 256) {
                        times2 ^= 0x11b;
                    }
                    int times4 = times2 << 1;
                    if (times4 >= 256) {
                        times4 ^= 0x11b;
                    }
                    int times8 = times4 << 1;
                    if (times8 >= 256) {
                        times8 ^= 0x11b;
                    }
                    int times9 = times8 ^ x;
                    // inverse MixColumns coefficients 14, 9, 13, 11
                    int column = (times2 ^ (times4 ^ times8)) << 24 | times9 << 16 | (times9 ^ times4) << 8 | times9 ^ times2;
                    // The rotations of 8, 16 and 24 bits give each byte position of a word its own
                    // table.
                    inverseMix0[substituted] = column;
                    inverseMix1[substituted] = column >>> 8 | column << 24;
                    inverseMix2[substituted] = column >>> 16 | column << 16;
                    inverseMix3[substituted] = column << 8 | column >>> 24;
                }
                // 16777216 is 0x01000000, the first constant in the top byte; each later one is
                // doubled in GF(2^8), so 0x80 is followed by 0x1b.
                roundConstants[0] = 16777216;
                int roundConstant = 1;
                for (int round = 1; round < 10; round++) {
                    roundConstant <<= 1;
                    if (roundConstant >= 256) {
                        roundConstant ^= 0x11b;
                    }
                    roundConstants[round] = roundConstant << 24;
                }
                break;
            }
        }
    }

    /**
     * Splits each byte of the given value into four 2-bit groups, lowest byte first.
     */
    public static byte[][] splitTwoBitGroups(int packed) {
        // Example: packed 0xE4 (binary 11100100) gives groups[0] = {0, 1, 2, 3} and all-zero
        // groups for the three upper bytes.
        byte[][] groups = new byte[4][];
        for (int index = 0; index < 4; index++) {
            int shifted = packed >>> (index << 3);
            groups[index] = new byte[]{(byte) (shifted & 3), (byte) (shifted >> 2 & 3), (byte) (shifted >> 4 & 3), (byte) (shifted >> 6 & 3)};
        }
        return groups;
    }

    /**
     * Expands a 16-byte key and returns the round keys in decryption order.
     */
    public static int[] expandDecryptionKey(byte[] key, int rounds) {
        // Only 16-byte keys pass, but rounds comes from the caller; the schedule holds (rounds +
        // 1) * 4 words, 44 for rounds = 10.
        if (key.length != 16) {
            throw new IllegalArgumentException();
        }
        int target = 4;
        int wordCount = (rounds + 1) * 4;
        int[] words = new int[wordCount];
        int offset = 0;
        for (int column = 0; column < 4; column++) {
            // Packs the key big-endian; the top byte needs no mask because shifting by 24 drops
            // its sign extension.
            int top = key[offset] << 24;
            int upperTwo = (key[offset + 1] & 0xff) << 16 | top;
            int lastIndex = offset + 3;
            int upperThree = upperTwo | (key[offset + 2] & 0xff) << 8;
            offset += 4;
            words[column] = upperThree | key[lastIndex] & 0xff;
        }
        int wordIndex = 4;
        // Counts down so words 4, 8, 12 and so on get the substitution step and the next round
        // constant.
        int untilSubstitution = 0;
        int roundConstantIndex = 0;
        while (wordIndex < wordCount) {
            int temp = words[wordIndex - 1];
            if (untilSubstitution == 0) {
                // RotWord, SubWord and round constant
                int rotated = sBox[temp >>> 16 & 0xff] << 24 | (sBox[temp >>> 8 & 0xff] & 0xff) << 16
                        | (sBox[temp & 0xff] & 0xff) << 8;
                // The former top byte moves to the lowest position, completing the one-byte left
                // rotation; the round constant touches only the top byte.
                temp = (sBox[temp >>> 24] & 0xff | rotated) ^ roundConstants[roundConstantIndex];
                untilSubstitution = 4;
                roundConstantIndex++;
            }
            words[wordIndex] = temp ^ words[wordIndex - 4];
            wordIndex++;
            untilSubstitution--;
        }
        if (key.length != 16) {
            throw new IllegalArgumentException();
        }
        int[] decryptionWords = new int[wordCount];
        int lastRound = rounds * 4;
        // Round keys go in reverse round order: the last encryption round key first and unchanged,
        // the middle ones with inverse MixColumns, the original key words last.
        decryptionWords[0] = words[lastRound];
        int second = words[lastRound + 1];
        int round = 1;
        decryptionWords[1] = second;
        decryptionWords[2] = words[lastRound + 2];
        decryptionWords[3] = words[lastRound + 3];
        int source = lastRound - 4;
        // middle round keys get the inverse MixColumns applied
        for (; round < rounds; round++) {
            int word0 = words[source];
            // Passing each byte through sBox first cancels the inverse S-box folded into
            // inverseMix, leaving only inverse MixColumns of the key word.
            int part0 = inverseMix0[sBox[word0 >>> 24] & 0xff];
            int part01 = part0 ^ inverseMix1[sBox[word0 >>> 16 & 0xff] & 0xff];
            int part012 = part01 ^ inverseMix2[sBox[word0 >>> 8 & 0xff] & 0xff];
            decryptionWords[target] = inverseMix3[sBox[word0 & 0xff] & 0xff] ^ part012;
            int word1 = words[source + 1];
            int word1Part = inverseMix0[sBox[word1 >>> 24] & 0xff];
            decryptionWords[target + 1] = inverseMix1[sBox[word1 >>> 16 & 0xff] & 0xff] ^ word1Part
                    ^ inverseMix2[sBox[word1 >>> 8 & 0xff] & 0xff] ^ inverseMix3[sBox[word1 & 0xff] & 0xff];
            int word2 = words[source + 2];
            int fourthTarget = target + 3;
            int word2Part = inverseMix0[sBox[word2 >>> 24] & 0xff] ^ inverseMix1[sBox[word2 >>> 16 & 0xff] & 0xff]
                    ^ inverseMix2[sBox[word2 >>> 8 & 0xff] & 0xff];
            decryptionWords[target + 2] = inverseMix3[sBox[word2 & 0xff] & 0xff] ^ word2Part;
            int word3 = words[source + 3];
            target += 4;
            int word3Part = inverseMix0[sBox[word3 >>> 24] & 0xff] ^ inverseMix1[sBox[word3 >>> 16 & 0xff] & 0xff]
                    ^ inverseMix2[sBox[word3 >>> 8 & 0xff] & 0xff];
            decryptionWords[fourthTarget] = inverseMix3[sBox[word3 & 0xff] & 0xff] ^ word3Part;
            // After rounds - 1 passes source is 0 and target is rounds * 4, where the original key
            // words are copied.
            source -= 4;
        }
        decryptionWords[target] = words[source];
        int thirdTarget = target + 2;
        int thirdSource = source + 2;
        decryptionWords[target + 1] = words[source + 1];
        target += 3;
        source += 3;
        decryptionWords[thirdTarget] = words[thirdSource];
        decryptionWords[target] = words[source];
        return decryptionWords;
    }
}
