/*
 * Builds lookup tables of preset data in public static LinkedHashMaps, so entries iterate in the
 * order they were put. A static block fills the fixed tables once, when the class loads. Each
 * constructor instead rebuilds one or two shared tables, so the object it makes only triggers the
 * rebuild, and the latest construction is what every reader sees. A table stays null until the
 * constructor that builds it has run, and a new construction replaces the earlier map instead of
 * adding to it.
 */
package com.gardera.nameartmaker.utils;

import android.content.Context;

import com.gardera.nameartmaker.R;

import java.util.LinkedHashMap;

public class ContractsUtils {
    /**
     * Keyed by drawable resource id; each value is a localized label and a hex colour joined by an
     * underscore, for example the backgrounds label followed by _#F95428.
     */
    public static LinkedHashMap<Integer, String> resourceContracts;
    /**
     * Values in these tables pack several parts joined by the letter x; the layout of each table
     * is described where it is filled.
     */
    public static LinkedHashMap<String, String> ratioContracts, vignetteContracts, adjustMinMaxContracts,
            languageContracts, librariesContracts, creditsContracts;
    public static LinkedHashMap<String, Integer> quickMenuContracts;
    public static LinkedHashMap<String, Float> adjustContracts;
    public int photoSize;

    public ContractsUtils(Context context) {
        // Only resourceContracts is rebuilt here; the labels come from string resources, so they
        // follow the context's current locale.
        resourceContracts = new LinkedHashMap<>();
        resourceContracts.put(R.drawable.tag_backgrounds, context.getString(R.string.BTN_BACKGROUNDS) + "_#F95428");
        resourceContracts.put(R.drawable.tag_stickers, context.getString(R.string.BTN_STICKERS) + "_#FFC10E");
        resourceContracts.put(R.drawable.tag_clipart, context.getString(R.string.BTN_CLIPART) + "_#E300FF");
    }

    public ContractsUtils(String contractName) {
        ratioContracts = new LinkedHashMap<>();
        // A value reads width x height x ratio-width x ratio-height, and in most entries the last
        // two are the first two reduced; for example, 820x312 divided by 4 gives 205x78. A null
        // name makes the switch throw NullPointerException, and a name that matches no case leaves
        // the map empty.
        switch (contractName) {
            case "":
                ratioContracts.put("Profile Photo", "1080x1080x1x1");
                ratioContracts.put("Story Photo", "1080x1920x9x16");
                // Custom Size stores zero in all four places instead of a size.
                ratioContracts.put("Custom Size", "0x0x0x0");
                break;
            case "Facebook":
                ratioContracts.put("Profile Cover", "851x315x851x315");
                ratioContracts.put("Fan Page Cover", "820x312x205x78");
                ratioContracts.put("Group Cover", "820x428x205x107");
                ratioContracts.put("Event Cover", "500x262x250x131");
                ratioContracts.put("Shared Image", "1200x630x40x21");
                ratioContracts.put("Shared Link", "1200x627x400x209");
                ratioContracts.put("Highlighted Photo", "1200x1800x2x3");
                break;
            case "Instagram":
                ratioContracts.put("Square Photo", "1080x1080x1x1");
                ratioContracts.put("Portrait Photo", "1080x1350x4x5");
                ratioContracts.put("Landscape Photo", "1080x566x540x283");
                break;
            case "Twitter":
                ratioContracts.put("Header Photo", "1500x500x3x1");
                ratioContracts.put("Shared Image", "1024x512x2x1");
                ratioContracts.put("Shared Link", "520x254x260x127");
                break;
            case "Google+":
                ratioContracts.put("Cover Photo", "1080x608x135x76");
                ratioContracts.put("Shared Image", "502x282x251x141");
                ratioContracts.put("Shared Link", "502x250x251x125");
                break;
            case "Linkedin":
                ratioContracts.put("Cover Photo", "1536x768x2x1");
                ratioContracts.put("Shared Image", "520x272x65x34");
                ratioContracts.put("Shared Link", "520x320x13x8");
                ratioContracts.put("Hero Photo", "1128x376x3x1");
                ratioContracts.put("Custom Modules", "502x282x251x141");
                ratioContracts.put("Company Photos", "735x1102x735x1102");
                break;
            case "Pinterest":
                ratioContracts.put("Cover Photo", "1080x608x135x76");
                ratioContracts.put("Shared Image", "600x901x497x373");
                break;
            case "Youtube":
                ratioContracts.put("Video Upload", "1280x720x16x9");
                ratioContracts.put("Channel Art", "2560x1440x16x9");
                break;
            case "Tumblr":
                ratioContracts.put("Posts", "1536x768x2x1");
                ratioContracts.put("Hero Photo", "1128x376x3x1");
                ratioContracts.put("Custom Modules", "502x282x251x141");
                ratioContracts.put("Company Photos", "900x600x3x2");
                break;
        }
    }

