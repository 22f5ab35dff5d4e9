/*
 * Decodes a MaxiCode symbol that is assumed to fill the binarised image, since no locator step is
 * run. It finds the bounding box of all black pixels and samples a 30 by 33 module grid inside it,
 * shifting odd rows by half a module. That grid goes to ZXing's MaxiCode Decoder. The result has
 * no result points and carries the error-correction level as metadata when there is one. The
 * reader keeps no per-call state, so reset has nothing to clear.
 */
package app.maxicode;

import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.FormatException;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.maxicode.decoder.Decoder;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.BinaryBitmap;

import java.util.Map;

/**
 * This implementation can decode a MaxiCode that fills an image.
 */
public final class MaxiCodeDecoder implements Reader {

    /**
     * Shared empty array, because no symbol corner positions are found.
     */
    public static final ResultPoint[] EMPTY_POINTS = new ResultPoint[0];

    public final Decoder decoder;

    public MaxiCodeDecoder() {
        decoder = new Decoder();
    }

    /**
     * Locates and decodes a MaxiCode in an image.
     *
     * @return the decoded result
     * @throws NotFoundException if a MaxiCode cannot be found
     * @throws FormatException if a MaxiCode cannot be decoded
     * @throws ChecksumException if error correction fails
     */
    @Override
    public Result decode(BinaryBitmap image) throws ChecksumException,
            FormatException, NotFoundException {
        // Decoding without hints passes null to the hinted overload.
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
            throws ChecksumException, FormatException, NotFoundException {
        // Note that MaxiCode does not support detection yet

        // Information not extracted by 'detecting' code, so we start with whole image assuming a
        // 30x33 grid
        BitMatrix bitMatrix = image.getBlackMatrix();
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        // The minimums start past the image and the maximums at -1, so any black pixel narrows
        // both; with no black pixel, max stays below min.
        int minX = width;
        int minY = height;
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < bitMatrix.getHeight(); y++) {
            for (int word = 0; word < bitMatrix.getRowSize(); word++) {
                // Each int holds 32 pixels of the row: bit k of word w is pixel w*32 + k.
                int theBits = bitMatrix.getRow(y, null).getBitArray()[word];
                if (theBits != 0) {
                    // this word has some bits set
                    if (y < minY) {
                        minY = y;
                    }
                    if (y > maxY) {
                        maxY = y;
                    }
                    // The first pixel covered by this word, e.g. word 2 starts at x = 64.
                    int startX = word << 5;
                    if (startX < minX) {
                        int k = 0;
                        // Shifting left by 31-k keeps only bits 0..k, so the first k that gives a
                        // nonzero value is the lowest set bit. For theBits = 8, k = 0..2 give 0
                        // and k = 3 does not. The loop ends because theBits is nonzero.
                        while ((theBits << (31 - k)) == 0) {
                            k++;
                        }
                        if ((startX + k) < minX) {
                            minX = startX + k;
                        }
                    }
                    if ((startX + 31) > maxX) {
                        int k = 31;
                        // The unsigned shift finds the highest set bit: for theBits = 8, k = 31..4
                        // give 0 and k = 3 stops.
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
            // The rectangle is {left, top, width, height}; the +1 counts both edge pixels.
            enclosingRectangle = new int[] { minX, minY, maxX - minX + 1, maxY - minY + 1 };
        } else {
            enclosingRectangle = null;
        }
        // An image with no black pixel has no rectangle and is reported as not found.
        if (enclosingRectangle == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        int left = enclosingRectangle[0];
        int top = enclosingRectangle[1];
        int width1 = enclosingRectangle[2];
        int height1 = enclosingRectangle[3];

        // Now just read off the bits
        BitMatrix bits = new BitMatrix(30, 33);
        for (int y = 0; y < 33; y++) {
            // Samples the centre of module row y: with height1 = 66, row 0 reads iy = top + 1 and
            // row 1 reads top + 3.
            int iy = top + (y * height1 + height1 / 2) / 33;
            for (int x = 0; x < 30; x++) {
                // Odd rows move half a module right to follow the hexagonal layout: with width1 =
                // 60, x = 0 reads left + 1 in row 0 and left + 2 in row 1.
                int ix = left + (x * width1 + width1 / 2 + (y & 0x01) * width1 / 2) / 30;
                if (bitMatrix.get(ix, iy)) {
                    bits.set(x, y);
                }
            }
        }

        // Format and checksum errors from the decoder propagate to the caller unchanged.
        DecoderResult decoderResult = decoder.decode(bits, hints);

        String ecLevel = decoderResult.getECLevel();

        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), EMPTY_POINTS, BarcodeFormat.MAXICODE);
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }

        return result;
    }

    @Override
    public void reset() {
        // do nothing
    }
}
