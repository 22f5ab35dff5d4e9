package playlist;

/** One entry of an M3U playlist: the #EXTINF attributes and title, and the stream URL. */
public class PlaylistItem {
    /**
     * Public fields with no defaults; any field left unset stays null.
     */
    public String name;
    public String logo;
    public String group;
    public String tvgId;
    public String url;
}
