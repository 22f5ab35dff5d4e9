package loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import playlist.PlaylistItem;

/**
 * Downloads an M3U playlist and parses its #EXTINF entries (run off the main thread). A playlist
 * that cannot be downloaded gives an empty list, which the loader reports as wrong user data.
 */
public final class M3uLoader implements Callable<Object> {

    /**
     * name="value" pairs. Names take letters, digits, underscore and hyphen, and a value cannot
     * hold a double quote.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    public final String url;

    public M3uLoader(String url) {
        this.url = url;
    }

    @Override
    public Object call() {
        // A new client for each load. try-with-resources closes the response and its body.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return new ArrayList<PlaylistItem>();
            }
            return parse(response.body().charStream());
        } catch (IOException | IllegalArgumentException e) {
            // Request.Builder throws IllegalArgumentException on a malformed URL. Like a network
            // error, it gives an empty list.
            return new ArrayList<PlaylistItem>();
        }
    }

    /** "#EXTINF:-1 tvg-id=".." tvg-logo=".." group-title="..",Title" followed by the stream URL. */
    public static List<PlaylistItem> parse(Reader reader) throws IOException {
        List<PlaylistItem> items = new ArrayList<>();
        BufferedReader lines = new BufferedReader(reader);
        PlaylistItem item = null;
        String line;
        while ((line = lines.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("#EXTINF")) {
                item = new PlaylistItem();
                // The title follows the first comma after the last attribute.
                int lastQuote = line.lastIndexOf('"');
                // Searching from the last quote skips commas inside attribute values. Example:
                // #EXTINF:-1 group-title="A,B",News gives the name "News". With no quote the
                // search starts at 0.
                int comma = line.indexOf(',', Math.max(lastQuote, 0));
                item.name = comma < 0 ? "" : line.substring(comma + 1).trim();
                // Attributes are read only from the part before that comma, so a title with
                // key="value" text is not parsed as attributes.
                Matcher m = ATTRIBUTE.matcher(comma < 0 ? line : line.substring(0, comma));
                while (m.find()) {
                    String key = m.group(1).toLowerCase();
                    if (key.equals("tvg-logo")) {
                        item.logo = m.group(2);
                    } else if (key.equals("group-title")) {
                        item.group = m.group(2);
                    } else if (key.equals("tvg-id")) {
                        item.tvgId = m.group(2);
                    } else if (key.equals("tvg-name") && item.name.isEmpty()) {
                        // tvg-name fills in only when the line has no title after its comma.
                        item.name = m.group(2);
                    }
                }
            } else if (!line.isEmpty() && !line.startsWith("#") && item != null) {
                // The first non-comment line after an #EXTINF is its URL. A URL with no pending
                // #EXTINF is dropped. An #EXTINF replaced by the next one before any URL is lost.
                item.url = line;
                items.add(item);
                // Reset so a later stray line cannot reuse this entry.
                item = null;
            }
        }
        return items;
    }
}
