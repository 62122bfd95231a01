/*
 * Gson model for one sticker, with a tags string where Background and Clipart have category_id.
 * Missing keys stay 0 or null.
 */
package com.gardera.nameartmaker.api.models;

import com.google.gson.annotations.SerializedName;

public class Sticker {
    @SerializedName("id")
    public int id;
    @SerializedName("tags")
    public String tags;
    @SerializedName("path")
    public String path;
    @SerializedName("type")
    public String type;
    @SerializedName("downloads")
    public int downloads;
    @SerializedName("status")
    public String status;

}
