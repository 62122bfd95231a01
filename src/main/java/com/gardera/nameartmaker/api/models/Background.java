/*
 * Gson model for one background entry. A key missing from the JSON leaves an int field at 0 and a
 * string null.
 */
package com.gardera.nameartmaker.api.models;

import com.google.gson.annotations.SerializedName;

public class Background {
    @SerializedName("id")
    public int id;
    @SerializedName("category_id")
    public String category_id;
    @SerializedName("path")
    public String path;
    @SerializedName("type")
    public String type;
    @SerializedName("downloads")
    public int downloads;
    @SerializedName("status")
    public String status;

}
