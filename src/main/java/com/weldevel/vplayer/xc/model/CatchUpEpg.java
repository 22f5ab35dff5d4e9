package com.weldevel.vplayer.xc.model;

/**
 * One programme of the Xtream Codes EPG (get_simple_data_table "epg_listings"): title and
 * description are base64, start/end "yyyy-MM-dd HH:mm:ss" in the server's time, the timestamps
 * unix seconds.
 */
public class CatchUpEpg {
    private int epg_id;
    private String title;
    private String description;
    private String start;
    private String end;
    private long start_timestamp;
    private long stop_timestamp;
    private int now_playing;
    private int has_archive;

    public int getEpg_id() {
        return epg_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStart() {
        return start;
    }

    /** The full EPG list (FullEpgFragment) marks a date header row with epg_id Integer.MAX_VALUE. */
    public void setEpg_id(int epg_id) {
        this.epg_id = epg_id;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public long getStart_timestamp() {
        return start_timestamp;
    }

    public int getNow_playing() {
        return now_playing;
    }

    public int getHas_archive() {
        return has_archive;
    }

    /** How much of the programme has passed now, 0 to 100. */
    public int getProgress() {
        // Unix seconds, to match start_timestamp and stop_timestamp.
        long now = System.currentTimeMillis() / 1000;
        // A stop time at or before the start gives 0, which also avoids dividing by zero.
        if (stop_timestamp <= start_timestamp || now <= start_timestamp) {
            return 0;
        }
        if (now >= stop_timestamp) {
            return 100;
        }
        // Multiplying before dividing keeps small fractions. For example, start 1000, stop 4600,
        // now 2800 gives 1800 * 100 / 3600 = 50.
        return (int) ((now - start_timestamp) * 100 / (stop_timestamp - start_timestamp));
    }

    /**
     * The catch-up address of this programme:
     * host/timeshift/user/password/minutes/yyyy-MM-dd:HH-mm/streamId.format.
     */
    public String getUrl(String host, String username, String password, String streamId, String format) {
        // Whole minutes, rounded down. For example, 5430 s gives 90.
        long minutes = (stop_timestamp - start_timestamp) / 60;
        // "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd:HH-mm". A start shorter than 16 characters
        // throws StringIndexOutOfBoundsException.
        String startTime = start.substring(0, 10) + ":" + start.substring(11, 13) + "-" + start.substring(14, 16);
        return host + "/timeshift/" + username + "/" + password + "/" + minutes + "/" + startTime + "/" + streamId + "." + format;
    }
}
