package decoder;

import java.nio.charset.StandardCharsets;

/**
 * Hands back the bytes it is given as UTF-8 text. The strings the app hides are not decoded: their
 * byte arrays are empty in this tree, so the constants built from them stay empty.
 */
public final class StringDecoder {

    /**
     * bytes must not be null. Malformed UTF-8 becomes U+FFFD instead of throwing.
     */
    public static String decode(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
