/*
 * Runs the text-sticker editor screen. The user types into an EditText whose text is mirrored into
 * an OutlineTextView preview, then restyles that preview through six panels: font, flat color,
 * gradient, pattern, shadow and outline. onCreateView binds the views and wires the listeners in a
 * fixed order. Each listener writes straight to the preview's paint, shader, shadow or outline
 * setters, while fields hold the current gradient, pattern, shadow and outline choices. Pattern
 * data is requested through ApiController with this fragment passed along, and the public
 * setPtCategories, setPatterns and applyPattern read what is cached in shared preferences or
 * downloaded. Done copies the preview's shader, text and effect values into the DataHolderClass
 * singleton and asks EditorActivity to add the sticker.
 */
package com.gardera.nameartmaker.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;
import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.activities.EditorActivity;
import com.gardera.nameartmaker.adapters.GvColorsAdapter;
import com.gardera.nameartmaker.adapters.GvFontsAdapter;
import com.gardera.nameartmaker.adapters.GvGradientsAdapter;
import com.gardera.nameartmaker.adapters.GvPatternAdapter;
import com.gardera.nameartmaker.api.ApiController;
import com.gardera.nameartmaker.api.models.Background;
import com.gardera.nameartmaker.api.models.BgCategory;
import com.gardera.nameartmaker.controllers.AppController;
import com.gardera.nameartmaker.controllers.BitmapController;
import com.gardera.nameartmaker.holders.DataHolderClass;
import com.gardera.nameartmaker.utils.AppUtil;
import com.gardera.nameartmaker.views.OutlineTextView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Implements OnClickListener itself, so the six menu tabs and the two toolbar buttons share one
 * onClick switch keyed on the view id.
 */
public class TextStickerFrag extends Fragment implements View.OnClickListener {

    /**
     * The simple class name serves both as the log tag and as the screen name passed to
     * AppUtil.trackScreen.
     */
    private final String TAG = getClass().getSimpleName();
    private SharedPreferences mSharedPref;
    private View rootView;
    private EditText etInput;
    private OutlineTextView otvInput;
    private TabLayout tlFonts, tlColors, tlPatterns, tlShadow, tlOutline;
    private GridView gvFonts, gvColors, gvGradients, gvPatterns, gvShadowColors, gvOutlineColors;
    private MaterialSpinner msgType, msgStyle, msgTile, mspStyle, mspTile;
    private ColorPickerView colorPicker, shadowColorPicker, outlineColorPicker;
    private ImageView sLeftPos, sRightPos, sUpPos, sDownPos;
    private IndicatorSeekBar tvsBlurSeekBar, tvoWidthSeekBar;
    private int screenWidth;
    private int screenHeight;
    private Typeface typeface;
    // Font variables
    private String[] fonts;
    /**
     * Name of the current font tab. It doubles as the asset subfolder, so fonts load from
     * Fonts/<tab>/. It starts as the first entry of R.array.fonts_tab_menu.
     */
    private String selectedFontTab;
    //  Color variables
    private String[] colors;
    // Gradient variables
    private String separated[];
    /**
     * Each gradient palette entry is a space-separated list of color strings. A grid click splits
     * the chosen entry into separated, which applyGradient turns into color stops.
     */
    private String[] gradients;
    private Bitmap bmPattern;
    private Tracker mTracker;
    private GvColorsAdapter mColorsAdapter;
    private GvFontsAdapter mFontsAdapter;
    private GvPatternAdapter mPatternsAdapter;
    private GvGradientsAdapter mGradientsAdapter;
    // Menu Array
    private ArrayList<LinearLayout> mainMenu = new ArrayList<>();
    /**
     * Panels that the menu shows one at a time. They are added in the same order as mainMenu:
     * font, color, gradient, pattern, shadow, outline.
     */
    private ArrayList<LinearLayout> wrappers = new ArrayList<>();
    // Pattern lists
    private ArrayList<BgCategory> ptCategories = new ArrayList<>();
    /**
     * Backgrounds of the current pattern category, replaced on each setPatterns call. Grid
     * positions index this list directly.
     */
    private ArrayList<Background> patterns = new ArrayList<>();
    /**
     * These three arrays turn spinner positions into names. Their order must therefore match the
     * resource arrays the spinners are filled from in initValue.
     */
    private String[] directionsMenu = {"Linear", "Radial", "Sweep"};
    private String[] tilesMenu = {"Clamp", "Mirror", "Repeat"};
    private String[] shapesFormMenu = {"Normal", "Emboss", "Deboss"};
    // Gradient Types variables
    private String gradientTile = "Clamp";
    /**
     * Current gradient shape. applyGradient and setVisibilityGBar compare it against the literal
     * names held in directionsMenu.
     */
    private String gradientType = "Linear";
    /**
     * Mask filter style name shared by the gradient and pattern panels. Whichever of the two style
     * spinners changed last sets it for both.
     */
    private String style = "Normal";

