package app.util;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;

/**
 * Request signing and payload codec for the maker's server (the name is historical), and the
 * subtitle service's URLs. The payload is the app's own protocol: the request body is
 * {"data": encrypt(P)}, where P is the Base64 of the JSON with noise put in at position k, followed
 * by encodeNumber(k) and encodeNumber(noise length); a reader cuts the noise out and decodes the rest.
 */
public final class SubtitleUrls {

    /** Base address of the subtitle service (setting `subtitle_server`), read at start by PurpleApp. */
    public static String subtitleServer;

    private static final String NOISE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private SubtitleUrls() {
    }

    /** Signature header value: Base64 of the SHA-256 digest of the text. */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the value on one line, as a header value needs.
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    /** Sixth header value: the text in Base64. */
    public static String encodeBase(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * length 0 gives an empty string, which encode uses when the noise length comes out 0.
     */
    public static String randomString(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(NOISE_CHARS.charAt(random.nextInt(NOISE_CHARS.length())));
        }
        return sb.toString();
    }

    /** Noise position and length (both below 100) as two digits, so a reader finds them at the payload's end. */
    public static String encodeNumber(int number) {
        // Locale.US gives ASCII digits whatever the device locale, and %02d pads 5 to "05",
        // keeping the tail four characters long.
        return String.format(Locale.US, "%02d", number);
    }

    public static String encrypt(String payload) {
        return Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decrypt(String data) {
        // DEFAULT decoding also accepts line breaks. Text that is not Base64 makes Base64.decode
        // throw IllegalArgumentException.
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /** The request body for a payload: {"data": encrypt(payload)}. */
    public static JSONObject toJson(String payload) {
        JSONObject body = new JSONObject();
        try {
            body.put("data", encrypt(payload));
        } catch (JSONException ignored) {
        }
        return body;
    }

    // The keys and values as JSON in Base64, with 0-19 noise characters put in at a position of at
    // most 42, then the position and the noise length.
    private static String encode(String... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            // Keys and values alternate; an odd count makes the last keysAndValues[i + 1] throw
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        String encoded = Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        int noiseLength = new Random().nextInt(20);
        // The cap of 42 keeps the position within two digits. nextInt needs a positive bound,
        // which holds because even "{}" encodes to four characters.
        int splitAt = Math.min(new Random().nextInt(encoded.length()), 42);
        // Example: "ABCDEFGH" with split 5 and noise "xyz" gives "ABCDE" + "xyz" + "FGH" + "05" +
        // "03".
        return encoded.substring(0, splitAt) + randomString(noiseLength) + encoded.substring(splitAt)
                + encodeNumber(splitAt) + encodeNumber(noiseLength);
    }

    /** Playlist add (empty playlistId) or edit. */
    public static String buildPlaylistData(String macAddress, String playlistId, String name, String url, String type, String appType) {
        return encode("mac_address", macAddress, "playlist_id", playlistId, "name", name, "url", url, "type", type, "app_type", appType);
    }

    /** Parent-control sync. */
    public static String buildSyncData(String macAddress, String deviceKey, String appType, String version) {
        return encode("mac_address", macAddress, "device_key", deviceKey, "app_type", appType, "version", version);
    }

    /** Parental password change. */
    public static String buildPayload(String macAddress, String parentControl, String deviceKey, String version) {
        return encode("mac_address", macAddress, "parent_control", parentControl, "device_key", deviceKey, "version", version);
    }

    /** Address of the service's login (the token the downloads send). */
    public static String forLogin() {
        // subtitleServer must be set first; otherwise string concatenation puts "null" in front of
        // the path.
        return subtitleServer + "/login";
    }

    /** Download address of a subtitle file. */
    public static String forFile(int fileId) {
        return subtitleServer + "/download?file_id=" + fileId;
    }

    // The same calls under the other names the callers use.
    public static String buildPayload(String macAddress, String playlistId, String name, String url, String type, String appType) {
        return buildPlaylistData(macAddress, playlistId, name, url, type, appType);
    }
    /**
     * A one-argument call resolves to this overload, not the private varargs encode, because Java
     * picks a non-varargs match first.
     */
    public static String encode(String text) {
        return hash(text);
    }
    public static String encodeInfo(String text) {
        return encodeBase(text);
    }
    public static String encodeKey(String text) {
        return hash(text);
    }
    public static String encodeSignature(String text) {
        return encodeBase(text);
    }
    public static String encodeToken(String text) {
        return hash(text);
    }
    public static JSONObject fetchJson(String payload) {
        return toJson(payload);
    }
    public static String hashString(String text) {
        return hash(text);
    }
}
