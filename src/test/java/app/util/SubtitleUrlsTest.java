package app.util;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The maker-server body the app sends must decode back as the stand-in reads it (DECISIONS.md, "core"). */
@RunWith(RobolectricTestRunner.class)
public class SubtitleUrlsTest {

    @Test
    public void playlistPayloadDecodesBackToItsFields() throws Exception {
        String payload = SubtitleUrls.buildPlaylistData("00:1a:79:00:00:01", "", "My list",
                "http://127.0.0.1:8080/get.php?username=u&password=p", "xc", "vu");
        JSONObject body = SubtitleUrls.toJson(payload);

        // The decrypted text ends in four digits. The first two give the split offset and the last
        // two the number of noise characters inserted there. The rest is Base64 of the JSON.
        String p = SubtitleUrls.decrypt(body.getString("data"));
        int splitAt = Integer.parseInt(p.substring(p.length() - 4, p.length() - 2));
        int noise = Integer.parseInt(p.substring(p.length() - 2));
        String b = p.substring(0, p.length() - 4);
        // A tail of "0503" means splitAt 5 and noise 3, so the characters at 5, 6 and 7 are
        // dropped.
        b = b.substring(0, splitAt) + b.substring(splitAt + noise);
        JSONObject json = new JSONObject(new String(Base64.decode(b, Base64.DEFAULT), StandardCharsets.UTF_8));

        assertEquals("00:1a:79:00:00:01", json.getString("mac_address"));
        // The playlist_id key is present even when its value is empty.
        assertEquals("", json.getString("playlist_id"));
        assertEquals("My list", json.getString("name"));
        assertEquals("http://127.0.0.1:8080/get.php?username=u&password=p", json.getString("url"));
        assertEquals("xc", json.getString("type"));
        assertEquals("vu", json.getString("app_type"));
    }
}