    // Direction variables
    private String linearDirection = "Horizontal";
    /**
     * Local file path of the last applied pattern. It stays empty until one is applied, and
     * applyPattern treats empty as nothing chosen.
     */
    private String imgPatternPath = "";
    // Tile Mode
    private Shader.TileMode patternTileX = Shader.TileMode.MIRROR;
    // Shadow
    private int shadowX = 4, shadowY = -4, shadowRadius = 0;
    /**
     * The shadow offsets start at (4, -4) and the arrow handlers keep them within -30..30. The
     * radius comes from the blur seek bar.
     */
    private int shadowColor = Color.parseColor("#7b7b7b");
    /**
     * True only while the blur radius is above zero. The position arrows switch the preview's
     * shadow on without setting this flag.
     */
    private boolean applyShadow;
    // Outline
    private int outlineWidth = 0;
    /**
     * The outline width comes from the seek bar, and applyOutline is true only while that width is
     * above zero.
     */
    private int outlineColor = Color.parseColor("#b71c1c");
    /**
     * The shadow and outline handlers re-send both flags to the preview. Done copies the flags to
     * DataHolderClass and stores the matching values only for flags that are true.
     */
    private boolean applyOutline;

    /**
     * Factory returning a fragment with no arguments; all of its state is built in onCreateView.
     */
    public static TextStickerFrag newInstance() {
        return new TextStickerFrag();
    }

    /**
     * Binds every view field from rootView. It must run first in onCreateView because every other
     * setup method dereferences these fields.
     */
    private void initView() {
        etInput = rootView.findViewById(R.id.et_input);
        otvInput = rootView.findViewById(R.id.otv_input);
        tlFonts = rootView.findViewById(R.id.tl_fonts);
        tlColors = rootView.findViewById(R.id.tl_colors);
        tlPatterns = rootView.findViewById(R.id.tl_patterns);
        tlShadow = rootView.findViewById(R.id.tl_shadow_colors);
        tlOutline = rootView.findViewById(R.id.tl_outline_colors);
        gvFonts = rootView.findViewById(R.id.gv_fonts);
        gvColors = rootView.findViewById(R.id.gv_color_palette);
        gvGradients = rootView.findViewById(R.id.gv_gradients);
        gvPatterns = rootView.findViewById(R.id.gv_patterns);
        gvShadowColors = rootView.findViewById(R.id.gv_shadow_color_palette);
        gvOutlineColors = rootView.findViewById(R.id.gv_outline_color_palette);

        msgType = rootView.findViewById(R.id.sp_gType);
        msgStyle = rootView.findViewById(R.id.sp_gStyle);
        msgTile = rootView.findViewById(R.id.sp_gTile);
        mspStyle = rootView.findViewById(R.id.sp_pStyle);
        mspTile = rootView.findViewById(R.id.sp_pTile);

        colorPicker = rootView.findViewById(R.id.color_picker_view);
        shadowColorPicker = rootView.findViewById(R.id.shadow_color_picker_view);
        outlineColorPicker = rootView.findViewById(R.id.outline_color_picker_view);
        tvsBlurSeekBar = rootView.findViewById(R.id.sb_shadow_blur);
        tvoWidthSeekBar = rootView.findViewById(R.id.sb_outline_size);

        sLeftPos = rootView.findViewById(R.id.iv_shadow_left_pos);
        sRightPos = rootView.findViewById(R.id.iv_shadow_right_pos);
        sUpPos = rootView.findViewById(R.id.iv_shadow_up_pos);
        sDownPos = rootView.findViewById(R.id.iv_shadow_down_pos);
    }

