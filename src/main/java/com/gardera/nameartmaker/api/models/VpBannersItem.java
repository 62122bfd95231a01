/*
 * Gson model for one banner item: an id, a default title and description, a title and description
 * for each language suffix, and icon, cover, link and color strings. Every field is private and
 * read only through getters; there are no setters. So an instance's content is fixed by either the
 * parsed JSON or the constructor. No getter falls back from a localized value to the default one;
 * a language key missing from the JSON simply reads as null.
 */
package com.gardera.nameartmaker.api.models;

import com.google.gson.annotations.SerializedName;

public class VpBannersItem {

    /**
     * Read through getId; a missing key leaves it at 0.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;

    /**
     * The localized titles use the suffix "_cn" where BgCategory and CaCategory use "_zh". Code
     * that turns a language into a key suffix therefore cannot reuse one mapping for both kinds of
     * model.
     */
    @SerializedName("title_ar")
    private String title_ar;

    @SerializedName("title_cn")
    private String title_cn;

    @SerializedName("title_de")
    private String title_de;

    @SerializedName("title_es")
    private String title_es;

    @SerializedName("title_fr")
    private String title_fr;

    @SerializedName("title_hi")
    private String title_hi;

    @SerializedName("title_id")
    private String title_id;

    @SerializedName("title_it")
    private String title_it;

    @SerializedName("title_ja")
    private String title_ja;

    @SerializedName("title_ko")
    private String title_ko;

    @SerializedName("title_ms")
    private String title_ms;

    @SerializedName("title_pt")
    private String title_pt;

    @SerializedName("title_pl")
    private String title_pl;

    @SerializedName("title_ru")
    private String title_ru;

    @SerializedName("title_th")
    private String title_th;

    @SerializedName("title_tr")
    private String title_tr;

    /**
     * The default description, which the constructor sets together with the default title.
     */
    @SerializedName("description")
    private String description;


    /**
     * The localized descriptions use the same suffixes as the titles, "_cn" included. Each one
     * stays null unless its key appears in the JSON.
     */
    @SerializedName("description_ar")
    private String description_ar;


    @SerializedName("description_cn")
    private String description_cn;


    @SerializedName("description_de")
    private String description_de;

    @SerializedName("description_es")
    private String description_es;

    @SerializedName("description_fr")
    private String description_fr;

     @SerializedName("description_hi")
    private String description_hi;

    @SerializedName("description_id")
    private String description_id;


    @SerializedName("description_it")
    private String description_it;


    @SerializedName("description_ja")
    private String description_ja;

    @SerializedName("description_ko")
    private String description_ko;

    @SerializedName("description_ms")
    private String description_ms;

    @SerializedName("description_pt")
    private String description_pt;
    @SerializedName("description_pl")
    private String description_pl;

    @SerializedName("description_ru")
    private String description_ru;

    @SerializedName("description_th")
    private String description_th;

    @SerializedName("description_tr")
    private String description_tr;

    /**
     * Stored exactly as given in the JSON; this class does no checking or parsing of icon, cover
     * or link.
     */
    @SerializedName("icon")
    private String icon;

    @SerializedName("cover")
    private String cover;

    @SerializedName("link")
    private String link;
    /**
     * Kept as a raw string with no parsing into a color value here. So a malformed value only
     * shows up where a caller uses it.
     */
    @SerializedName("color")
    private String color;

    /**
     * Fills only the seven non-localized fields, so every localized title and description stays
     * null for objects built here. For example, getTitle_fr returns null. Gson does not use this
     * constructor when parsing, as there is no no-arg constructor.
     */
    public VpBannersItem(int id, String title, String description, String icon, String cover, String link, String color) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.cover = cover;
        this.link = link;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Each localized title getter returns its field unchanged. A null result means the JSON lacked
     * that key, or the object came from the constructor.
     */
    public String getTitle_ar() {
        return title_ar;
    }

    public String getTitle_cn() {
        return title_cn;
    }

    public String getTitle_de() {
        return title_de;
    }

    public String getTitle_es() {
        return title_es;
    }

    public String getTitle_fr() {
        return title_fr;
    }

    public String getTitle_hi() {
        return title_hi;
    }

    public String getTitle_id() {
        return title_id;
    }

    public String getTitle_it() {
        return title_it;
    }

    public String getTitle_ja() {
        return title_ja;
    }

    public String getTitle_ko() {
        return title_ko;
    }

    public String getTitle_ms() {
        return title_ms;
    }

    public String getTitle_pt() {
        return title_pt;
    }

    public String getTitle_pl() {
        return title_pl;
    }

    public String getTitle_ru() {
        return title_ru;
    }

    public String getTitle_th() {
        return title_th;
    }

    public String getTitle_tr() {
        return title_tr;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The localized description getters behave like the title ones: the field as stored, with no
     * fallback to getDescription.
     */
    public String getDescription_ar() {
        return description_ar;
    }

    public String getDescription_cn() {
        return description_cn;
    }

    public String getDescription_de() {
        return description_de;
    }

    public String getDescription_es() {
        return description_es;
    }

    public String getDescription_fr() {
        return description_fr;
    }

    public String getDescription_hi() {
        return description_hi;
    }

    public String getDescription_id() {
        return description_id;
    }

    public String getDescription_it() {
        return description_it;
    }

    public String getDescription_ja() {
        return description_ja;
    }

    public String getDescription_ko() {
        return description_ko;
    }

    public String getDescription_ms() {
        return description_ms;
    }

    public String getDescription_pt() {
        return description_pt;
    }

    public String getDescription_pl() {
        return description_pl;
    }

    public String getDescription_ru() {
        return description_ru;
    }

    public String getDescription_th() {
        return description_th;
    }

    public String getDescription_tr() {
        return description_tr;
    }

    /**
     * The icon, cover, link and color getters return the stored strings as they are. This includes
     * null for a key missing from the JSON.
     */
    public String getIcon() {
        return icon;
    }

    public String getCover() {
        return cover;
    }

    public String getLink() {
        return link;
    }

    public String getColor() {
        return color;
    }
}
