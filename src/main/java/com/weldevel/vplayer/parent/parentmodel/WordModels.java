package com.weldevel.vplayer.parent.parentmodel;

/**
 * The UI words of one language, read from assets/languages.json (LanguageModel.words).
 * The JSON key of each word is its field name.
 */
public class WordModels {
    /**
     * No setters: every word comes only from parsing languages.json, and a word missing from one
     * language is null there.
     */
    private String account;
    private String add_m3u;
    private String add_playlist;
    private String add_to_favorite;
    private String all;
    private String all_episodes;
    private String app_status;
    private String audio_track;
    private String auto_update_2day;
    private String auto_update_everyday;
    private String auto_update_everytime;
    private String automatic;
    private String cancel;
    private String cant_add_this_movie;
    private String cast;
    private String catch_up;
    private String change_language;
    private String change_playlist;
    private String change_theme;
    private String channel_added_to_fav;
    private String channel_removed_from_fav;
    private String channels;
    private String clear_history;
    private String clear_history_channels;
    private String clear_history_movies;
    private String clear_history_series;
    private String date_added;
    private String days;
    private String delete_playlist;
    private String deselect_all;
    private String device_key;
    private String director;
    private String duration;
    private String enter_m3u;
    private String epg;
    private String exit;
    private String exit_description;
    private String expire_date;
    private String external_player;
    private String favorite;
    private String favorite_channels;
    private String groups;
    private String hide_category;
    private String hide_live_category;
    private String hide_series_category;
    private String hide_vod_category;
    private String horizontal_theme;
    private String install_external_player;
    private String last_added_movies;
    private String live_stream_format;
    private String live_tv;
    private String mac_address;
    private String movies;
    private String mx_player;
    private String next_channel;
    private String no;
    private String no_audio;
    private String no_channels;
    private String no_connection;
    /**
     * The JSON key is spelled exactly as this field; renaming it needs the same change in
     * languages.json.
     */
    private String no_epg_avaliable;
    private String no_episode;
    private String no_information;
    private String no_movies;
    private String no_playlist_description;
    private String no_recently_movies;
    private String no_recently_series;
    private String no_series;
    private String no_trailer;
    private String ok;
    private String order_by_added;
    private String order_by_number;
    private String order_by_rating;
    private String parent_control;
    private String parent_control_off;
    private String parent_control_on;
    private String parent_pass_changed;
    private String password;
    private String pin_incorrect;
    private String play;
    private String playback_description;
    private String playlist_expire_date;
    private String playlist_is_loading;
    private String playlist_is_not_working;
    private String playlist_name;
    private String playlist_protected;
    private String playlist_reloaded_successfully;
    private String port;
    private String portrait_theme;
    private String previous_channel;
    private String put_host;
    private String put_m3u_url;
    private String put_name;
    private String put_password;
    private String put_pin_code;
    private String put_username;
    private String recent_channels_removed;
    private String recently_viewed;
    private String remove_favorites;
    private String resolution;
    private String search;
    /**
     * These four keys are camelCase in the JSON, unlike the others.
     */
    private String searchCategory;
    private String searchChannels;
    private String searchMovies;
    private String searchSeries;
    private String see_all;
    private String select;
    private String select_all;
    private String series;
    private String settings;
    private String sort_a_z;
    private String sort_z_a;
    private String stop_playback;
    private String str_choose_group;
    private String str_edit_playlist;
    private String str_more_episodes;
    private String str_playlist_uploaded_successfully;
    private String str_restart;
    private String str_update_playlist;
    private String str_yes;
    private String string_default;
    private String sub_remaining;
    private String subtitle;
    private String subtitle_settings;
    private String time_format;
    private String to_add_manage;
    private String to_continue;
    private String trailer;
    private String trial_ended;
    private String tv_mac_expired;
    private String user_incorrect;
    private String username;
    private String via_website;
    private String vlc_player;
    private String want_delete_playlist;
    private String want_external_player;
    private String xtreme_codes;
    /**
     * A Java name cannot start with a digit, so the JSON keys keep the leading underscore:
     * "_12_hour_format", "_24_hour_format".
     */
    private String _12_hour_format;
    private String _24_hour_format;

    public String getAccount() {
        return account;
    }

