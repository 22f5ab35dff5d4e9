package com.weldevel.vplayer.parent.parentmodel;

import com.google.gson.annotations.SerializedName;

/**
 * A live, movie or series category (Xtream Codes get_*_categories), or one the app adds itself
 * ("all_id", "fav_id", "resume_id").
 */
public class CategoryModel {
    /**
     * The JSON keys are category_id and category_name; the field names differ.
     */
    @SerializedName("category_id")
    private String id;
    @SerializedName("category_name")
    private String name;

    /**
     * Needed by Gson to read the JSON.
     */
    public CategoryModel() {
    }

    /**
     * Used for the categories the app adds itself.
     */
    public CategoryModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
