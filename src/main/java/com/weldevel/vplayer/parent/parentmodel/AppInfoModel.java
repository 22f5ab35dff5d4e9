package com.weldevel.vplayer.parent.parentmodel;

import java.util.List;

/**
 * The device's app info sent by the maker's registration server (and kept in settings): its
 * playlists, expiry and trial state, MAC address, device key and parental control. The JSON keys
 * are the field names.
 */
public class AppInfoModel {
    /**
     * Only result has a setter; the other fields are set only when the JSON is read.
     */
    private List<UrlModel> result;
    private String expiredDate;
    /**
     * Sent as numbers, not booleans; a missing key reads as 0.
     */
    private int is_trial;
    private int parent_synced;
    private String mac_address;
    private String device_key;
    private String parent_control;
    private String price;
    private TestingModel testingModel;

    public List<UrlModel> getResult() {
        return result;
    }

    public void setResult(List<UrlModel> result) {
        this.result = result;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public int getIs_trial() {
        return is_trial;
    }

    public int getParent_synced() {
        return parent_synced;
    }

    public String getMac_address() {
        return mac_address;
    }

    public String getDevice_key() {
        return device_key;
    }

    public String getParent_control() {
        return parent_control;
    }

    public String getPrice() {
        return price;
    }

    public TestingModel getTestingModel() {
        return testingModel;
    }

    /** A saved playlist: type "xc", "portal" or "stalker"; is_protected "1" asks for the PIN. */
    public static class UrlModel {
        private String id;
        private String name;
        private String url;
        private String type;
        /**
         * Text, not a boolean; "1" is the only value that asks for the PIN.
         */
        private String is_protected;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getType() {
            return type;
        }

        public String getIs_protected() {
            return is_protected;
        }

        /** (home) The add / edit screens keep, in the stored copy, the type and protection they sent to the server. */
        public void setType(String type) {
            this.type = type;
        }

        /**
         * Like setType, keeps in the stored copy the protection value sent to the server.
         */
        public void setIs_protected(String is_protected) {
            this.is_protected = is_protected;
        }
    }

    public static class TestingModel {
        /**
         * A missing key reads as false.
         */
        private boolean is_vu;

        public boolean isIs_vu() {
            return is_vu;
        }
    }
}
