/*
 * Decodes a MaxiCode symbol only when the PURE_BARCODE hint is given, and samples it as an
 * axis-aligned block filling the box of set bits. A 33-row by 30-column grid is read inside that
 * box, and its modules are packed into 144 six-bit codewords using the per-module bit numbers in
 * AccessControlTypeMap. The first 20 codewords are corrected and give the mode, which decides how
 * the rest are corrected and read. Modes 2 and 3 add postcode, country and service fields before
 * the text.
 */
package reader.maxicode;

import barcode.BarcodeFormat;
import barcode.DecodeHintType;
import luminance.ErrorFactory;
import barcode.NotFoundException;
import barcode.Reader;
import barcode.Result;
import barcode.ResultMetadataType;
import barcode.ResultPoint;

import bitmap.BinaryBitmap;

import codec.AccessControlTypeMap;

import common.BitMatrix;

import decoder.BitMatrixParser2;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.EnumMap;

public final class MaxiCodeReader implements Reader {

    public static final ResultPoint[] NO_POINTS = new ResultPoint[0];
    public final BitMatrixParser2 bitMatrixParser = new BitMatrixParser2(1);

    @Override
    public final Result decode(BinaryBitmap image, EnumMap hints)
            throws Z5.b_2, ErrorFactory, NotFoundException {
        if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            throw NotFoundException.INSTANCE;
        }

        BitMatrix bits = image.getBlackMatrix();

        // Bounding box of all set bits
        int left = bits.width;
        int top = bits.height;
        int right = -1;
        int bottom = -1;

        // Each 32-bit word is scanned and zero words are skipped. A word is searched for its
        // lowest or highest set bit only if it could move left or right. Example: word 2 holding
        // 0x110 has bits 4 and 8 set, which gives left 64 + 4 = 68 and right 64 + 8 = 72.
        for (int y = 0; y < bits.height; y++) {
            for (int x32 = 0; x32 < bits.rowSize; x32++) {
                int theBits = bits.bits[y * bits.rowSize + x32];
                if (theBits != 0) {
                    if (y < top) {
                        top = y;
                    }
                    if (y > bottom) {
                        bottom = y;
                    }
                    if (x32 * 32 < left) {
                        int bit = 0;
                        // Shifting left by 31 - bit keeps bits 0 to bit, so the loop stops at the
                        // lowest set bit. It ends because theBits is non-zero. The loop below
                        // finds the highest set bit the same way, with an unsigned right shift.
                        while ((theBits << (31 - bit)) == 0) {
                            bit++;
                        }
                        if (x32 * 32 + bit < left) {
                            left = x32 * 32 + bit;
                        }
                    }
                    if (x32 * 32 + 31 > right) {
                        int bit = 31;
                        while ((theBits >>> bit) == 0) {
                            bit--;
                        }
                        if (x32 * 32 + bit > right) {
                            right = x32 * 32 + bit;
                        }
                    }
                }
            }
        }

        if (right < left || bottom < top) {
            throw NotFoundException.INSTANCE;
        }

        int width = right - left + 1;
        int height = bottom - top + 1;

        // Sample the 30x33 module grid; odd rows are shifted by half a module
        int[] rows = new int[33];
        for (int y = 0; y < 33; y++) {
            // Row y is read at the centre of its band. Example: height 99 gives 3-pixel bands, so
            // y = 0 reads top + 49 / 33 = top + 1 and y = 1 reads top + 148 / 33 = top + 4.
            int iy = (height / 2 + y * height) / 33 + top;
            for (int x = 0; x < 30; x++) {
                // Odd rows add width / 2 before dividing by 30, which moves their samples half a
                // module right. Example: with width 90, x = 0 reads left + 1 on even rows and left
                // + 90 / 30 = left + 3 on odd rows.
                int ix = ((y & 1) * width / 2 + (width / 2 + x * width)) / 30 + left;
                if (bits.get(ix, iy)) {
                    // x is below 32, so x / 32 is 0 and the modules of row y sit in bits 0 to 29
                    // of rows[y].
                    rows[x / 32 + y] |= 1 << (x & 0x1f);
                }
            }
        }

        // Collect the sampled modules into 6-bit codewords
        byte[] codewords = new byte[144];
        for (int y = 0; y < 33; y++) {
            int[] bitNumberRow = AccessControlTypeMap.bitNumbers[y];
            for (int x = 0; x < 30; x++) {
                int bit = bitNumberRow[x];
                // A negative bit number marks a module that carries no codeword bit. Bit n goes to
                // codeword n / 6 at weight 1 << (5 - n % 6), so lower bit numbers are more
                // significant; bit 13 sets 0x10 in codeword 2.
                if (bit >= 0 && (rows[x / 32 + y] >>> (x & 0x1f) & 1) != 0) {
                    int index = bit / 6;
                    codewords[index] = (byte) ((byte) (1 << (5 - bit % 6)) | codewords[index]);
                }
            }
        }