    public ContractsUtils(Context context, boolean isDefaultAdjust) {
        // Each call rebuilds only one of the two adjustment tables, and the other keeps what an
        // earlier construction left, or null, so both flag values must have been constructed
        // before both maps are read.
        if (isDefaultAdjust) {
            adjustContracts = new LinkedHashMap<>();
            // The keys are localized strings, so a lookup matches only under the locale in effect
            // when the map was built; these are starting values, for example contrast and
            // saturation 1.0 and brightness 0.0.
            adjustContracts.put(context.getResources().getString(R.string.Brightness), 0.0f);
            adjustContracts.put(context.getResources().getString(R.string.Contrast), 1.0f);
            adjustContracts.put(context.getResources().getString(R.string.Saturation), 1.0f);
            adjustContracts.put(context.getResources().getString(R.string.Warmth), 5000.0f);
            adjustContracts.put(context.getResources().getString(R.string.Highlight), 0.0f);
            adjustContracts.put(context.getResources().getString(R.string.Sharpen), 0.0f);
            adjustContracts.put(context.getResources().getString(R.string.Exposure), 0.0f);
            adjustContracts.put(context.getResources().getString(R.string.Vignette), -1.0f);
            adjustContracts.put(context.getResources().getString(R.string.Hue), 0.0f);
            adjustContracts.put(context.getResources().getString(R.string.Blur), 0.0f);
        } else {
            adjustMinMaxContracts = new LinkedHashMap<>();
            // Each value reads min x max, and every default above lies in its range; for example,
            // Warmth 5000 sits midway in 3000x7000, and Vignette -1.0 equals its minimum.
            adjustMinMaxContracts.put(context.getResources().getString(R.string.Brightness), "-0.2x0.2");
            adjustMinMaxContracts.put(context.getResources().getString(R.string.Contrast), "0.5x1.5");
            adjustMinMaxContracts.put(context.getResources().getString(R.string.Saturation), "0x2");
            adjustMinMaxContracts.put(context.getResources().getString(R.string.Warmth), "3000x7000");
            adjustMinMaxContracts.put(context.getResources().getString(R.string.Highlight), "0x0.2");
            adjustMinMaxContracts.put(context.getResources().getString(R.string.Sharpen), "-1x1");
            adjustMinMaxContracts.put(context.getResources().getString(R.string.Exposure), "-0.2x0.2");
            adjustMinMaxContracts.put(context.getResources().getString(R.string.Vignette), "-1x0.5");
            adjustMinMaxContracts.put(context.getResources().getString(R.string.Hue), "0x315");
            adjustMinMaxContracts.put(context.getResources().getString(R.string.Blur), "0x5");
        }
    }

    static {
        // The static block runs once when the class loads, before any constructor, so these five
        // tables are ready on first use, and nothing in this class rebuilds them; this first table
        // maps a quick-menu label to its drawable id.
        quickMenuContracts = new LinkedHashMap<>();
        quickMenuContracts.put("Filters", R.drawable.ic_filters_black);
        quickMenuContracts.put("Replace", R.drawable.ic_replace);
        quickMenuContracts.put("Rotate L", R.drawable.ic_rotate_left);
        quickMenuContracts.put("Rotate R", R.drawable.ic_rotate_right);
        quickMenuContracts.put("Flip H", R.drawable.ic_flip_h);
        quickMenuContracts.put("Flip V", R.drawable.ic_flip_v);

        vignetteContracts = new LinkedHashMap<>();
        // A value has three parts joined by x, with a hex colour in the middle; none of the
        // colours contains the letter x, so the three parts stay distinct.
        vignetteContracts.put("Mayfair", "100x#000000x50");
        vignetteContracts.put("Amaro", "100x#4B5A82x80");
        vignetteContracts.put("Hudson", "50x#000000x100");
        vignetteContracts.put("Earlybird", "100x#000000x80");
        vignetteContracts.put("Nashville", "20x#000000x100");

        languageContracts = new LinkedHashMap<>();
        // Maps each language's display name, written in that language, to its language code.
        languageContracts.put("English", "en");
        languageContracts.put("Español", "es");
        languageContracts.put("Français", "fr");
        languageContracts.put("العربية", "ar");

        librariesContracts = new LinkedHashMap<>();
        // Maps a library's display name to its project page.
        librariesContracts.put("Dexter by Karumi", "https://github.com/Karumi/Dexter");
        librariesContracts.put("Retrofit by square", "https://github.com/square/retrofit");
        librariesContracts.put("Glide by bumptech", "https://github.com/bumptech/glide");
        librariesContracts.put("Blurry by wasabeef", "https://github.com/wasabeef/Blurry");
        librariesContracts.put("FloatingActionButton by makovkastar", "https://github.com/makovkastar/FloatingActionButton");
        librariesContracts.put("BottomBar by roughike", "https://github.com/roughike/BottomBar");
        librariesContracts.put("MaterialSpinner by jaredrummler", "https://github.com/jaredrummler/MaterialSpinner");
        librariesContracts.put("Progresshint by techery", "https://github.com/techery/progresshint");
        librariesContracts.put("MaterialChipView by robertlevonyan", "https://github.com/robertlevonyan/materialChipView");
        librariesContracts.put("uCrop by Yalantis", "https://github.com/Yalantis/uCrop");
        librariesContracts.put("android-gif-drawable by koral--", "https://github.com/koral--/android-gif-drawable");
        librariesContracts.put("SectionedRecyclerViewAdapter by luizgrp", "https://github.com/luizgrp/SectionedRecyclerViewAdapter");
        librariesContracts.put("IndicatorSeekBar by warkiz", "https://github.com/warkiz/IndicatorSeekBar");
        librariesContracts.put("Toasty by GrenderG", "https://github.com/GrenderG/Toasty");
        librariesContracts.put("VegaLayoutManager by xmuSistone", "https://github.com/xmuSistone/VegaLayoutManager");
        librariesContracts.put("colorpicker by QuadFlask", "https://github.com/QuadFlask/colorpicker");
        librariesContracts.put("SwitchButton by iielse", "https://github.com/iielse/SwitchButton");

        creditsContracts = new LinkedHashMap<>();
        // Maps a credit label to its source site.
        creditsContracts.put("Backgrounds from Vecteezy", "https://www.vecteezy.com/");
        creditsContracts.put("Stickers from Flaticon", "https://flaticon.com");
    }
}