    public String getAdd_m3u() {
        return add_m3u;
    }

    public String getAdd_playlist() {
        return add_playlist;
    }

    public String getAdd_to_favorite() {
        return add_to_favorite;
    }

    public String getAll() {
        return all;
    }

    public String getAll_episodes() {
        return all_episodes;
    }

    public String getApp_status() {
        return app_status;
    }

    public String getAudio_track() {
        return audio_track;
    }

    public String getAuto_update_2day() {
        return auto_update_2day;
    }

    public String getAuto_update_everyday() {
        return auto_update_everyday;
    }

    public String getAuto_update_everytime() {
        return auto_update_everytime;
    }

    public String getAutomatic() {
        return automatic;
    }

    public String getCancel() {
        return cancel;
    }

    public String getCant_add_this_movie() {
        return cant_add_this_movie;
    }

    public String getCast() {
        return cast;
    }

    public String getCatch_up() {
        return catch_up;
    }

    public String getChange_language() {
        return change_language;
    }

    public String getChange_playlist() {
        return change_playlist;
    }

    public String getChange_theme() {
        return change_theme;
    }

    public String getChannel_added_to_fav() {
        return channel_added_to_fav;
    }

    public String getChannel_removed_from_fav() {
        return channel_removed_from_fav;
    }

    public String getChannels() {
        return channels;
    }

    public String getClear_history() {
        return clear_history;
    }

    public String getClear_history_channels() {
        return clear_history_channels;
    }

    public String getClear_history_movies() {
        return clear_history_movies;
    }

    public String getClear_history_series() {
        return clear_history_series;
    }

    public String getDate_added() {
        return date_added;
    }

    public String getDays() {
        return days;
    }

    public String getDelete_playlist() {
        return delete_playlist;
    }

    public String getDeselect_all() {
        return deselect_all;
    }

    public String getDevice_key() {
        return device_key;
    }

    public String getDirector() {
        return director;
    }

    public String getDuration() {
        return duration;
    }

    public String getEnter_m3u() {
        return enter_m3u;
    }

    public String getEpg() {
        return epg;
    }

    public String getExit() {
        return exit;
    }