    /**
     * Reads the screen size, registers the six menu tabs and their panels, restores text, font and
     * shader from DataHolderClass, and fills the spinners.
     */
    private void initValue() {
        mSharedPref = getActivity().getSharedPreferences("Data Holder", Context.MODE_PRIVATE);

        // getScreenDisplay returns a list; index 0 is taken as the width and index 1 as the
        // height.
        screenWidth = AppController.getScreenDisplay(getActivity()).get(0);
        screenHeight = AppController.getScreenDisplay(getActivity()).get(1);
        // Setting mainmenu items
        mainMenu.add(rootView.findViewById(R.id.menu_font));
        mainMenu.add(rootView.findViewById(R.id.menu_color));
        mainMenu.add(rootView.findViewById(R.id.menu_gradient));
        mainMenu.add(rootView.findViewById(R.id.menu_pattern));
        mainMenu.add(rootView.findViewById(R.id.menu_shadow));
        mainMenu.add(rootView.findViewById(R.id.menu_outline));

        // Setting click listener
        for (View menu : mainMenu) {
            menu.setOnClickListener(this);
        }
        //Adding wrappers
        wrappers.add(rootView.findViewById(R.id.wrapper_font));
        wrappers.add(rootView.findViewById(R.id.wrapper_color));
        wrappers.add(rootView.findViewById(R.id.wrapper_gradient));
        wrappers.add(rootView.findViewById(R.id.wrapper_pattern));
        wrappers.add(rootView.findViewById(R.id.wrapper_shadow));
        wrappers.add(rootView.findViewById(R.id.wrapper_outline));

        // Restores the font, shader and text that DataHolderClass holds, so editing starts from
        // those values. The shader is set even when it is null, which leaves the paint with no
        // shader.
        if (DataHolderClass.getInstance().getFont() != null) {
            otvInput.setTypeface(DataHolderClass.getInstance().getFont());
        }
        if (DataHolderClass.getInstance().getText() != null) {
            otvInput.getPaint().setShader(DataHolderClass.getInstance().getTvShader());
            otvInput.setText(DataHolderClass.getInstance().getText());
            // The TextWatcher is attached later in setInputs, so this setText does not trigger it.
            // That is why the preview text is set directly on the line above.
            etInput.setText(DataHolderClass.getInstance().getText());
        }
        etInput.requestFocus();

        // Toolbar
        rootView.findViewById(R.id.tb_done).setOnClickListener(this);
        rootView.findViewById(R.id.tb_close).setOnClickListener(this);
        // Spinner
        msgType.setItems(getActivity().getResources().getStringArray(R.array.directions_menu));
        msgStyle.setItems(getActivity().getResources().getStringArray(R.array.shape_forms_menu));
        msgTile.setItems(getActivity().getResources().getStringArray(R.array.tile_modes_menu));
        mspStyle.setItems(getActivity().getResources().getStringArray(R.array.shape_forms_menu));
        mspTile.setItems(getActivity().getResources().getStringArray(R.array.tile_modes_menu));

    }

