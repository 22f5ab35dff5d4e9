package app.maxicode;

import barcode.BarcodeNotFoundException;
import barcode.BarcodeReader;
import barcode.BarcodeType;
import barcode.ChecksumFailedException;
import barcode.DecodeHint;
import barcode.DecodeResult;
import barcode.DetectedPoint;
import barcode.InvalidFormatException;
import barcode.ResultMetadataKey;
import common.BitGrid;
import data.ErrorCorrector;
import decoding.MessageParser;
import media.ImageLoader;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Map;
import java.util.Objects;

/**
 * This implementation can decode a MaxiCode that fills an image.
 */
public final class MaxiCodeDecoder implements BarcodeReader {

    public static final DetectedPoint[] EMPTY_POINTS = new DetectedPoint[0];

    public final ErrorCorrector rsDecoder;

    public MaxiCodeDecoder() {
        rsDecoder = new ErrorCorrector(5);
    }

    /**
     * Locates and decodes a MaxiCode in an image.
     *
     * @return the decoded result
     * @throws BarcodeNotFoundException if a MaxiCode cannot be found
     * @throws InvalidFormatException if a MaxiCode cannot be decoded
     * @throws ChecksumFailedException if error correction fails
     */
    @Override
    public DecodeResult decode(androidx.appcompat.widget.k_2 image) throws ChecksumFailedException,
            InvalidFormatException, BarcodeNotFoundException {
        return decode(image, null);
    }

    @Override
    public DecodeResult decode(androidx.appcompat.widget.k_2 image, Map<DecodeHint, ?> hints)
            throws ChecksumFailedException, InvalidFormatException, BarcodeNotFoundException {
        // Note that MaxiCode does not support detection yet

        // Information not extracted by 'detecting' code, so we start with whole image assuming a
        // 30x33 grid
        BitGrid bitMatrix = image.b();
        int width = bitMatrix.width;
        int height = bitMatrix.height;
        int minX = width;
        int minY = height;
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < bitMatrix.height; y++) {
            for (int word = 0; word < bitMatrix.rowSize; word++) {
                int theBits = bitMatrix.bits[bitMatrix.rowSize * y + word];
                if (theBits != 0) {
                    // this word has some bits set
                    if (y < minY) {
                        minY = y;
                    }
                    if (y > maxY) {
                        maxY = y;
                    }
                    // For example, word 2 starts at x = 64.
                    int startX = word << 5;
                    if (startX < minX) {
                        // Counts up from bit 0 to the lowest set bit; the loop ends because
                        // theBits is non-zero.
                        int k = 0;
                        while ((theBits << (31 - k)) == 0) {
                            k++;
                        }
                        if ((startX + k) < minX) {
                            minX = startX + k;
                        }
                    }
                    if ((startX + 31) > maxX) {
                        // Counts down from bit 31 to the highest set bit; again bounded because
                        // theBits is non-zero.
                        int k = 31;
                        while ((theBits >>> k) == 0) {
                            k--;
                        }
                        if ((startX + k) > maxX) {
                            maxX = startX + k;
                        }
                    }
                }
            }
        }
        int[] enclosingRectangle;
        if (maxX >= minX && maxY >= minY) {
            enclosingRectangle = new int[] { minX, minY, maxX - minX + 1, maxY - minY + 1 };
        } else {
            enclosingRectangle = null;
        }
        // An image with no set pixels gives no rectangle and is reported as not found.
        if (enclosingRectangle == null) {
            throw BarcodeNotFoundException.INSTANCE;
        }

        int left = enclosingRectangle[0];
        int top = enclosingRectangle[1];
        int width1 = enclosingRectangle[2];
        int height1 = enclosingRectangle[3];

        // Now just read off the bits
        int[] bits = new int[33];
        // Samples a 30x33 grid at cell centres; odd rows shift half a cell right to follow the
        // staggered rows.
        for (int y = 0; y < 33; y++) {
            // For example, with height1 = 66, row 0 samples y = top + 1 and row 1 samples y = top
            // + 3.
            int iy = top + (y * height1 + height1 / 2) / 33;
            for (int x = 0; x < 30; x++) {
                int ix = left + (x * width1 + width1 / 2 + (y & 0x01) * width1 / 2) / 30;
                if (bitMatrix.get(ix, iy)) {
                    // 30 columns fit in one int, so each row uses one int and x / 32 is always 0.
                    bits[y * 1 + (x / 0x20)] |= 1 << (x & 0x1F);
                }
            }
        }

        ErrorCorrector rsDecoder = this.rsDecoder;
        Objects.requireNonNull(rsDecoder);

