package com.weldevel.vplayer.parent.parentmodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A subtitle search reply: data[].attributes.files[].file_id; a file id is what is downloaded.
 */
public class SubtitleModel {
    /**
     * Each level (data, attributes, files) is null when its key is missing from the reply.
     */
    private List<DataModel> data;

    public List<DataModel> getData() {
        return data;
    }

    /** One subtitle found. */
    public static class DataModel {
        /**
         * The JSON key is "attributes"; the annotation maps it onto this field.
         */
        @SerializedName("attributes")
        private AttributesModel attributesModel;

        public AttributesModel getAttributesModel() {
            return attributesModel;
        }
    }

    public static class AttributesModel {
        @SerializedName("files")
        private List<FileModel> fileModels;

        public List<FileModel> getFileModels() {
            return fileModels;
        }
    }

    public static class FileModel {
        /**
         * A missing file_id reads as 0.
         */
        private int file_id;

        public int getFile_id() {
            return file_id;
        }
    }
}
