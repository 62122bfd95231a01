/*
 * Gson model for one CaCategory entry, the same field for field as BgCategory: an id, a default
 * name, a thumbnail, public per-language names, type and status. A suffix missing from the JSON
 * leaves that name null.
 */
package com.gardera.nameartmaker.api.models;

import com.google.gson.annotations.SerializedName;

public class CaCategory {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("name_es")
    public String name_es;
    @SerializedName("name_ar")
    public String name_ar;
    @SerializedName("name_fa")
    public String name_fa;
    @SerializedName("name_fr")
    public String name_fr;
    @SerializedName("name_ko")
    public String name_ko;
    @SerializedName("name_pt")
    public String name_pt;
    @SerializedName("name_it")
    public String name_it;
    @SerializedName("name_ja")
    public String name_ja;
    @SerializedName("name_zh")
    public String name_zh;
    @SerializedName("name_de")
    public String name_de;
    @SerializedName("name_id")
    public String name_id;
    @SerializedName("name_ms")
    public String name_ms;
    @SerializedName("name_tr")
    public String name_tr;
    @SerializedName("name_ru")
    public String name_ru;
    @SerializedName("name_hi")
    public String name_hi;
    @SerializedName("name_pl")
    public String name_pl;
    @SerializedName("name_th")
    public String name_th;
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("type")
    public String type;
    @SerializedName("status")
    public String status;

    /**
     * Sets only name and thumbnail, leaving id at 0 and all other strings null. Gson bypasses this
     * constructor when parsing JSON, because no no-arg constructor exists.
     */
    public CaCategory(String name, String thumbnail) {
        this.name = name;
        this.thumbnail = thumbnail;
    }
}
