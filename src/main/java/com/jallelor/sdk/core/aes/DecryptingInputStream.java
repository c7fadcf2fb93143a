/*
 * Decrypts a stream of 16-byte blocks with an AES-style inverse round function and hands out the
 * plaintext one byte at a time from a reused output block. Every read path calls fillBlock. It
 * loads and decrypts the next block only once the current one is used up, and it always reads one
 * byte ahead so it can tell when a block is the last one and trim its padding. decryptBlock works
 * in the shared state array and the reused block buffers, so an instance must not be read from
 * several threads at once.
 */
package com.jallelor.sdk.core.aes;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DecryptingInputStream extends FilterInputStream {
    /**
     * Static aliases of the shared inverse tables. The four mix tables are combined by XOR in
     * every full round, and sBox alone serves the final round.
     */
    private static final byte[] sBox = AesTables.inverseSBox;
    private static final int[] te0 = AesTables.inverseMix0;
    private static final int[] te1 = AesTables.inverseMix1;
    private static final int[] te2 = AesTables.inverseMix2;
    private static final int[] te3 = AesTables.inverseMix3;
    /**
     * Scratch words for decryptBlock, reused for every block, so each block's state overwrites the
     * last.
     */
    private final int[] state = new int[4];
    private final byte[] inBlock = new byte[16];
    private final byte[] outBlock = new byte[16];
    /**
     * Position of the next block in a 1..maxBlocks cycle: with maxBlocks 100 it runs 1, 2, ...,
     * 100 and then back to 1.
     */
    private int blockIndex;


    /**
     * Look-ahead byte from the wrapped stream. Integer.MAX_VALUE means nothing has been read yet,
     * and -1 means the stream ended after the current block.
     */
    private int nextByte;

    /**
     * Read cursor and end within outBlock. Both start at 16, so the first read finds the block
     * used up and loads one.
     */
    private int outPosition;
    private int outLimit;


    private final int rounds;
    private final int[] roundKeys;
    /**
     * Per row, the inverse of the caller's column order, which picks the state word each output
     * column takes its byte from.
     */
    private final byte[][] inverseIndex;
    private final int resetInterval;
    private final int maxBlocks;


    /**
     * columnOrder needs at least four rows, each a permutation of 0 to 3, because decryptBlock
     * reads rows 0 to 3 at positions 0 to 3 and uses the values to index the four state words.
     */
    public DecryptingInputStream(InputStream in, int rounds, byte[] key, byte[][] columnOrder) {
        this(in, rounds, key, columnOrder, (byte) 0);
    }

    @Override
    public final int read() throws IOException {
        // Loads the next block if the current one is used up. Past the last block, outPosition
        // equals outLimit and -1 is returned.
        fillBlock();
        if (outPosition < outLimit) {
            byte[] block = this.outBlock;
            int position = this.outPosition;
            this.outPosition = position + 1;
            // Masked to 0..255 so a byte such as 0xFF returns 255 rather than -1, which would
            // signal end of stream.
            return block[position] & 255;
        }
        return -1;
    }

    private DecryptingInputStream(InputStream inputStream, int rounds, byte[] key, byte[][] columnOrder, byte unused) {
        // The 4096-byte buffer keeps fillBlock's single-byte look-ahead reads from each reaching
        // the underlying stream.
        super(new BufferedInputStream(inputStream, 4096));
        this.blockIndex = 1;
        this.nextByte = Integer.MAX_VALUE;
        this.outPosition = 16;
        this.outLimit = 16;
        this.rounds = rounds;
        this.roundKeys = AesTables.expandDecryptionKey(key, rounds);
        // Builds the inverse permutation: for a row {1, 2, 3, 0}, entry 1 gets 0, entry 2 gets 1,
        // entry 3 gets 2 and entry 0 gets 3, giving {3, 0, 1, 2}. A value outside the row's range
        // throws ArrayIndexOutOfBoundsException, and a repeated value leaves some entries at zero.
        byte[][] inverted = new byte[columnOrder.length][];
        for (int row = 0; row < columnOrder.length; row++) {
            inverted[row] = new byte[columnOrder[row].length];
            for (int column = 0; column < columnOrder[row].length; column++) {
                inverted[row][columnOrder[row][column]] = (byte) column;
            }
        }
        this.inverseIndex = inverted;
        // Equal values make fillBlock decrypt every block; when they differ, only part of each
        // cycle is decrypted.
        this.resetInterval = 100;
        this.maxBlocks = 100;
    }


    @Override
    public final int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }


    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        int result;
        // Copies byte by byte through fillBlock. A length of 0 returns 0 without touching the
        // stream.
        int end = offset + length;
        int index = offset;
        while (true) {
            if (index >= end) {
                result = length;
                break;
            }
            fillBlock();
            if (this.outPosition < this.outLimit) {
                byte[] block = this.outBlock;
                int position = this.outPosition;
                this.outPosition = position + 1;
                buffer[index] = block[position];
                index++;
            } else if (index == offset) {
                return -1;
            } else {
                // Counts the copied bytes: asking for 10 with 4 left gives 10 - (10 - 4) = 4.
                result = length - (end - index);
                break;
            }
        }
        return result;
    }


    private int fillBlock() throws IOException {
        int count;
        int limit;
        // Primes the look-ahead on the first call. After that it already holds the byte that
        // follows the current block.
        if (this.nextByte == Integer.MAX_VALUE) {
            this.nextByte = this.in.read();
        }
        // Only a fully consumed block triggers a load. After a padded last block, outPosition
        // stops at outLimit below 16, so nothing more is read.
        if (this.outPosition == 16) {
            byte[] block = this.inBlock;
            int first = this.nextByte;
            block[0] = (byte) first;
            // If no byte is left where a block should start, the else branch throws
            // IllegalStateException; an empty stream takes this path on its first read.
            if (first >= 0) {
                int filled = 1;
                while (true) {
                    // The look-ahead byte is already block byte 0, so this reads the other 15,
                    // looping because read may return fewer bytes than asked.
                    count = this.in.read(this.inBlock, filled, 16 - filled);
                    if (count <= 0) {
                        break;
                    }
                    filled += count;
                    if (filled >= 16) {
                        break;
                    }
                }
                // A trailing fragment shorter than 16 bytes is rejected.
                if (filled < 16) {
                    throw new IllegalStateException("unexpected block size");
                }
                if (this.resetInterval == this.maxBlocks) {
                    decryptBlock(this.inBlock, this.outBlock);
                } else {
                    // Within each cycle of maxBlocks blocks, only the first resetInterval are decrypted.
                    if (this.blockIndex <= this.resetInterval) {
                        decryptBlock(this.inBlock, this.outBlock);
                    } else {
                        byte[] source = this.inBlock;
                        System.arraycopy(source, 0, this.outBlock, 0, source.length);
                    }
                    int index = this.blockIndex;
                    if (index < this.maxBlocks) {
                        this.blockIndex = index + 1;
                    } else {
                        this.blockIndex = 1;
                    }
                }
                // Reading the following byte now is what lets the last block be recognised before
                // any of its bytes are handed out.
                this.nextByte = this.in.read();
                this.outPosition = 0;
                // Example: a final byte of 4 gives a limit of 12, so the last four bytes are
                // dropped; a value of 16 leaves the block empty.
                if (this.nextByte < 0) {
                    // Last block: its final byte gives the padding length.
                    limit = 16 - (this.outBlock[15] & 255);
                } else {
                    limit = 16;
                }
                this.outLimit = limit;
            } else {
                throw new IllegalStateException("unexpected block size");
            }
        }
        return this.outLimit;
    }

    private void decryptBlock(byte[] input, byte[] output) {
        int[] words = this.state;
        // Packs each group of four input bytes big-endian into a word and XORs in the first round
        // key. The sign bits that input[0] << 24 would spread are shifted out of the int.
        words[0] = ((input[0] << 24) | ((input[1] & 255) << 16) | ((input[2] & 255) << 8) | (input[3] & 255)) ^ this.roundKeys[0];
        words[1] = ((input[4] << 24) | ((input[5] & 255) << 16) | ((input[6] & 255) << 8) | (input[7] & 255)) ^ this.roundKeys[1];
        words[2] = ((input[8] << 24) | ((input[9] & 255) << 16) | ((input[10] & 255) << 8) | (input[11] & 255)) ^ this.roundKeys[2];
        words[3] = ((input[12] << 24) | ((input[13] & 255) << 16) | ((input[14] & 255) << 8) | (input[15] & 255)) ^ this.roundKeys[3];
        int round = 1;
        int keyOffset = 4;
        // Full rounds 1..rounds-1 use four key words each. With rounds 10 they use words 4..39 and
        // the final step uses 40..43, so roundKeys must hold 4 * (rounds + 1) words.
        while (round < this.rounds) {
            byte[] order0 = this.inverseIndex[0];
            byte[] order1 = this.inverseIndex[1];
            byte[] order2 = this.inverseIndex[2];
            byte[] order3 = this.inverseIndex[3];
            int[] current = this.state;
            int[] keys = this.roundKeys;
            // Each new word takes its top byte from the state word order0 names, the next byte
            // from order1's word, and so on, XORing four table lookups with the round key.
            int next0 = te0[current[order0[0]] >>> 24] ^ te1[(current[order1[0]] >>> 16) & 255]
                    ^ te2[(current[order2[0]] >>> 8) & 255] ^ te3[current[order3[0]] & 255] ^ keys[keyOffset];
            int next1 = te0[current[order0[1]] >>> 24] ^ te1[(current[order1[1]] >>> 16) & 255]
                    ^ te2[(current[order2[1]] >>> 8) & 255] ^ te3[current[order3[1]] & 255] ^ keys[keyOffset + 1];
            int next2 = te0[current[order0[2]] >>> 24] ^ te1[(current[order1[2]] >>> 16) & 255]
                    ^ te2[(current[order2[2]] >>> 8) & 255] ^ te3[current[order3[2]] & 255] ^ keys[keyOffset + 2];
            int next3 = te0[current[order0[3]] >>> 24] ^ te1[(current[order1[3]] >>> 16) & 255]
                    ^ te2[(current[order2[3]] >>> 8) & 255] ^ te3[current[order3[3]] & 255] ^ keys[keyOffset + 3];
            // All four results are computed before any write, because every new word reads all
            // four current words.
            current[0] = next0;
            current[1] = next1;
            current[2] = next2;
            current[3] = next3;
            round++;
            keyOffset += 4;
        }
        int[] keys = this.roundKeys;
        int[] current = this.state;
        byte[] order0 = this.inverseIndex[0];
        byte[] order1 = this.inverseIndex[1];
        byte[] order2 = this.inverseIndex[2];
        byte[] order3 = this.inverseIndex[3];
        int key0 = keys[keyOffset];
        // The final step uses plain sBox lookups. The byte cast keeps only the low 8 bits, so key0
        // >>> 24 contributes just its top byte, and the other shifts their matching bytes.
        output[0] = (byte) (sBox[current[order0[0]] >>> 24] ^ (key0 >>> 24));
        output[1] = (byte) (sBox[(current[order1[0]] >>> 16) & 255] ^ (key0 >>> 16));
        output[2] = (byte) (sBox[(current[order2[0]] >>> 8) & 255] ^ (key0 >>> 8));
        output[3] = (byte) (key0 ^ sBox[current[order3[0]] & 255]);
        int key1 = keys[keyOffset + 1];
        output[4] = (byte) (sBox[current[order0[1]] >>> 24] ^ (key1 >>> 24));
        output[5] = (byte) (sBox[(current[order1[1]] >>> 16) & 255] ^ (key1 >>> 16));
        output[6] = (byte) (sBox[(current[order2[1]] >>> 8) & 255] ^ (key1 >>> 8));
        output[7] = (byte) (key1 ^ sBox[current[order3[1]] & 255]);
        int key2 = keys[keyOffset + 2];
        output[8] = (byte) (sBox[current[order0[2]] >>> 24] ^ (key2 >>> 24));
        output[9] = (byte) (sBox[(current[order1[2]] >>> 16) & 255] ^ (key2 >>> 16));
        output[10] = (byte) (sBox[(current[order2[2]] >>> 8) & 255] ^ (key2 >>> 8));
        output[11] = (byte) (key2 ^ sBox[current[order3[2]] & 255]);
        // keyOffset becomes 4 * rounds + 3, the last key word.
        keyOffset += 3;
        int key3 = keys[keyOffset];
        output[12] = (byte) (sBox[current[order0[3]] >>> 24] ^ (key3 >>> 24));
        output[13] = (byte) (sBox[(current[order1[3]] >>> 16) & 255] ^ (key3 >>> 16));
        output[14] = (byte) (sBox[(current[order2[3]] >>> 8) & 255] ^ (key3 >>> 8));
        output[15] = (byte) (sBox[current[order3[3]] & 255] ^ key3);
    }

    @Override
    public final int available() throws IOException {
        // Forces a block load, so it can read from the underlying stream, block or throw just like
        // read. It counts only the bytes left in the current block.
        fillBlock();
        return this.outLimit - this.outPosition;
    }

    @Override
    public final void close() throws IOException {
        // Closes the buffer and, through it, the wrapped stream.
        super.close();
    }

    @Override
    public final synchronized void mark(int readLimit) {
    }

    @Override
    public final boolean markSupported() {
        return false;
    }

    @Override
    public final synchronized void reset() {
    }

    @Override
    public final long skip(long count) throws IOException {
        long skipped = 0;
        // Skips by decoding byte by byte, so skipped data is still read and decrypted; a zero or
        // negative count returns 0.
        while (skipped < count && read() != -1) {
            skipped++;
        }
        return skipped;
    }
}