    public String getExit_description() {
        return exit_description;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public String getExternal_player() {
        return external_player;
    }

    public String getFavorite() {
        return favorite;
    }

    public String getFavorite_channels() {
        return favorite_channels;
    }

    public String getGroups() {
        return groups;
    }

    public String getHide_category() {
        return hide_category;
    }

    public String getHide_live_category() {
        return hide_live_category;
    }

    public String getHide_series_category() {
        return hide_series_category;
    }

    public String getHide_vod_category() {
        return hide_vod_category;
    }

    public String getHorizontal_theme() {
        return horizontal_theme;
    }

    public String getInstall_external_player() {
        return install_external_player;
    }

    public String getLast_added_movies() {
        return last_added_movies;
    }

    public String getLive_stream_format() {
        return live_stream_format;
    }

    public String getLive_tv() {
        return live_tv;
    }

    public String getMac_address() {
        return mac_address;
    }

    public String getMovies() {
        return movies;
    }

    public String getMx_player() {
        return mx_player;
    }

    public String getNext_channel() {
        return next_channel;
    }

    public String getNo() {
        return no;
    }

    public String getNo_audio() {
        return no_audio;
    }

    public String getNo_channels() {
        return no_channels;
    }

    public String getNo_connection() {
        return no_connection;
    }

    public String getNo_epg_avaliable() {
        return no_epg_avaliable;
    }

    public String getNo_episode() {
        return no_episode;
    }

    public String getNo_information() {
        return no_information;
    }

    public String getNo_movies() {
        return no_movies;
    }

    public String getNo_playlist_description() {
        return no_playlist_description;
    }

    public String getNo_recently_movies() {
        return no_recently_movies;
    }

    public String getNo_recently_series() {
        return no_recently_series;
    }

    public String getNo_series() {
        return no_series;
    }

    public String getNo_trailer() {
        return no_trailer;
    }

    public String getOk() {
        return ok;
    }

    public String getOrder_by_added() {
        return order_by_added;
    }

    public String getOrder_by_number() {
        return order_by_number;
    }

    public String getOrder_by_rating() {
        return order_by_rating;
    }

    public String getParent_control() {
        return parent_control;
    }

    public String getParent_control_off() {
        return parent_control_off;
    }

    public String getParent_control_on() {
        return parent_control_on;
    }

    public String getParent_pass_changed() {
        return parent_pass_changed;
    }

    public String getPassword() {
        return password;
    }

    public String getPin_incorrect() {
        return pin_incorrect;
    }

    public String getPlay() {
        return play;
    }

    public String getPlayback_description() {
        return playback_description;
    }

    public String getPlaylist_expire_date() {
        return playlist_expire_date;
    }

    public String getPlaylist_is_loading() {
        return playlist_is_loading;
    }

    public String getPlaylist_is_not_working() {
        return playlist_is_not_working;
    }

    public String getPlaylist_name() {
        return playlist_name;
    }

    public String getPlaylist_protected() {
        return playlist_protected;
    }

    public String getPlaylist_reloaded_successfully() {
        return playlist_reloaded_successfully;
    }

    public String getPort() {
        return port;
    }

    public String getPortrait_theme() {
        return portrait_theme;
    }

    public String getPrevious_channel() {
        return previous_channel;
    }

    public String getPut_host() {
        return put_host;
    }

    public String getPut_m3u_url() {
        return put_m3u_url;
    }

    public String getPut_name() {
        return put_name;
    }

    public String getPut_password() {
        return put_password;
    }

    public String getPut_pin_code() {
        return put_pin_code;
    }

    public String getPut_username() {
        return put_username;
    }

    public String getRecent_channels_removed() {
        return recent_channels_removed;
    }

    public String getRecently_viewed() {
        return recently_viewed;
    }

    public String getRemove_favorites() {
        return remove_favorites;
    }

    public String getResolution() {
        return resolution;
    }

    public String getSearch() {
        return search;
    }

    public String getSearchCategory() {
        return searchCategory;
    }

    public String getSearchChannels() {
        return searchChannels;
    }

    public String getSearchMovies() {
        return searchMovies;
    }

    public String getSearchSeries() {
        return searchSeries;
    }

    public String getSee_all() {
        return see_all;
    }

    public String getSelect() {
        return select;
    }

    public String getSelect_all() {
        return select_all;
    }

    public String getSeries() {
        return series;
    }

    public String getSettings() {
        return settings;
    }

    public String getSort_a_z() {
        return sort_a_z;
    }

    public String getSort_z_a() {
        return sort_z_a;
    }

    public String getStop_playback() {
        return stop_playback;
    }

    public String getStr_choose_group() {
        return str_choose_group;
    }

    public String getStr_edit_playlist() {
        return str_edit_playlist;
    }

    public String getStr_more_episodes() {
        return str_more_episodes;
    }

    public String getStr_playlist_uploaded_successfully() {
        return str_playlist_uploaded_successfully;
    }

    public String getStr_restart() {
        return str_restart;
    }

    public String getStr_update_playlist() {
        return str_update_playlist;
    }

    public String getStr_yes() {
        return str_yes;
    }

    public String getString_default() {
        return string_default;
    }

    public String getSub_remaining() {
        return sub_remaining;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSubtitle_settings() {
        return subtitle_settings;
    }

    public String getTime_format() {
        return time_format;
    }

    public String getTo_add_manage() {
        return to_add_manage;
    }

    public String getTo_continue() {
        return to_continue;
    }

    public String getTrailer() {
        return trailer;
    }

    public String getTrial_ended() {
        return trial_ended;
    }

    public String getTv_mac_expired() {
        return tv_mac_expired;
    }

    public String getUser_incorrect() {
        return user_incorrect;
    }

    public String getUsername() {
        return username;
    }

    public String getVia_website() {
        return via_website;
    }

    public String getVlc_player() {
        return vlc_player;
    }

    public String getWant_delete_playlist() {
        return want_delete_playlist;
    }

    public String getWant_external_player() {
        return want_external_player;
    }

    public String getXtreme_codes() {
        return xtreme_codes;
    }

    /**
     * The getter names follow the fields, underscore included.
     */
    public String get_12_hour_format() {
        return _12_hour_format;
    }

    public String get_24_hour_format() {
        return _24_hour_format;
    }
}
