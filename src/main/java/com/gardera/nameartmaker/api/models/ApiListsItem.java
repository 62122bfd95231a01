/*
 * Holds the lists Gson reads from one API response, one field per top-level JSON key. Each getter
 * hands back the stored list itself, not a copy, so changes made by a caller show up in this
 * object. A key missing from the JSON leaves its field null, so a caller must check before
 * iterating.
 */
package com.gardera.nameartmaker.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ApiListsItem {

    /**
     * Declared as List rather than ArrayList, unlike the other lists. It and appTutorials are the
     * only lists that also have a setter.
     */
    @SerializedName("apps")
    @Expose
    private List<VpBannersItem> apps;

    @SerializedName("stickers")
    @Expose
    private ArrayList<Sticker> stickers;

    @SerializedName("backgrounds")
    @Expose
    private ArrayList<Background> backgrounds;

    @SerializedName("bg_categories")
    @Expose
    private ArrayList<BgCategory> bgCategories;

    @SerializedName("ca_categories")
    @Expose
    private ArrayList<CaCategory> caCategories;

    @SerializedName("cliparts")
    @Expose
    private ArrayList<Clipart> cliparts;

    /**
     * Bound to the JSON key "items". Only this annotation decides the key; the field name plays no
     * part in parsing.
     */
    @SerializedName("items")
    @Expose
    private ArrayList<AppTutorialsItem> appTutorials;

    public List<VpBannersItem> getApps() {
        return apps;
    }

    public void setApps(List<VpBannersItem> apps) {
        this.apps = apps;
    }


    public ArrayList<Sticker> getStickers() {
        return stickers;
    }

    public ArrayList<BgCategory> getBgCategories() {
        return bgCategories;
    }

    public ArrayList<Background> getBackgrounds() {
        return backgrounds;
    }

    public ArrayList<CaCategory> getCaCategories() {
        return caCategories;
    }

    public ArrayList<Clipart> getCliparts() {
        return cliparts;
    }

    public ArrayList<AppTutorialsItem> getAppTutorials() {
        return appTutorials;
    }

    public void setAppTutorials(ArrayList<AppTutorialsItem> appTutorials) {
        this.appTutorials = appTutorials;
    }
}