        // The first 20 codewords are corrected before the mode is taken from the low four bits of
        // codeword 0, so the mode comes from corrected data.
        bitMatrixParser.correctErrors(codewords, 0, 10, 10, 0);
        int mode = codewords[0] & 0x0F;
        byte[] datawords;
        // Modes 2 to 4 correct from index 20 as 84 plus 40 codewords, and mode 5 as 68 plus 56;
        // both end at 144. Any other mode is rejected.
        switch (mode) {
            case 2:
            case 3:
            case 4:
                bitMatrixParser.correctErrors(codewords, 20, 84, 40, 1);
                bitMatrixParser.correctErrors(codewords, 20, 84, 40, 2);
                datawords = new byte[94];
                break;
            case 5:
                bitMatrixParser.correctErrors(codewords, 20, 68, 56, 1);
                bitMatrixParser.correctErrors(codewords, 20, 68, 56, 2);
                datawords = new byte[78];
                break;
            default:
                throw ErrorFactory.create();
        }

        // Datawords are codewords 0 to 9 followed by those from index 20, so 10 to 19 are skipped:
        // 10 + 84 = 94 or 10 + 68 = 78.
        System.arraycopy(codewords, 0, datawords, 0, 10);
        System.arraycopy(codewords, 20, datawords, 10, datawords.length - 10);

        StringBuilder result = new StringBuilder(144);

        switch (mode) {
            case 2:
            case 3:
                String postcode;
                if (mode == 2) {
                    int pc = AccessControlTypeMap.readValue(datawords, new byte[]{33, 34, 35, 36, 25, 26, 27, 28, 29, 30, 19, 20, 21, 22,
                            23, 24, 13, 14, 15, 16, 17, 18, 7, 8, 9, 10, 11, 12, 1, 2});
                    int pl = AccessControlTypeMap.readValue(datawords, new byte[]{39, 40, 41, 42, 31, 32});
                    // The pattern below has ten zeros, so a longer length is rejected. A length of
                    // 5 formats 1234 as 01234.
                    if (pl > 10) {
                        throw ErrorFactory.create();
                    }
                    DecimalFormat df = new DecimalFormat("0000000000".substring(0, pl));
                    postcode = df.format(pc);
                } else {
                    int pc = AccessControlTypeMap.readValue(datawords, new byte[]{39, 40, 41, 42, 31, 32});
                    postcode = "" +
                            AccessControlTypeMap.charTable[0].charAt(pc) +
                            AccessControlTypeMap.charTable[0].charAt(AccessControlTypeMap.readValue(datawords, new byte[]{33, 34, 35, 36, 25, 26})) +
                            AccessControlTypeMap.charTable[0].charAt(AccessControlTypeMap.readValue(datawords, new byte[]{27, 28, 29, 30, 19, 20})) +
                            AccessControlTypeMap.charTable[0].charAt(AccessControlTypeMap.readValue(datawords, new byte[]{21, 22, 23, 24, 13, 14})) +
                            AccessControlTypeMap.charTable[0].charAt(AccessControlTypeMap.readValue(datawords, new byte[]{15, 16, 17, 18, 7, 8})) +
                            AccessControlTypeMap.charTable[0].charAt(AccessControlTypeMap.readValue(datawords, new byte[]{9, 10, 11, 12, 1, 2}));
                }
                NumberFormat threeDigits = new DecimalFormat("000");
                String country = threeDigits.format(AccessControlTypeMap.readValue(datawords, new byte[]{53, 54, 43, 44, 45, 46, 47, 48, 37, 38}));
                String service = threeDigits.format(AccessControlTypeMap.readValue(datawords, new byte[]{55, 56, 57, 58, 59, 60, 49, 50, 51, 52}));
                result.append(AccessControlTypeMap.readText(10, 84, datawords));
                // When the text opens with the 7-character header [)> RS 01 GS, the fields are
                // inserted at index 9, two characters past the header. Otherwise they lead the
                // text. Each field ends with GS.
                if (result.toString().startsWith("[)>" + '\u001e' + "01" + '\u001d')) {
                    result.insert(9, postcode + '\u001d' + country + '\u001d' + service + '\u001d');
                } else {
                    result.insert(0, postcode + '\u001d' + country + '\u001d' + service + '\u001d');
                }
                break;
            case 4:
                // In every mode the two readText arguments add up to the dataword total: 10 + 84,
                // 1 + 93 and 1 + 77.
                result.append(AccessControlTypeMap.readText(1, 93, datawords));
                break;
            case 5:
                result.append(AccessControlTypeMap.readText(1, 77, datawords));
                break;
        }

        Result decoderResult = new Result(result.toString(), datawords, NO_POINTS, BarcodeFormat.MAXICODE);
        String ecLevel = String.valueOf(mode);
        if (ecLevel != null) {
            decoderResult.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return decoderResult;
    }

    @Override
    public final void reset() {
        // do nothing
    }
}
