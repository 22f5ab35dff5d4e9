package utils;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /** A portal playlist URL becomes the portal address and its load URL, as MainActivity.openPlaylist builds them. */
    @Test
    public void portalUrlIsReducedToTheHostAndNormalised() {
        String portal = AppUtils.normalizePortalUrl(AppUtils.trimUrl(" portal.example:8080/stalker_portal/c/ "));
        assertEquals("http://portal.example:8080/", portal);
        // The MAC after the portal is dropped; the load URL is portal.php at the portal root.
        assertEquals("http://portal.example:8080/portal.php", AppUtils.buildLoadUrl(portal + "00:1A:79:00:00:01"));
    }

    /** Xtream EPG titles come Base64-encoded (UTF-8). */
    @Test
    public void epgTitlesAreDecodedFromBase64() {
        String title = "Tagesschau – 20 Uhr";
        // Base64.DEFAULT ends with a line break, which decodeText must accept.
        String encoded = Base64.encodeToString(title.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        assertEquals(title, AppUtils.decodeText(encoded));
    }
}