    /**
     * Builds the view and runs setup in a required order: views are bound, then values restored,
     * then listeners attached. setTabLayoutMenu must run before setFonts because it sets
     * selectedFontTab, which setFonts uses in the asset path.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_text_sticker, container, false);
        initView();
        initValue();
        setInputs();
        setTabLayoutMenu();
        setFonts();
        setColors();
        setGradients();
        setShadow();
        setOutline();
        setBanner();
        AppUtil.trackScreen(getContext(), TAG);
        return rootView;
    }

    /**
     * Mirrors every edit into the preview and asks OutlineTextView to resize the text after each
     * change.
     */
    private void setInputs() {
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole EditText content rather than the changed slice, so the preview
                // always equals the input.
                otvInput.setText(etInput.getText().toString());
                otvInput.resizeText();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Adds the tabs for the font, color, shadow and outline panels, with listeners that switch
     * grids and pickers. The pattern tabs are built separately in setPtCategories.
     */
    private void setTabLayoutMenu() {
        // Fonts Tabs Layout
        String[] fontTabMenu = getResources().getStringArray(R.array.fonts_tab_menu);
        // Takes the first tab name as the starting asset folder, before any tab has been selected.
        selectedFontTab = fontTabMenu[0];
        if (fontTabMenu.length > 0) {
            for (int i = 0; i < fontTabMenu.length; i++) {
                tlFonts.addTab(tlFonts.newTab().setText(fontTabMenu[i]));
            }
        }
        tlFonts.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                AppController.hideKeyboard(getActivity());
                // The tab text becomes the folder name, so tab titles must equal the subfolder
                // names under Fonts in the assets.
                selectedFontTab = tab.getText().toString();
                setFonts();
                // For the three Arabic font tabs the input hint switches to an Arabic word; any
                // other tab uses the English hint.
                if (selectedFontTab.equals("الخط الديواني") ||
                        selectedFontTab.equals("الخط الكوفي") ||
                        selectedFontTab.equals("الخط البسيطة")) {
                    etInput.setHint("نموذج");
                } else {
                    etInput.setHint("Sample");
                }
                Log.d(TAG, "selectedFontTab " + selectedFontTab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Colors Tabs Layout
        String[] colorTabMenu = getResources().getStringArray(R.array.colors_tab_menu);
        if (colorTabMenu.length > 0) {
            for (int i = 0; i < colorTabMenu.length; i++) {
                tlColors.addTab(tlColors.newTab().setText(colorTabMenu[i]));
            }
        }
        tlColors.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                AppController.hideKeyboard(getActivity());
                // Tabs are matched by their displayed text against string resources. The labels in
                // R.array.colors_tab_menu must therefore equal those strings, or the panel does
                // not switch.
                if (tab.getText().toString().equals(getString(R.string.BTN_COLOR_PALETTE))) {
                    gvColors.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ll_color_picker).setVisibility(View.GONE);
                } else if (tab.getText().toString().equals(getString(R.string.BTN_CUSTOM_COLOR))) {
                    gvColors.setVisibility(View.GONE);
                    rootView.findViewById(R.id.ll_color_picker).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Shadow Tabs Layout
        if (colorTabMenu.length > 0) {
            // Builds one tab more than colorTabMenu holds: index 0 is the fixed Adjusts tab and
            // index i takes colorTabMenu[i - 1]. With two color tabs this gives Adjusts followed
            // by the two color tabs.
            for (int i = 0; i < colorTabMenu.length + 1; i++) {
                if (i == 0) {
                    tlShadow.addTab(tlShadow.newTab().setText("Adjusts"));
                } else {
                    tlShadow.addTab(tlShadow.newTab().setText(colorTabMenu[i - 1]));
                }
            }
        }
        tlShadow.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                AppController.hideKeyboard(getActivity());
                // Matches literal English labels. The panels switch only for Adjusts, Color
                // Palette and Custom Color; any other label leaves visibility unchanged.
                switch (tab.getText().toString()) {
                    case "Adjusts":
                        rootView.findViewById(R.id.ll_shadow_adjusts).setVisibility(View.VISIBLE);
                        gvShadowColors.setVisibility(View.GONE);
                        rootView.findViewById(R.id.ll_shadow_color_picker).setVisibility(View.GONE);
                        break;
                    case "Color Palette":
                        rootView.findViewById(R.id.ll_shadow_adjusts).setVisibility(View.GONE);
                        gvShadowColors.setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.ll_shadow_color_picker).setVisibility(View.GONE);
                        break;
                    case "Custom Color":
                        rootView.findViewById(R.id.ll_shadow_adjusts).setVisibility(View.GONE);
                        gvShadowColors.setVisibility(View.GONE);
                        rootView.findViewById(R.id.ll_shadow_color_picker).setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Outline Tabs Layout
        if (colorTabMenu.length > 0) {
            for (int i = 0; i < colorTabMenu.length; i++) {
                tlOutline.addTab(tlOutline.newTab().setText(colorTabMenu[i]));
            }
        }
        tlOutline.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                AppController.hideKeyboard(getActivity());
                // Same literal matching as the shadow tabs, without an Adjusts entry.
                switch (tab.getText().toString()) {
                    case "Color Palette":
                        gvOutlineColors.setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.ll_outline_color_picker).setVisibility(View.GONE);
                        break;
                    case "Custom Color":
                        gvOutlineColors.setVisibility(View.GONE);
                        rootView.findViewById(R.id.ll_outline_color_picker).setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Loads the pattern categories once. The early return stops tabs and the listener from being
     * added a second time when the categories are already held.
     */
    public void setPtCategories() {
        if (ptCategories.size() > 0) {
            return;
        }

        // Reads the category list cached as JSON under BgCategories. Tab order equals list order,
        // and the tab listener relies on that when it maps a position to a category id.
        String json = mSharedPref.getString("BgCategories", "");
        ptCategories = new Gson().fromJson(json, new TypeToken<ArrayList<BgCategory>>() {
        }.getType());
        for (BgCategory category : ptCategories) {
            // The backgrounds of the first category are requested straight after the tabs are
            // added, so the cached list must hold at least one category.
            tlPatterns.addTab(tlPatterns.newTab().setText(category.name));
        }

        // fetch data
        ApiController.jsonBackgrounds(getContext(), null, this,
                getActivity().getSharedPreferences("Data Holder", Context.MODE_PRIVATE),
                "Backgrounds", ptCategories.get(0).id);

        // Selecting a tab requests that category's backgrounds, using the tab position as the
        // index into ptCategories.
        tlPatterns.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                AppController.hideKeyboard(getActivity());
                ApiController.jsonBackgrounds(getContext(), null, TextStickerFrag.this,
                        getActivity().getSharedPreferences("Data Holder", Context.MODE_PRIVATE),
                        "Backgrounds", ptCategories.get(tab.getPosition()).id);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Lists the font files in the current tab's asset folder and shows them in the grid. It reruns
     * on each font tab change, replacing both the adapter and the click listener.
     */
    private void setFonts() {
        fonts = new String[0];
        try {
            // If listing fails, the IOException is printed and fonts stays an empty array, leaving
            // the grid empty.
            fonts = getActivity().getAssets().list("Fonts/" + selectedFontTab);
            // Sorts case-insensitively and writes the result back into fonts. The adapter and the
            // click handler both index fonts by grid position, so they see the same order; for
            // example B.ttf, a.ttf becomes a.ttf, B.ttf.
            ArrayList<String> list = new ArrayList<String>(Arrays.asList(fonts));
            Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
            for (int i = 0; i < list.size(); i++) {
                fonts[i] = list.get(i);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Set items to adapter array
        mFontsAdapter = new GvFontsAdapter(getContext(), selectedFontTab, fonts);
        gvFonts.setAdapter(mFontsAdapter);
        // Set gridview item click
        gvFonts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeface = Typeface.createFromAsset(getActivity().getAssets(),
                        "Fonts/" + selectedFontTab + "/" + fonts[position]);
                DataHolderClass.getInstance().setFont(typeface);
                AppController.hideKeyboard(getActivity());
                otvInput.setTypeface(typeface);
            }
        });
    }

    /**
     * colors is shared with setShadow and setOutline. Each of them reloads the same
     * R.array.color_palette, so every palette grid indexes the same list.
     */
    private void setColors() {
        colors = new String[0];
        colors = getResources().getStringArray(R.array.color_palette);
        mColorsAdapter = new GvColorsAdapter(getContext(), colors);
        gvColors.setAdapter(mColorsAdapter);
        // Set gridview item click
        gvColors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position -1 tells applyColor to use the picked int instead of a palette index.
                applyColor(position, -1);
                DataHolderClass.getInstance().setColor(Color.parseColor(colors[position]));
            }
        });
        // The changed and selected callbacks both apply and store the color, so the preview
        // follows the picker while it is dragged as well as on release.
        colorPicker.addOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int selectedColor) {
                applyColor(-1, selectedColor);
                DataHolderClass.getInstance().setColor(selectedColor);
            }
        });
        colorPicker.addOnColorSelectedListener(new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int selectedColor) {
                applyColor(-1, selectedColor);
                DataHolderClass.getInstance().setColor(selectedColor);
            }
        });
        Log.d(TAG, "colors = " + colors.length);
    }

    /**
     * Applies a flat color: a position of 0 or more picks colors[position], and anything negative
     * uses selectedColor. Both paths clear the shader, because a gradient or pattern shader on the
     * paint would otherwise paint over the text color.
     */
    public void applyColor(int position, int selectedColor) {
        if (position >= 0) {
            AppController.hideKeyboard(getActivity());
            otvInput.getPaint().setShader(null);
            otvInput.setTextColor(Color.parseColor(colors[position]));
            // Sets the same text again so the view lays out and redraws with the changed paint.
            otvInput.setText(otvInput.getText().toString());
        } else {
            AppController.hideKeyboard(getActivity());
            otvInput.getPaint().setShader(null);
            // Integer.toHexString of an opaque color gives eight digits, for example 0xFF336699
            // becomes ff336699, which Color.parseColor reads back as #AARRGGBB.
            otvInput.setTextColor(Color.parseColor("#" + Integer.toHexString(selectedColor)));
            otvInput.setText(otvInput.getText().toString());
        }
    }

    /**
     * Fills the gradient grid and wires the type, style and tile spinners and the horizontal and
     * vertical buttons. A change of type, tile or direction rebuilds the adapter so the previews
     * redraw.
     */
    private void setGradients() {
        gradients = new String[0];
        gradients = getResources().getStringArray(R.array.gradients_palette);
        mGradientsAdapter = new GvGradientsAdapter(getContext(), gradients, gradientTile, gradientType, linearDirection);
        gvGradients.setAdapter(mGradientsAdapter);
        // Set gridview item click
        gvGradients.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppController.hideKeyboard(getActivity());
                // Splits a palette entry holding, for example, two color strings separated by a
                // space into a two-element array before applying it.
                separated = gradients[position].split(" ");
                applyGradient();
                // Stores 0 as the holder's color, the same value a pattern click stores.
                DataHolderClass.getInstance().setColor(0);
            }
        });

        msgType.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner tv, int position, long id, Object item) {
                // The spinner position indexes directionsMenu. Its order must match
                // R.array.directions_menu.
                gradientType = directionsMenu[position];
                mGradientsAdapter = new GvGradientsAdapter(getContext(), gradients, gradientTile, gradientType, linearDirection);
                gvGradients.setAdapter(mGradientsAdapter);
                setVisibilityGBar();
            }
        });

        msgStyle.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner tv, int position, long id, Object item) {
                // Changing the style re-applies the last chosen gradient. Before any gradient has
                // been picked, this only shows the select-gradient toast.
                style = shapesFormMenu[position];
                applyGradient();
                setVisibilityGBar();
            }
        });

        msgTile.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner tv, int position, long id, Object item) {
                // Only the preview adapter receives gradientTile; applyGradient builds the text
                // shader with MIRROR.
                gradientTile = tilesMenu[position];
                mGradientsAdapter = new GvGradientsAdapter(getContext(), gradients, gradientTile, gradientType, linearDirection);
                gvGradients.setAdapter(mGradientsAdapter);
                setVisibilityGBar();
            }
        });

        // The direction buttons change only the previews. The new direction reaches the text the
        // next time applyGradient runs.
        rootView.findViewById(R.id.iv_gradientH).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearDirection = "Horizontal";
                mGradientsAdapter = new GvGradientsAdapter(getContext(), gradients, gradientTile, gradientType, linearDirection);
                gvGradients.setAdapter(mGradientsAdapter);
            }
        });

        rootView.findViewById(R.id.iv_gradientV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearDirection = "Vertical";
                mGradientsAdapter = new GvGradientsAdapter(getContext(), gradients, gradientTile, gradientType, linearDirection);
                gvGradients.setAdapter(mGradientsAdapter);
            }
        });
    }

    /**
     * Builds a shader from the selected gradient colors and the current type and direction. It is
     * sized from the preview's dimensions at the moment of the call.
     */
    private void applyGradient() {
        Shader shader = null;
        if (separated != null) {
            // Removes any paint shadow layer before the new shader is set.
            otvInput.getPaint().clearShadowLayer();
            Shader.TileMode tile = Shader.TileMode.MIRROR;
            // Each string becomes one color stop. With null positions the stops are spread evenly,
            // so three colors sit at 0, 0.5 and 1.
            int gradientColor[] = new int[separated.length];
            for (int i = 0; i < separated.length; i++) {
                gradientColor[i] = Color.parseColor(separated[i]);
            }
            if (gradientType == "Linear") {
                if (linearDirection == "Horizontal") {
                    // The horizontal gradient runs from x 0 to the measured width and the vertical
                    // one from y 0 to the height. On a 600-pixel-wide view one full color run
                    // spans the text, and MIRROR reflects it beyond.
                    shader = new LinearGradient(0, 0, otvInput.getMeasuredWidth(), 0,
                            gradientColor, null, tile);
                } else if (linearDirection == "Vertical") {
                    shader = new LinearGradient(0, 0, 0, otvInput.getHeight(),
                            gradientColor, null, tile);
                }
            } else if (gradientType == "Radial") {
                // Radial and sweep gradients are centered on the view, and the radial radius is
                // the full width. On a 600 by 200 view the center is (300, 100) and the radius is
                // 600.
                shader = new RadialGradient(otvInput.getWidth() / 2, otvInput.getHeight() / 2,
                        otvInput.getWidth(), gradientColor, null, tile);
            } else if (gradientType == "Sweep") {
                shader = new SweepGradient(otvInput.getWidth() / 2, otvInput.getHeight() / 2,
                        gradientColor, null);
            }
            // The current style's mask filter goes on the paint with the shader. The text is then
            // re-set from the input so the preview redraws.
            otvInput.getPaint().setMaskFilter(AppController.getMaskFilter(style));

            otvInput.getPaint().setShader(shader);
            otvInput.setText(etInput.getText().toString());
        } else {
            Toast.makeText(getContext(), "Please Select Gradient First", Toast.LENGTH_SHORT).show();
        }
        Log.d(TAG, "gradientType " + gradientType);
    }

    /**
     * Shows the horizontal and vertical buttons only for Linear. INVISIBLE rather than GONE keeps
     * the row's space in the layout.
     */
    private void setVisibilityGBar() {
        if (gradientType == "Linear") {
            rootView.findViewById(R.id.ll_gLinear).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.ll_gLinear).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the backgrounds cached for one category under Backgrounds_<categoryId>, and wires the
     * style and tile spinners to reapply the current pattern.
     */
    public void setPatterns(int categoryId) {
        String json = mSharedPref.getString("Backgrounds_" + categoryId, "");
        patterns = new Gson().fromJson(json, new TypeToken<ArrayList<Background>>() {
        }.getType());
        // Set items to adapter array
        mPatternsAdapter = new GvPatternAdapter(getContext(), patterns, screenWidth);
        gvPatterns.setAdapter(mPatternsAdapter);
        // Set gridview item click
        gvPatterns.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Strips the upload folder from the server path to get a local file name, then
                // builds the download URL from the API base; for
                // uploads/resources/backgrounds/a.png the file name is a.png. The host must be an
                // EditorActivity for the cast to succeed.
                String fileName = patterns.get(position).path.replaceAll("uploads/resources/backgrounds/", "");
                String url = ApiController.getApiUrl() + patterns.get(position).path;
                ((EditorActivity) getContext()).downloadFile("Backgrounds", fileName, url, patterns.get(position).id);
                DataHolderClass.getInstance().setColor(0);
            }
        });

        mspStyle.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner tv, int position, long id, Object item) {
                // Passing null re-applies the stored pattern path with the new style.
                style = shapesFormMenu[position];
                applyPattern(null);
            }
        });

        mspTile.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner tv, int position, long id, Object item) {
                // Maps the tile name to the horizontal tile mode; applyPattern keeps the vertical
                // mode at MIRROR.
                switch (tilesMenu[position]) {
                    case "Clamp":
                        patternTileX = Shader.TileMode.CLAMP;
                        break;
                    case "Repeat":
                        patternTileX = Shader.TileMode.REPEAT;
                        break;
                    case "Mirror":
                        patternTileX = Shader.TileMode.MIRROR;
                        break;
                }
                applyPattern(null);
            }
        });

    }

    /**
     * Applies a pattern image as the text shader. A non-null path replaces the stored one, null
     * reuses the last path, and with no stored path only a toast is shown.
     */
    public void applyPattern(String path) {
        if (path != null)
            imgPatternPath = path;

        if (imgPatternPath != "") {
            otvInput.getPaint().clearShadowLayer();
            // Asks BitmapController for a bitmap fitted to one eighth of the screen width before
            // tiling, for example 135 pixels on a 1080-pixel-wide screen.
            bmPattern = BitmapController.createFitBitmap(imgPatternPath, screenWidth / 8);
            if (bmPattern != null) {
                // Tiles with patternTileX horizontally and MIRROR vertically, re-sets the text,
                // and also stores the style's mask filter in DataHolderClass.
                BitmapController.setPattern(otvInput, bmPattern, patternTileX, Shader.TileMode.MIRROR, AppController.getMaskFilter(style));
                otvInput.setText(etInput.getText().toString());
                DataHolderClass.getInstance().setMaskFilter(AppController.getMaskFilter(style));
                otvInput.getPaint().setMaskFilter(AppController.getMaskFilter(style));
            } else {
                // A null bitmap shows the download error message, and the preview is left
                // unchanged.
                Toasty.error(getContext(),
                        getString(R.string.msg_error_download), Toast.LENGTH_SHORT, true).show();
            }
        } else {
            Toast.makeText(getContext(), "Please Select Pattern First", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets up the shadow panel: palette and picker colors, the blur seek bar, and four arrows that
     * shift the offset. The arrow pad is first given a width of half the screen height less 140 dp
     * as converted by AppController.dpToPx, so a 1920-pixel-high screen gives 960 minus that
     * value.
     */
    private void setShadow() {
        // Set custom width
        rootView.findViewById(R.id.srl_shadow_pos_wrapper).getLayoutParams().width = (screenHeight / 2) - AppController.dpToPx(getContext(), 140);
        // Set Color Palette
        colors = new String[0];
        colors = getResources().getStringArray(R.array.color_palette);
        mColorsAdapter = new GvColorsAdapter(getContext(), colors);
        gvShadowColors.setAdapter(mColorsAdapter);
        // Set gridview item click
        gvShadowColors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Palette and picker changes set only the shadow color; applyShadow stays as the
                // blur bar last left it.
                shadowColor = Color.parseColor(colors[position]);
                otvInput.setShadowColor(shadowColor);
            }
        });

        // Colors picker view
        shadowColorPicker.addOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int selectedColor) {
                shadowColor = Color.parseColor("#" + Integer.toHexString(selectedColor));
                otvInput.setShadowColor(shadowColor);
            }
        });

        shadowColorPicker.addOnColorSelectedListener(new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int selectedColor) {
                shadowColor = Color.parseColor("#" + Integer.toHexString(selectedColor));
                otvInput.setShadowColor(shadowColor);
            }
        });

        // Blur progress setup
        tvsBlurSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Halves the seek progress with integer division, so progress 7 gives radius 3 and
                // progress 1 gives 0, which switches the shadow off.
                shadowRadius = seekParams.progress / 2;
                if (shadowRadius > 0) {
                    applyShadow = true;
                } else {
                    applyShadow = false;
                }
                // Re-sends the outline flag together with the shadow flag before setting the
                // radius.
                otvInput.applyOutline(applyOutline);
                otvInput.applyShadow(applyShadow);
                otvInput.setShadowRadius(shadowRadius);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        // Shadow position arrows setup
        sLeftPos.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch event the arrow receives moves the offset one step, so a press and
                // release moves it twice and dragging keeps stepping. Returning true consumes
                // every event, and the offset stops at -30.
                otvInput.applyShadow(true);
                if (shadowX > -30) {
                    shadowX--;
                    otvInput.setShadowPosX(shadowX);
                }

                return true;
            }
        });

        sRightPos.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                otvInput.applyShadow(true);
                if (shadowX < 30) {
                    shadowX++;
                    otvInput.setShadowPosX(shadowX);
                }
                return true;
            }
        });

        sUpPos.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                otvInput.applyShadow(true);
                // Up decreases shadowY because screen y grows downward; from the start value of -4
                // it can take 26 more steps up.
                if (shadowY > -30) {
                    shadowY--;
                    otvInput.setShadowPosY(shadowY);
                }
                return true;
            }
        });

        sDownPos.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                otvInput.applyShadow(true);
                if (shadowY < 30) {
                    shadowY++;
                    otvInput.setShadowPosY(shadowY);
                }
                return true;
            }
        });
    }

    /**
     * Sets up the outline panel. Every handler re-sends the shadow flag along with the outline
     * color and width, so the preview receives all current effect values at once.
     */
    private void setOutline() {
        // Set Color Palette
        colors = new String[0];
        colors = getResources().getStringArray(R.array.color_palette);
        mColorsAdapter = new GvColorsAdapter(getContext(), colors);
        gvOutlineColors.setAdapter(mColorsAdapter);
        // Set gridview item click
        gvOutlineColors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                otvInput.applyShadow(applyShadow);
                outlineColor = Color.parseColor(colors[position]);
                otvInput.setOutlineColor(outlineColor);
                otvInput.setOutlineWidth(outlineWidth);
            }
        });

        // Colors picker view
        outlineColorPicker.addOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int selectedColor) {
                otvInput.applyShadow(applyShadow);
                outlineColor = Color.parseColor("#" + Integer.toHexString(selectedColor));
                otvInput.setOutlineColor(outlineColor);
                otvInput.setOutlineWidth(outlineWidth);
            }
        });

        outlineColorPicker.addOnColorSelectedListener(new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int selectedColor) {
                otvInput.applyShadow(applyShadow);
                outlineColor = Color.parseColor("#" + Integer.toHexString(selectedColor));
                otvInput.setOutlineColor(outlineColor);
                otvInput.setOutlineWidth(outlineWidth);
            }
        });

        // Outline width progress
        tvoWidthSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Divides progress by three with integer division, so progress 5 gives width 1 and
                // progress 2 gives 0, which turns the outline off.
                outlineWidth = seekParams.progress / 3;
                if (outlineWidth > 0){
                    applyOutline = true;
                } else {
                    applyOutline = false;
                }
                otvInput.applyOutline(applyOutline);
                otvInput.applyShadow(applyShadow);
                otvInput.setOutlineWidth(outlineWidth);
                otvInput.setOutlineColor(outlineColor);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
    }

    /**
     * Refreshes the font and pattern grids, skipping any adapter not yet created, then resets the
     * rewarded flag in DataHolderClass.
     */
    public void updateGridView() {
        if (mFontsAdapter != null) {
            mFontsAdapter.updateList();
        }
        if (mPatternsAdapter != null) {
            mPatternsAdapter.updateList();
        }
        DataHolderClass.getInstance().setRewarded(false);
    }

    @Override
    public void onClick(View v) {
        // Every click hides the keyboard and updates the menu highlight before the switch runs,
        // toolbar clicks included.
        AppController.hideKeyboard(getActivity());
        AppController.setSelectedMenuItem(getContext(), mainMenu, v);
        switch (v.getId()) {
            case R.id.menu_font:
                AppController.showSelectedWrapper(wrappers, rootView.findViewById(R.id.wrapper_font));
                break;
            case R.id.menu_color:
                AppController.showSelectedWrapper(wrappers, rootView.findViewById(R.id.wrapper_color));
                break;
            case R.id.menu_gradient:
                AppController.showSelectedWrapper(wrappers, rootView.findViewById(R.id.wrapper_gradient));
                break;
            case R.id.menu_pattern:
                // make request
                ApiController.jsonBgCategories(getContext(), null, this, mSharedPref);
                AppController.showSelectedWrapper(wrappers, rootView.findViewById(R.id.wrapper_pattern));
                break;
            case R.id.menu_shadow:
                AppController.showSelectedWrapper(wrappers, rootView.findViewById(R.id.wrapper_shadow));
                break;
            case R.id.menu_outline:
                AppController.showSelectedWrapper(wrappers, rootView.findViewById(R.id.wrapper_outline));
                break;
            // Hides the retry button and shows the progress bar in its place.
            case R.id.btn_retry:
                rootView.findViewById(R.id.btn_retry).setVisibility(View.GONE);
                rootView.findViewById(R.id.bgd_progressBar).setVisibility(View.VISIBLE);
                break;
            case R.id.tb_close:
                getActivity().onBackPressed();
                break;
            case R.id.tb_done:
                // Data Holder
                if (!otvInput.getText().toString().isEmpty()) {
                    DataHolderClass.getInstance().setTvShader(otvInput.getPaint().getShader());
                    DataHolderClass.getInstance().setText(otvInput.getText().toString().trim());
                    // Shadow
                    DataHolderClass.getInstance().setApplyShadow(applyShadow);
                    DataHolderClass.getInstance().setApplyOutline(applyOutline);
                    if (applyShadow){
                        DataHolderClass.getInstance().setShadowRadius(shadowRadius);
                        DataHolderClass.getInstance().setShadowX(shadowX);
                        DataHolderClass.getInstance().setShadowY(shadowY);
                        DataHolderClass.getInstance().setShadowColor(shadowColor);
                    }
                    if (applyOutline){
                        DataHolderClass.getInstance().setOutlineWidth(outlineWidth);
                        DataHolderClass.getInstance().setOutlineColor(outlineColor);
                    }

                    // The sticker is added only when the host is an EditorActivity; in any other
                    // host Done stores the data and does nothing more.
                    if (getActivity() instanceof EditorActivity) {
                        ((EditorActivity) getActivity()).addTextSticker(true);
                    }
                } else {
                    Toast.makeText(getContext(), "you should add text first", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Initializes Mobile Ads with a string resource and loads a banner into adView. It runs on
     * each onCreateView.
     */
    private void setBanner() {
        MobileAds.initialize(getContext(), getString(R.string.banner_ad_unit));
        AdView mAdView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setBackgroundResource(R.color.colorPrimary);
        mAdView.loadAd(adRequest);
    }

    /**
     * Toggles the no-internet widget: it is shown if not currently shown and hidden otherwise, so
     * two calls in a row cancel out.
     */
    public void showNoNetworkWg() {
        if (!rootView.findViewById(R.id.i_no_internet).isShown()) {
            rootView.findViewById(R.id.i_no_internet).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.i_no_internet).setVisibility(View.GONE);
        }
    }
}
