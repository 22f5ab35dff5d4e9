package com.weldevel.vplayer.xc.model;

/** The Xtream Codes get_vod_info reply; the app reads its "info". */
public class MovieInfoResponse {
    /**
     * Gson leaves this null when the reply has no "info" object.
     */
    private MovieInfo info;

    public MovieInfo getInfo() {
        return info;
    }

    /** get_vod_info "info". */
    public static class MovieInfo {
        private String cover_big;
        private String genre;
        private String releasedate;
        private String youtube_trailer;
        private String tmdb_id;
        private String description;
        private String duration;
        /**
         * Both durations stay strings as sent, so parse duration_secs before using it as a number.
         */
        private String duration_secs;
        private String director;
        /**
         * A float here, but a string in MovieModel.rating. It is 0 when the key is absent.
         */
        private float rating;

        public String getCover_big() {
            return cover_big;
        }

        public String getGenre() {
            return genre;
        }

        public String getReleasedate() {
            return releasedate;
        }

        public String getYoutube_trailer() {
            return youtube_trailer;
        }

        public String getTmdb_id() {
            return tmdb_id;
        }

        public String getDescription() {
            return description;
        }

        public String getDuration() {
            return duration;
        }

        public String getDuration_secs() {
            return duration_secs;
        }

        public String getDirector() {
            return director;
        }

        public float getRating() {
            return rating;
        }
    }
}
