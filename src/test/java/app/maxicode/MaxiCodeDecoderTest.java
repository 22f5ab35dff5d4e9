package app.maxicode;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.Test;

public class MaxiCodeDecoderTest {
    @Test
    public void decodesAMode4SymbolFillingTheImage() throws Exception {
        // Mode 4, "HELLO" in code set A, padded (33 = PAD); 10+10 primary, 2 x (42+20) secondary codewords.
        int[] cw = new int[144];
        // Every codeword not overwritten below keeps 33, the pad value, so the message ends after
        // HELLO.
        Arrays.fill(cw, 33);
        // The first codeword is the mode (4), then H, E, L, L, O as code set A values 8, 5, 12,
        // 12, 15.
        int[] text = {4, 8, 5, 12, 12, 15};
        System.arraycopy(text, 0, cw, 0, text.length);
        ReedSolomonEncoder rs = new ReedSolomonEncoder(GenericGF.MAXICODE_FIELD_64);
        int[] primary = Arrays.copyOf(cw, 20);
        // The encoder overwrites the last 10 of the 20 with check codewords computed over the
        // first 10.
        rs.encode(primary, 10);
        System.arraycopy(primary, 0, cw, 0, 20);
        // The secondary codewords are interleaved. Half 0 takes the even offsets from 20 and half
        // 1 the odd ones, so the last index is 20 + 2*61 + 1 = 143.
        for (int half = 0; half < 2; half++) {
            int[] block = new int[62];
            for (int j = 0; j < 42; j++) block[j] = cw[20 + 2 * j + half];
            rs.encode(block, 20);
            for (int j = 42; j < 62; j++) cw[20 + 2 * j + half] = block[j];
        }
        // Module (x, y) -> pixel (2x + 1 + (y & 1), 2y + 1) of a 60x66 image, ZXing's bit layout table.
        Field f = Class.forName("com.google.zxing.maxicode.decoder.BitMatrixParser").getDeclaredField("BITNR");
        // BITNR is private in ZXing, so it is read by reflection.
        f.setAccessible(true);
        int[][] bitnr = (int[][]) f.get(null);
        int[] pixels = new int[60 * 66];
        Arrays.fill(pixels, 0xFFFFFFFF);
        // Pixel 59 is the top-right corner and 65*60 the bottom-left corner.
        pixels[59] = pixels[65 * 60] = 0xFF000000; // corners that fix the enclosing rectangle
        for (int y = 0; y < 33; y++) {
            for (int x = 0; x < 30; x++) {
                int n = bitnr[y][x];
                // Bit n is bit 5 - n%6 of codeword n/6, most significant first. Modules with a
                // negative entry carry no codeword bit and stay white.
                if (n >= 0 && ((cw[n / 6] >> (5 - n % 6)) & 1) != 0) {
                    // Odd rows sit one pixel further right, giving the hexagonal offset.
                    pixels[(2 * y + 1) * 60 + 2 * x + 1 + (y & 1)] = 0xFF000000;
                }
            }
        }
        BinaryBitmap image = new BinaryBitmap(new GlobalHistogramBinarizer(new RGBLuminanceSource(60, 66, pixels)));

        Result result = new MaxiCodeDecoder().decode(image);
        assertEquals("HELLO", result.getText());
        // The mode is read back through the error-correction-level metadata.
        assertEquals("4", result.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
    }
}
