/*
 * Gson model for one clipart entry with the same fields as Background. A missing key leaves an int
 * at 0 and a string null.
 */
package com.gardera.nameartmaker.api.models;

import com.google.gson.annotations.SerializedName;

public class Clipart {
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