        // Build a bytemap of the image
        byte[] codewords = new byte[144];
        for (int y = 0; y < 33; y++) {
            // Entries below zero in the table hold no codeword bit and are skipped.
            int[] nibbleMap = ImageLoader.maxiCodeBitTable[y];
            for (int x = 0; x < 30; x++) {
                int nibble = nibbleMap[x];
                if (nibble >= 0) {
                    boolean b = ((bits[y * 1 + (x / 0x20)] >>> (x & 0x1F)) & 1) != 0;
                    if (b) {
                        // Each codeword takes 6 bits, most significant first; for example, bit 7
                        // sets 1 << 4 in codeword 1.
                        codewords[nibble / 6] |= 1 << (5-(nibble % 6));
                    }
                }
            }
        }

        // The first 20 codewords are corrected first because the mode in codeword 0 selects how
        // the rest are corrected.
        rsDecoder.correctErrors(codewords, 0, 10, 10, 0);
        int mode = codewords[0] & 0x0F;

        byte[] datawords;
        switch (mode) {
            case 2:
            case 3:
            case 4:
                // The two calls use the last argument 1 and 2 over the same range, covering the
                // two interleaved halves of the secondary block.
                rsDecoder.correctErrors(codewords, 20, 84, 40, 1);
                rsDecoder.correctErrors(codewords, 20, 84, 40, 2);
                datawords = new byte[94];
                break;
            case 5:
                rsDecoder.correctErrors(codewords, 20, 68, 56, 1);
                rsDecoder.correctErrors(codewords, 20, 68, 56, 2);
                datawords = new byte[78];
                break;
            default:
                throw InvalidFormatException.getInstance();
        }

        // The data words are the first 10 codewords plus the data part from codeword 20 on; the 10
        // codewords after them are skipped.
        System.arraycopy(codewords, 0, datawords, 0, 10);
        System.arraycopy(codewords, 20, datawords, 10, datawords.length - 10);

        String text = getResultMetadata(mode, datawords);

        // The mode number is reported as the error correction level.
        String ecLevel = String.valueOf(mode);

        DecodeResult result = new DecodeResult(text, datawords, EMPTY_POINTS, BarcodeType.MAXICODE);
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataKey.ERROR_CORRECTION_LEVEL, ecLevel);
        }

        return result;
    }

    @Override
    public void reset() {
        // do nothing
    }

    private static String getResultMetadata(int mode, byte[] datawords) {
        StringBuilder sb = new StringBuilder(144);
        switch (mode) {
            case 2:
            case 3:
                String postCode;
                if (mode == 2) {
                    int pc = MessageParser.readInt(datawords,
                            new byte[]{33, 34, 35, 36, 25, 26, 27, 28, 29, 30, 19, 20, 21, 22,
                                    23, 24, 13, 14, 15, 16, 17, 18, 7, 8, 9, 10, 11, 12, 1, 2});
                    // The length field picks how many leading zeros the postcode is padded to, at
                    // most 10.
                    NumberFormat df = new DecimalFormat("0000000000".substring(0,
                            MessageParser.readInt(datawords, new byte[]{39, 40, 41, 42, 31, 32})));
                    postCode = df.format(pc);
                } else {
                    char[] chars = new char[6];
                    String[] sets = MessageParser.CHARACTER_SETS;
                    chars[0] = sets[0].charAt(MessageParser.readInt(datawords, new byte[]{39, 40, 41, 42, 31, 32}));
                    chars[1] = sets[0].charAt(MessageParser.readInt(datawords, new byte[]{33, 34, 35, 36, 25, 26}));
                    chars[2] = sets[0].charAt(MessageParser.readInt(datawords, new byte[]{27, 28, 29, 30, 19, 20}));
                    chars[3] = sets[0].charAt(MessageParser.readInt(datawords, new byte[]{21, 22, 23, 24, 13, 14}));
                    chars[4] = sets[0].charAt(MessageParser.readInt(datawords, new byte[]{15, 16, 17, 18, 7, 8}));
                    chars[5] = sets[0].charAt(MessageParser.readInt(datawords, new byte[]{9, 10, 11, 12, 1, 2}));
                    postCode = String.valueOf(chars);
                }
                DecimalFormat threeDigits = new DecimalFormat("000");
                String country = threeDigits.format(
                        MessageParser.readInt(datawords, new byte[]{53, 54, 43, 44, 45, 46, 47, 48, 37, 38}));
                String service = threeDigits.format(
                        MessageParser.readInt(datawords, new byte[]{55, 56, 57, 58, 59, 60, 49, 50, 51, 52}));
                sb.append(MessageParser.readMessage(datawords, 10, 84));
                // When the message starts with that header, the postcode, country and service
                // fields go after its 9 characters instead of at the start.
                if (sb.toString().startsWith("[)>\u001E01\u001D")) {
                    sb.insert(9, postCode + '\u001D' + country + '\u001D' + service + '\u001D');
                } else {
                    sb.insert(0, postCode + '\u001D' + country + '\u001D' + service + '\u001D');
                }
                break;
            case 4:
                sb.append(MessageParser.readMessage(datawords, 1, 93));
                break;
            case 5:
                sb.append(MessageParser.readMessage(datawords, 1, 77));
                break;
        }
        return sb.toString();
    }
}
