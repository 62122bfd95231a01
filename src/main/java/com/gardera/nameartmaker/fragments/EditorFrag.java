/*
 * Builds and runs an image-composition editor. A wrapper frame holds a background colour, gradient
 * or photo, a freehand paint layer, a magic-paint layer that paints from an asset bitmap, and
 * separate frames for cliparts, image stickers and text stickers. A bottom bar switches between
 * panels, and each panel decides which layer gets touches by toggling whether the overlay and the
 * two drawing views are clickable. Background and clipart menus come from JSON kept in the "Data
 * Holder" preferences under keys such as BgCategories, Backgrounds_n, CaCategories and Cliparts_n.
 * Selection lives in the current* fields and is reset through hideAllSelected. Saving snapshots
 * the wrapper, writes a scaled PNG to the public Pictures folder, registers it with MediaStore and
 * opens a preview.
 */
package com.gardera.nameartmaker.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.activities.AlertDialogActivity;
import com.gardera.nameartmaker.activities.EditorActivity;
import com.gardera.nameartmaker.activities.PreviewActivity;
import com.gardera.nameartmaker.adapters.RvBgDetailMenuAdapter;
import com.gardera.nameartmaker.adapters.RvBgsMenuAdapter;
import com.gardera.nameartmaker.adapters.RvCaDetailMenuAdapter;
import com.gardera.nameartmaker.adapters.RvCasMenuAdapter;
import com.gardera.nameartmaker.adapters.RvColorsMenuAdapter;
import com.gardera.nameartmaker.adapters.RvPaintAdapter;
import com.gardera.nameartmaker.adapters.RvStacksAdapter;
import com.gardera.nameartmaker.api.ApiController;
import com.gardera.nameartmaker.api.models.Background;
import com.gardera.nameartmaker.api.models.BgCategory;
import com.gardera.nameartmaker.api.models.CaCategory;
import com.gardera.nameartmaker.api.models.Clipart;
import com.gardera.nameartmaker.controllers.AppController;
import com.gardera.nameartmaker.controllers.BitmapController;
import com.gardera.nameartmaker.holders.DataHolderClass;
import com.gardera.nameartmaker.interfaces.ViewClickListener;
import com.gardera.nameartmaker.utils.AnimationsUtil;
import com.gardera.nameartmaker.utils.AppUtil;
import com.gardera.nameartmaker.utils.ConstantUtils;
import com.gardera.nameartmaker.views.ClipartView;
import com.gardera.nameartmaker.views.DrawingView;
import com.gardera.nameartmaker.views.ImageStickerView;
import com.gardera.nameartmaker.views.MagicDrawingView;
import com.gardera.nameartmaker.views.TextStickerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import es.dmoral.toasty.Toasty;

import io.techery.progresshint.addition.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import jp.wasabeef.blurry.Blurry;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

/**
 * Fragment that owns every editor layer and also handles clicks for the toolbar, the overlay and
 * the floating action buttons. Its public methods (addThisBackground, addThisClipart,
 * addImgSticker, addTextStickView, updatePaintValues, savePhoto and the menu setters) are how
 * picks made elsewhere come back in, and the menu adapters and ApiController are given this
 * fragment itself. Those methods use rootView and the views found in initView, so they expect
 * onCreateView to have run first.
 */
@SuppressWarnings({"NonConstantFieldWithUpperCaseName", "ConstantConditions", "ResultOfMethodCallIgnored"})
public class EditorFrag extends Fragment implements View.OnClickListener {

    // Simple class name, used as the log tag and as the screen name passed to AppUtil.trackScreen.
    private final String TAG = getClass().getSimpleName();
    private BottomBar bottomBar;
    private DrawingView drawingView;
    private ImageView ivBackground;
    // Centre of viewBackground in its parent's coordinates, recomputed on every tab switch. New
    // cliparts and image stickers are created at this point, and the text tab passes it to
    // DataHolderClass. Example: x 0 and width 1080 give centreX 540.
    private int centreX, centreY;
    private View viewBackground, rootView;
    private MagicDrawingView magicDrawingView;
    private MaterialSpinner mspgType;
    private RecyclerView rvBgMenu, rvBgdMenu, rvCaMenu, rvCadMenu, rvPaintColors, rvMPaintImage, rvStacks;
    private RvBgsMenuAdapter mBgCategoryMenuAdapter;
    private RvBgDetailMenuAdapter mBgDetailMenuAdapter;
    private RvCasMenuAdapter mCaCategoryMenuAdapter;
    private RvCaDetailMenuAdapter mCaDetailMenuAdapter;
    private SeekBar sbpBrushSize, sbpBrushOpacity, sbmpBrushSize, sbmpBrushOpacity;
    private RvColorsMenuAdapter mColorMenuAdapter;
    private RvPaintAdapter mPaintAdapter;
    private RvStacksAdapter mStacksAdapter;
    // layoutWidth and layoutHeight hold the aspect ratio stored in preferences, defaulting to the
    // screen size. setRatioLayout uses only their proportion, and both are passed to the ratio
    // dialog when saving.
    private int screenWidth, screenHeight, layoutWidth, layoutHeight, wRatio, hRatio;
    private FrameLayout flWrapper, flClipart, flImgSticker, flTextSticker;
    // imgSticker, textSticker and clipartView are the most recently created view of each kind, and
    // the current* fields are the one being edited. hideAllSelected passes the most recent view,
    // so after it runs each current* field points at the last-added view, out of edit mode.
    private ImageStickerView imgSticker, currentImgSticker;
    private TextStickerView textSticker, currentTextSticker;
    private ClipartView clipartView, currentClipartView;
    private Tracker mTracker;
    // Holds image and text stickers together in the order they were added; onTop for an image
    // sticker moves it to the end of this list.
    private ArrayList<View> allStickerView = new ArrayList<>();
    // Clipart views in the order they were added; the stacks adapter shows this list and looks up
    // rows by index in it.
    private ArrayList<ClipartView> allClipartView = new ArrayList<>();
    private ArrayList<BgCategory> bgCategories = new ArrayList<>();
    private ArrayList<CaCategory> caCategories = new ArrayList<>();
    private ArrayList<Background> backgrounds = new ArrayList<>();
    private ArrayList<Clipart> cliparts = new ArrayList<>();
    // sbBlur drives the blur of the picked photo, sbScale the background image zoom, and
    // sbCaOpacity the alpha of the clipart being edited.
    private IndicatorSeekBar sbBlur, sbScale, sbCaOpacity;
    private SharedPreferences prefs;
    // directionsMenu is indexed by the gradient spinner's selected position, so its order must
    // match the directions_menu string array loaded into that spinner. mpIconList holds the
    // MagicPaint asset file names after initValue sorts them.
    private String[] colorList, directionsMenu = {"Linear", "Radial", "Sweep"},
            tilesMenu = {"Clamp", "Mirror", "Repeat"}, shapesFormMenu = {"Normal", "Emboss", "Deboss"}, mpIconList;
    // Last tab that changes the editing mode. The stickers and text tabs don't update it, so after
    // a sticker or text is added the bottom bar is switched back to this tab.
    private int selectedTab = R.id.tab_backgrounds;
    private InterstitialAd mInterstitialAd;
    // Current gradient settings plus the last chosen paint colour and magic-paint image file.
    // gradientType and linearDirection are read both when the gradient preview adapter is built
    // and when a gradient is applied in addThisBackground.
    private String gradientType = "Linear", linearDirection = "Horizontal", pColor = "#000000", mpImage = "mp1-min.png";


    public EditorFrag() {
        // Required empty public constructor
    }

    public static EditorFrag newInstance() {
        return new EditorFrag();
    }

    // Inflates the layout and sets the editor up in a fixed order. initValue must come first
    // because setRatioLayout, setPaint and setMagicPaint read the screen size, preferences, colour
    // palette and magic-paint list it loads. Everything after initView needs the views it looks
    // up.
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_editor, container, false);
        initValue();
        initView();
        setRatioLayout();
        setStacks();
        setPaint();
        setMagicPaint();
        setBanner();
        setInterstitialAd();
        // Reports this screen by its class name once per view creation.
        AppUtil.trackScreen(getContext(), TAG);

        return rootView;
    }

    // Looks up every view the fragment keeps and sends overlay, drawing-view, toolbar and
    // floating-button clicks to onClick. It also hooks tab changes to setBottomBar and gives the
    // magic-paint view its starting brush bitmap.
    private void initView() {
        flWrapper = rootView.findViewById(R.id.fl_wrapper);
        flClipart = rootView.findViewById(R.id.fl_clipart);
        flImgSticker = rootView.findViewById(R.id.fl_img_sticker);
        flTextSticker = rootView.findViewById(R.id.fl_text_sticker);
        viewBackground = rootView.findViewById(R.id.view_background);
        rvBgMenu = rootView.findViewById(R.id.rv_bg_menu);
        rvBgdMenu = rootView.findViewById(R.id.rv_bgd_menu);
        rvCaMenu = rootView.findViewById(R.id.rv_ca_menu);
        rvCadMenu = rootView.findViewById(R.id.rv_cad_menu);
        ivBackground = rootView.findViewById(R.id.iv_background);
        rvPaintColors = rootView.findViewById(R.id.rv_pColor);
        rvMPaintImage = rootView.findViewById(R.id.rv_mpImage);
        rvStacks = rootView.findViewById(R.id.rv_stacks);
        drawingView = rootView.findViewById(R.id.drawingView);
        magicDrawingView = rootView.findViewById(R.id.magicDrawingView);
        sbBlur = rootView.findViewById(R.id.sb_blur);
        sbScale = rootView.findViewById(R.id.sb_scale);
        sbCaOpacity = rootView.findViewById(R.id.sb_ca_opacity);
        mspgType = rootView.findViewById(R.id.sp_gType);
        // The spinner shows the directions_menu resource, while the selection listener maps
        // positions through directionsMenu, so both arrays must keep the same order.
        mspgType.setItems(getActivity().getResources().getStringArray(R.array.directions_menu));
        sbpBrushSize = rootView.findViewById(R.id.sb_pBrushSize);
        sbpBrushOpacity = rootView.findViewById(R.id.sb_pBrushOpacity);
        sbmpBrushSize = rootView.findViewById(R.id.sb_mpBrushSize);
        sbmpBrushOpacity = rootView.findViewById(R.id.sb_mpBrushOpacity);

        // All of these reach onClick, which chooses what to do from the view id.
        rootView.findViewById(R.id.fl_overlay).setOnClickListener(this);
        drawingView.setOnClickListener(this);
        magicDrawingView.setOnClickListener(this);
        rootView.findViewById(R.id.tb_back).setOnClickListener(this);
        rootView.findViewById(R.id.tb_save).setOnClickListener(this);
        rootView.findViewById(R.id.tb_stack).setOnClickListener(this);
        rootView.findViewById(R.id.tb_clear_layers).setOnClickListener(this);
        rootView.findViewById(R.id.fab_top).setOnClickListener(this);
        rootView.findViewById(R.id.fab_flip).setOnClickListener(this);
        rootView.findViewById(R.id.fab_adjusts).setOnClickListener(this);
        rootView.findViewById(R.id.fab_delete).setOnClickListener(this);

        // Every tab selection goes through setBottomBar, which also recomputes the layer centre.
        bottomBar = rootView.findViewById(R.id.bottomBar);
        bottomBar.setDefaultTabPosition(0);
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(int tabId) {
                setBottomBar(tabId);
            }
        });

        // The starting magic-paint brush image is read from the MagicPaint asset folder under the
        // default mpImage name. If that asset can't be opened, the stack trace is printed and init
        // is never called on the view.
        try {
            InputStream inputStream = getActivity().getAssets().open("MagicPaint/" + mpImage);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            magicDrawingView.init(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Loads the values the rest of setup depends on: the screen size from AppController, the "Data
    // Holder" preferences that hold menu JSON and the aspect ratio, the colour palette, and the
    // magic-paint asset names.
    private void initValue() {
        AnimationsUtil.initAnimationsValue(getActivity());

        screenWidth = AppController.getScreenDisplay(getActivity()).get(0);
        screenHeight = AppController.getScreenDisplay(getActivity()).get(1);
        prefs = getActivity().getSharedPreferences("Data Holder", Context.MODE_PRIVATE);
        colorList = getResources().getStringArray(R.array.color_palette);

        try {
            // Asset names are sorted case-insensitively and copied back into the same array, so
            // the magic-paint adapter and the indexOf lookup in updatePaintValues see the same
            // order. For example, mp10, MP2, mp1 become mp1, mp10, MP2, because the comparison
            // goes character by character, not by number. If listing fails, mpIconList stays null.
            mpIconList = getActivity().getAssets().list("MagicPaint");
            ArrayList<String> sortedIconList = new ArrayList<>(Arrays.asList(mpIconList));
            Collections.sort(sortedIconList, String.CASE_INSENSITIVE_ORDER);
            for (int i = 0; i < sortedIconList.size(); i++) {
                mpIconList[i] = sortedIconList.get(i);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    // Switches the bottom panel for a tab. It first recomputes the layer centre and deselects
    // every clipart and sticker, which also closes the stacks list. The backgrounds and clipart
    // tabs make fl_overlay clickable so a tap on empty canvas deselects through onClick; the paint
    // and magic-paint tabs hand touches to their drawing view instead. The stickers and text tabs
    // only open screens in EditorActivity and leave selectedTab unchanged.
    private void setBottomBar(int tabId) {

        // Integer division halves the width in pixels before the view's x is added; for example, x
        // 20 and width 1041 give 20 + 520 = 540.
        centreX = (int) (viewBackground.getX() + (viewBackground.getWidth() / 2));
        centreY = (int) (viewBackground.getY() + (viewBackground.getHeight() / 2));

        hideAllSelected("");

        switch (tabId) {
            case R.id.tab_backgrounds:
                Log.d(TAG, "setBottomBar: " + tabId);
                // Passes this fragment and the preferences to ApiController. The category strip
                // itself is built by setBgCategories from the BgCategories preference key.
                ApiController.jsonBgCategories(getContext(), this, null, prefs);
                rvBgMenu.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.fl_backgrounds).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_background_detail).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_background_adjusts).setVisibility(View.GONE);
                rootView.findViewById(R.id.fl_clip_art).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_clipart_adjusts).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_p_widget).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_mp_widget).setVisibility(View.GONE);
                // Only the overlay takes taps here; both drawing views stop receiving clicks so
                // they can't be painted on from this panel.
                rootView.findViewById(R.id.fl_overlay).setClickable(true);
                drawingView.setClickable(false);
                magicDrawingView.setClickable(false);
                selectedTab = R.id.tab_backgrounds;
                break;

            case R.id.tab_clipart:
                // setCaCategories builds the clipart strip from the CaCategories preference key,
                // and it is given this fragment and the preferences in the same way.
                ApiController.jsonCaCategories(this, prefs);
                rootView.findViewById(R.id.fl_backgrounds).setVisibility(View.GONE);
                rvCaMenu.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.fl_clip_art).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_clipart_detail).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_clipart_adjusts).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_p_widget).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_mp_widget).setVisibility(View.GONE);
                rootView.findViewById(R.id.fl_overlay).setClickable(true);
                drawingView.setClickable(false);
                magicDrawingView.setClickable(false);
                selectedTab = R.id.tab_clipart;
                break;

            case R.id.tab_stickers:
                ((EditorActivity) getActivity()).showImgStickersList();
                break;

            case R.id.tab_text:
                // The text editor starts a new text at the layer centre with no rotation and scale
                // 1; these values travel through the DataHolderClass singleton.
                DataHolderClass.getInstance().setLayout_x(centreX);
                DataHolderClass.getInstance().setLayout_y(centreY);
                DataHolderClass.getInstance().setmRotateAngle(0);
                DataHolderClass.getInstance().setmScale(1f);
                ((EditorActivity) getActivity()).showTextEditor();
                break;

            case R.id.tab_paint:
                rootView.findViewById(R.id.fl_backgrounds).setVisibility(View.GONE);
                rootView.findViewById(R.id.fl_clip_art).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_clipart_adjusts).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_p_widget).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_mp_widget).setVisibility(View.GONE);
                // Turning off the overlay's clickability lets touches reach the paint layer, and
                // only drawingView accepts clicks in this mode.
                rootView.findViewById(R.id.fl_overlay).setClickable(false);
                drawingView.setClickable(true);
                magicDrawingView.setClickable(false);
                selectedTab = R.id.tab_paint;
                break;

            case R.id.tab_magic_paint:
                rootView.findViewById(R.id.fl_backgrounds).setVisibility(View.GONE);
                rootView.findViewById(R.id.fl_clip_art).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_clipart_adjusts).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_p_widget).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_mp_widget).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.fl_overlay).setClickable(false);
                drawingView.setClickable(false);
                // Same as the paint tab, except magicDrawingView is the only layer that accepts
                // clicks.
                magicDrawingView.setClickable(true);
                selectedTab = R.id.tab_magic_paint;
                break;
            default:
                break;
        }
    }

    // Sizes flWrapper to the stored aspect ratio inside rl_container. The work runs in post() so
    // the container has already been measured; before layout its measured size is zero. Landscape
    // ratios fill the container width, portrait ones fill its height, and square ones use the
    // screen width. Any width that reaches or passes the screen width is clamped to it, and the
    // height is rescaled to match.
    public void setRatioLayout() {
        layoutWidth = prefs.getInt("ratioWidth", screenWidth);
        layoutHeight = prefs.getInt("ratioHeight", screenHeight);

        final RelativeLayout rlContainer = rootView.findViewById(R.id.rl_container);
        rlContainer.post(new Runnable() {
            @Override
            public void run() {
                int width, height;
                if (layoutWidth > layoutHeight) {
                    width = rlContainer.getMeasuredWidth();
                    // Multiplying before dividing keeps integer precision: a 1600x900 ratio in a
                    // 1080-wide container gives 1080*900/1600 = 607.
                    height = width * layoutHeight / layoutWidth;

                } else if (layoutWidth < layoutHeight) {
                    height = rlContainer.getMeasuredHeight();
                    // Example: a 900x1600 ratio with a 1500-tall container gives width
                    // 1500*900/1600 = 843.
                    width = height * layoutWidth / layoutHeight;

                } else {
                    width = screenWidth;
                    height = screenWidth;
                }

                // Clamp example: a 900x1600 ratio in a 2000-tall container first gives width 1125.
                // On a 1080-wide screen that becomes width 1080 and height 1600.0/900*1080 = 1920.
                // Square ratios always land here, and their height stays equal to the screen
                // width.
                if (width >= screenWidth) {
                    width = screenWidth;
                    height = (int) ((double) layoutHeight / layoutWidth * width);
                }

                flWrapper.getLayoutParams().width = width;
                flWrapper.getLayoutParams().height = height;
                flWrapper.requestLayout();
            }
        });

    }

    // Builds the background category strip once. The early return fires whenever the list already
    // holds the four fixed entries, which is true after any earlier build. The list always starts
    // with White, Gallery, Colors and Gradients, labelled from string resources, and then gets the
    // categories parsed from the BgCategories JSON. The same first build wires the detail panel's
    // back, adjust and close buttons and the blur and scale sliders.
    public void setBgCategories() {

        if (bgCategories.size() > 3) return;

        bgCategories = new ArrayList<>();
        bgCategories.add(new BgCategory(getContext().getResources().getString(R.string.BTN_WHITE), "White.png"));
        bgCategories.add(new BgCategory(getContext().getResources().getString(R.string.BTN_GALLERY), "Gallery.png"));
        bgCategories.add(new BgCategory(getContext().getResources().getString(R.string.BTN_COLORS), "Colors.png"));
        bgCategories.add(new BgCategory(getContext().getResources().getString(R.string.BTN_GRADIENTS), "Gradients.png"));

        // Gson needs a TypeToken subclass to keep the ArrayList<BgCategory> element type at
        // runtime.
        bgCategories.addAll(new Gson().<ArrayList<BgCategory>>fromJson(prefs.getString("BgCategories", ""), new TypeToken<ArrayList<BgCategory>>() {
        }.getType()));

        getResources().getStringArray(R.array.background_menu);
        rvBgMenu.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // The adapter is given this fragment, the same pattern the clipart strip uses.
        mBgCategoryMenuAdapter = new RvBgsMenuAdapter(this, bgCategories);
        rvBgMenu.setAdapter(mBgCategoryMenuAdapter);

        // BACKGROUND DETAIL MENU: BASIC
        rootView.findViewById(R.id.iv_bgd_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.findViewById(R.id.ll_background_detail).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_background_detail).startAnimation(AnimationsUtil.SlideUpOut);
            }
        });

        // Opens the blur and scale panel over the detail strip; only the close button below hides
        // it again.
        rootView.findViewById(R.id.iv_bgd_adjusts).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.findViewById(R.id.ll_background_adjusts).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_background_adjusts).startAnimation(AnimationsUtil.SlideUpIn);
            }
        });

        rootView.findViewById(R.id.iv_bgd_adjusts_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.findViewById(R.id.ll_background_adjusts).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_background_adjusts).startAnimation(AnimationsUtil.SlideUpOut);
            }
        });

        // BACKGROUND DETAIL MENU: ADJUST
        sbBlur.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Every blur slider move redraws the stored picked photo through setPickedPhoto,
                // which reads the slider's current progress. With no stored photo, nothing
                // happens.
                if (DataHolderClass.getInstance().getPickedPhoto() != null)
                    setPickedPhoto(DataHolderClass.getInstance().getPickedPhoto());
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar ISB) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar ISB) {
            }
        });

        sbScale.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Scale grows from 1 with the slider: progress 50 gives 1.5 on both axes, applied
                // to the photo view only.
                ivBackground.setScaleX(1 + seekParams.progress / 100f);
                ivBackground.setScaleY(1 + seekParams.progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar ISB) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar ISB) {

            }
        });
    }

    // Handles a tapped background category by name. White and Gallery act at once, and Gallery
    // only opens the picker when read permission is already granted. Colors, Gradients and remote
    // categories open the detail strip, whose list is 40dp tall when the gradient options bar is
    // shown and 80dp otherwise. Remote categories load their items from the Backgrounds_ key for
    // the position passed in.
    public void showBackgroundDetailMenu(String name, int position) {

        // The adjust button is hidden for every category except one named Backgrounds;
        // addThisBackground shows it again once a photo file loads.
        if (!name.equals("Backgrounds"))
            rootView.findViewById(R.id.iv_bgd_adjusts).setVisibility(View.GONE);

        if (name.equals("Gradients")) {
            rootView.findViewById(R.id.ll_gradients_bar).setVisibility(View.VISIBLE);
            rvBgdMenu.getLayoutParams().height = AppController.dpToPx(getActivity(), 40);
        } else {
            rootView.findViewById(R.id.ll_gradients_bar).setVisibility(View.GONE);
            rvBgdMenu.getLayoutParams().height = AppController.dpToPx(getActivity(), 80);
        }

        if (name.equals("White")) {
            ivBackground.setVisibility(View.GONE);
            viewBackground.setBackgroundColor(Color.WHITE);
        } else if (name.equals("Gallery")) {
            // Without the permission already granted, nothing opens here.
            if (AppController.permissionGranted(getActivity(), READ_EXTERNAL_STORAGE)) {
                PicSelectorFrag.newInstance().show(getActivity().getSupportFragmentManager(), "");
            }
        } else if (name.equals("Colors")) {
            rootView.findViewById(R.id.ll_background_detail).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_background_detail).startAnimation(AnimationsUtil.SlideUpIn);

            mColorMenuAdapter = new RvColorsMenuAdapter(getContext(), colorList);
            rvBgdMenu.setAdapter(mColorMenuAdapter);
            // Three horizontal rows of colour swatches that scroll sideways.
            rvBgdMenu.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.HORIZONTAL, false));

        } else if (name.equals("Gradients")) {
            rootView.findViewById(R.id.ll_background_detail).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_background_detail).startAnimation(AnimationsUtil.SlideUpIn);

            final String[] gradients = getResources().getStringArray(R.array.gradients_palette);
            rvBgdMenu.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
            // The adapter gets gradientType and linearDirection when it is constructed, so each
            // listener below builds a new adapter after changing one of them.
            mBgDetailMenuAdapter = new RvBgDetailMenuAdapter(getContext(), name, gradients, gradientType, linearDirection);
            rvBgdMenu.setAdapter(mBgDetailMenuAdapter);


            mspgType.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                    // The position maps through directionsMenu. Only Linear shows the horizontal
                    // and vertical buttons, since the other types take no direction.
                    gradientType = directionsMenu[position];
                    if (gradientType == "Linear") {
                        rootView.findViewById(R.id.iv_gradientH).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.iv_gradientV).setVisibility(View.VISIBLE);
                    } else {
                        rootView.findViewById(R.id.iv_gradientH).setVisibility(View.GONE);
                        rootView.findViewById(R.id.iv_gradientV).setVisibility(View.GONE);
                    }
                    mBgDetailMenuAdapter = new RvBgDetailMenuAdapter(getContext(), "Gradients", gradients, gradientType, linearDirection);
                    rvBgdMenu.setAdapter(mBgDetailMenuAdapter);
                }
            });

            rootView.findViewById(R.id.iv_gradientH).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Choosing a direction changes only the preview list and the setting read by
                    // later gradient picks; the current background keeps its shader until another
                    // gradient is picked.
                    linearDirection = "Horizontal";
                    mBgDetailMenuAdapter = new RvBgDetailMenuAdapter(getContext(), "Gradients", gradients, gradientType, linearDirection);
                    rvBgdMenu.setAdapter(mBgDetailMenuAdapter);
                }
            });

            rootView.findViewById(R.id.iv_gradientV).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    linearDirection = "Vertical";
                    mBgDetailMenuAdapter = new RvBgDetailMenuAdapter(getContext(), "Gradients", gradients, gradientType, linearDirection);
                    rvBgdMenu.setAdapter(mBgDetailMenuAdapter);
                }
            });

        } else {

            // Detail items for a remote category are stored under Backgrounds_ plus the position
            // passed in, for example Backgrounds_5.
            backgrounds = new Gson().<ArrayList<Background>>fromJson(prefs.getString("Backgrounds_" + position, ""), new TypeToken<ArrayList<Background>>() {
            }.getType());
            rootView.findViewById(R.id.ll_background_detail).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_background_detail).startAnimation(AnimationsUtil.SlideUpIn);

            rvBgdMenu.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
            // This constructor takes the screen width along with the parsed list, unlike the
            // gradient one, which takes the gradient settings.
            mBgDetailMenuAdapter = new RvBgDetailMenuAdapter(getContext(), name, backgrounds, screenWidth);
            rvBgdMenu.setAdapter(mBgDetailMenuAdapter);

        }

    }

    // Applies a chosen background. Types other than Backgrounds first hide the photo view and
    // clear the stored photo, so later blur changes show a warning instead of redrawing. White and
    // Colors set a flat colour, and Gradients installs a shader drawable built from the current
    // gradient settings. Any other type loads the file at picPath into the photo view and stores
    // its bitmap for blurring.
    public void addThisBackground(String type, String picPath, String vColor, final int[] mColors) {

        if (type != "Backgrounds") {
            ivBackground.setVisibility(View.GONE);
            DataHolderClass.getInstance().setPickedPhoto(null);
        }

        switch (type) {
            case "White":
                viewBackground.setBackgroundColor(Color.WHITE);
                break;

            case "Colors":
                // vColor must be a string that Color.parseColor accepts, such as #RRGGBB.
                viewBackground.setBackgroundColor(Color.parseColor(vColor));
                break;

            case "Gradients":

                Shader.TileMode tileMode = Shader.TileMode.MIRROR;

                // The factory is asked for a shader whenever the drawable is resized, so the
                // gradient spans the view's size at that moment. Null positions spread mColors
                // evenly. The radial radius equals the full width, so at the left and right edges,
                // half a radius from the centre, the gradient is only halfway through. The sweep
                // constructor takes no tile mode, and if no branch matches, resize returns null.
                ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
                    @Override
                    public Shader resize(int width, int height) {
                        Shader shader = null;
                        if (gradientType == "Linear") {
                            if (linearDirection == "Horizontal") {
                                shader =
                                        new LinearGradient(0, 0, viewBackground.getWidth(), 0, mColors,
                                                null, tileMode);
                            } else if (linearDirection == "Vertical") {
                                shader =
                                        new LinearGradient(0, 0, 0, viewBackground.getHeight(), mColors,
                                                null, tileMode);
                            }
                        } else if (gradientType == "Radial") {
                            shader =
                                    new RadialGradient(viewBackground.getWidth() / 2, viewBackground.getHeight() / 2,
                                            viewBackground.getWidth(), mColors,
                                            null, tileMode);
                        } else if (gradientType == "Sweep") {
                            shader =
                                    new SweepGradient(viewBackground.getWidth() / 2, viewBackground.getHeight() / 2,
                                            mColors, null);
                        }
                        return shader;
                    }
                };

                // A rectangular PaintDrawable asks the factory for its shader, so the gradient
                // follows viewBackground's bounds.
                PaintDrawable pDrawable = new PaintDrawable();
                pDrawable.setShape(new RectShape());
                pDrawable.setShaderFactory(sf);
                viewBackground.setBackgroundDrawable(pDrawable);

                break;

            default:

                // If the file doesn't exist, nothing here changes. An OutOfMemoryError while
                // decoding is caught and ignored.
                try {
                    File imgFile = new File(picPath);
                    if (imgFile.exists()) {
                        ivBackground.setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.iv_bgd_adjusts).setVisibility(View.VISIBLE);
                        Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        DataHolderClass.getInstance().setPickedPhoto(bitmap);
                        ivBackground.setImageBitmap(bitmap);
                    }
                } catch (OutOfMemoryError ignored) {
                }
                break;
        }
    }

    // Shows the stored photo with the current blur. Progress up to 5 shows the bitmap unchanged;
    // above that, Blurry draws a copy fitted to the screen width with radius progress*25/100, so
    // 60 gives 15 and 100 gives 25. The argument is what gets drawn, but the null check looks at
    // the stored photo; with none stored, only a warning toast appears.
    public void setPickedPhoto(Bitmap bitmap) {
        if (DataHolderClass.getInstance().getPickedPhoto() != null) {
            ivBackground.setVisibility(View.VISIBLE);

            if (sbBlur.getProgress() <= 5)
                ivBackground.setImageBitmap(bitmap);
            else
                Blurry.with(getActivity()).radius(0 + (sbBlur.getProgress() * (25 - 0) / 100)).
                        from(BitmapController.createFitBitmap(bitmap, screenWidth)).into(ivBackground);

        } else {
            Toasty.warning(getContext(), getString(R.string.msg_warning_select_photo), Toast.LENGTH_SHORT, true).show();
        }
    }

    // Builds the clipart category strip from the CaCategories JSON on the first call only; later
    // calls return because the list is no longer empty. The same call wires the detail back and
    // close buttons and the opacity slider.
    public void setCaCategories() {

        if (caCategories.size() > 0) return;

        caCategories = new Gson().<ArrayList<CaCategory>>fromJson(prefs.getString("CaCategories", ""), new TypeToken<ArrayList<CaCategory>>() {
        }.getType());
        rvCaMenu.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        mCaCategoryMenuAdapter = new RvCasMenuAdapter(this, caCategories);
        rvCaMenu.setAdapter(mCaCategoryMenuAdapter);

        // CLIPART DETAIL MENU: BASIC
        rootView.findViewById(R.id.iv_cad_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.findViewById(R.id.ll_clipart_detail).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_clipart_detail).startAnimation(AnimationsUtil.SlideUpOut);
            }
        });

        rootView.findViewById(R.id.iv_cad_adjusts_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.findViewById(R.id.ll_clipart_adjusts).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_clipart_adjusts).startAnimation(AnimationsUtil.SlideUpOut);
            }
        });

        // CLIPART DETAIL MENU: ADJUST
        sbCaOpacity.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Maps 0–100 to alpha 0–255 on the clipart being edited, so progress 50 gives 127.
                // The adjust panel holding this slider is only opened by fab_adjusts when a
                // current clipart exists.
                currentClipartView.setBtmOpacity(seekParams.progress * 255 / 100);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar ISB) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar ISB) {
            }
        });
    }

    // Loads the clipart list stored under Cliparts_ plus the tapped category position and shows it
    // in the detail strip. Unlike the category strip, this list is rebuilt on every tap.
    public void showClipartDetailMenu(int position) {

        cliparts = new Gson().<ArrayList<Clipart>>fromJson(prefs.getString("Cliparts_" + position, ""), new TypeToken<ArrayList<Clipart>>() {
        }.getType());
        rootView.findViewById(R.id.ll_clipart_detail).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ll_clipart_detail).startAnimation(AnimationsUtil.SlideUpIn);

        rvCadMenu.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        mCaDetailMenuAdapter = new RvCaDetailMenuAdapter(getContext(), cliparts, screenWidth);
        rvCadMenu.setAdapter(mCaDetailMenuAdapter);

    }

    // Adds a clipart from an image file at the layer centre. The view is created first and stored
    // in clipartView. Only if the file exists is it decoded, given its listener, added full-size
    // to flClipart and allClipartView, and made the edited clipart with the opacity slider synced.
    // An OutOfMemoryError while decoding is caught, and the clipart is then not added.
    public void addThisClipart(String path) {

        clipartView = new ClipartView(getContext(), centreX, centreY);

        try {
            File imgFile = new File(path);
            if (imgFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                clipartView.setBitmap(bitmap);

                clipartView.setOperationListener(new ClipartView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        // Removes whichever clipart is current, so this works when the delete
                        // handle belongs to the clipart being edited.
                        allClipartView.remove(currentClipartView);
                        flClipart.removeView(currentClipartView);
                    }

                    @Override
                    public void onEdit(ClipartView clipartView) {
                        Log.d(TAG, "clipartView = " + allClipartView.indexOf(clipartView));

                        // Locked cliparts ignore edit taps, so they can't be picked on the canvas;
                        // the stacks list toggles the lock.
                        if (clipartView.isLocked()) return;

                        // Switching to a different clipart hides the action bar; onTop brings it
                        // back.
                        if (currentClipartView != clipartView) {
                            stickerActionsVisibility(1);
                        }

                        currentClipartView.setInEdit(false);

                        currentClipartView = clipartView;
                        currentClipartView.setInEdit(true);

                        // Deselects both sticker kinds and closes the stacks list while leaving
                        // this clipart in edit.
                        hideAllSelected("clipart");
                    }

                    @Override
                    public void onTop(ClipartView clipartView) {
                        hideAllSelected("clipart");
                        stickerActionsVisibility(0);
                    }
                });

                // Full-size layout params give the clipart view the whole frame to draw and take
                // touches in.
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                flClipart.addView(clipartView, layoutParams);
                allClipartView.add(clipartView);
                setCurrentClipartEdit(true, clipartView);
            }
        } catch (OutOfMemoryError ignored) {
        }
    }

    // Moves edit state to the given clipart: the previous one is deselected, then the argument
    // becomes current. With edit true it is selected and the opacity slider is set from its alpha,
    // so 255 gives 100 and 128 gives 50. With edit false it is only deselected, yet it still
    // becomes currentClipartView, so the floating buttons act on it.
    private void setCurrentClipartEdit(boolean edit, ClipartView clipartView) {
        if (currentClipartView != null)
            currentClipartView.setInEdit(false);
        currentClipartView = clipartView;

        if (edit) {
            currentClipartView.setInEdit(true);
            sbCaOpacity.setProgress(currentClipartView.getBtmOpacity() * 100 / 255);
        } else if (clipartView != null) {
            clipartView.setInEdit(false);
        }
    }

    // Adds an image sticker from a file at the layer centre. The bottom bar first switches back to
    // the last editing tab, because the stickers tab doesn't change selectedTab. Only if the file
    // exists is the sticker decoded, wired, added full-size to flImgSticker and allStickerView,
    // and made current. An OutOfMemoryError while decoding is swallowed.
    public void addImgSticker(String path) {
        bottomBar.selectTabWithId(selectedTab);
        imgSticker = new ImageStickerView(getContext(), centreX, centreY);

        try {
            File imgFile = new File(path);
            if (imgFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imgSticker.setBitmap(bitmap);

                imgSticker.setOperationListener(new ImageStickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        // Deletes the current image sticker from both the list and its frame.
                        allStickerView.remove(currentImgSticker);
                        flImgSticker.removeView(currentImgSticker);
                    }

                    @Override
                    public void onEdit(ImageStickerView imageSView) {
                        // An edit tap moves selection to the tapped sticker and then deselects the
                        // other groups.
                        currentImgSticker.setInEdit(false);
                        currentImgSticker = imageSView;
                        currentImgSticker.setInEdit(true);

                        hideAllSelected("imgSticker");
                    }

                    @Override
                    public void onTop(ImageStickerView imageSView) {
                        // Moves the sticker to the end of allStickerView unless it is already
                        // last, so [A, B, C] with A on top becomes [B, C, A]. This handler changes
                        // only the list order and doesn't touch flImgSticker. The cast holds
                        // because indexOf finds this same image sticker even though text stickers
                        // share the list.
                        int position = allStickerView.indexOf(imageSView);
                        if (position == allStickerView.size() - 1) {
                            return;
                        }
                        ImageStickerView imageStickerView = (ImageStickerView) allStickerView.remove(position);
                        allStickerView.add(allStickerView.size(), imageStickerView);
                    }
                });

                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                flImgSticker.addView(imgSticker, layoutParams);
                allStickerView.add(imgSticker);
                setCurrentImgStickerEdit(true, imgSticker);
            }
        } catch (OutOfMemoryError ignored) {
        }
    }

    private void setCurrentImgStickerEdit(boolean edit, ImageStickerView imgSticker) {
        if (currentImgSticker != null)
            currentImgSticker.setInEdit(false);
        currentImgSticker = imgSticker;

        if (edit) {
            currentImgSticker.setInEdit(true);
        } else if (imgSticker != null) {
            imgSticker.setInEdit(false);
        }
    }

    // Creates a text sticker from the text and font left in DataHolderClass, aligned to the top of
    // its parent, adds it to allStickerView and flTextSticker, and makes it current. The stored
    // text is then set to null, which uses it up. The bottom bar first returns to the last editing
    // tab, because the text tab doesn't change selectedTab.
    public void addTextStickView() {
        bottomBar.selectTabWithId(selectedTab);
        textSticker = new TextStickerView(getContext(), null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        textSticker.setLayoutParams(lp);
        textSticker.setText(DataHolderClass.getInstance().getText());
        textSticker.setType(DataHolderClass.getInstance().getFont());

        textSticker.setOperationListener(new TextStickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                Log.d(TAG, "gradient " + currentTextSticker.getTag());
                // Removes the current text sticker from the shared list and from the text frame.
                allStickerView.remove(currentTextSticker);
                flTextSticker.removeView(currentTextSticker);
            }

            @Override
            public void onEdit(TextStickerView textSView) {
                // Moves selection to the tapped text sticker and deselects the other groups.
                currentTextSticker.setInEdit(false);
                currentTextSticker = textSView;
                currentTextSticker.setInEdit(true);

                hideAllSelected("textSticker");
            }

            @Override
            public void onTop(TextStickerView textSView) {
            }
        });
        allStickerView.add(textSticker);
        flTextSticker.addView(textSticker);
        setCurrentTextStickerEdit(true, textSticker);
        DataHolderClass.getInstance().setText(null);
    }

    // Same pattern as setCurrentClipartEdit but without a slider: the previous sticker is
    // deselected, and the argument becomes currentTextSticker even when edit is false.
    private void setCurrentTextStickerEdit(boolean edit, TextStickerView textSView) {
        if (currentTextSticker != null)
            currentTextSticker.setInEdit(false);
        currentTextSticker = textSView;

        if (edit) {
            currentTextSticker.setInEdit(true);
        } else if (textSView != null) {
            textSView.setInEdit(false);
        }
    }

    // Builds a fresh stacks adapter over allClipartView whose row taps toggle a clipart's lock or
    // visibility. After each toggle, setStacks runs again so the rows show the new state. Because
    // it ends with hideAllSelected("stacks"), every call deselects all cliparts and stickers but
    // leaves the stacks list open.
    private void setStacks() {
        mStacksAdapter = new RvStacksAdapter(getContext(), allClipartView, new ViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
                // The row position is used directly as the clipart's index in allClipartView.
                ClipartView clipartView = allClipartView.get(position);
                switch (view.getId()) {
                    case R.id.iv_lock:
                        if (!clipartView.isLocked()) {
                            clipartView.setLocked(true);
                        } else {
                            clipartView.setLocked(false);
                        }
                        break;

                    case R.id.iv_visibility:
                        // Hiding uses INVISIBLE rather than GONE and also sets the clipart's own
                        // visible flag through setVisible.
                        if (clipartView.getVisibility() == View.INVISIBLE) {
                            clipartView.setVisibility(View.VISIBLE);
                            clipartView.setVisible(true);
                        } else {
                            clipartView.setVisibility(View.INVISIBLE);
                            clipartView.setVisible(false);
                        }
                        break;

                }

                allClipartView.set(allClipartView.indexOf(clipartView), clipartView);
                setStacks();
            }
        });

        // Rows are stacked top to bottom in allClipartView order.
        rvStacks.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvStacks.setAdapter(mStacksAdapter);
        hideAllSelected("stacks");
    }

    // Sets up the paint panel: a horizontal colour strip that starts at palette index 9, and
    // buttons for colour mode, brush settings, undo, redo, eraser and clear. The start index is
    // passed as the string "9" to the adapter and as the int 9 for scrolling, so the two must
    // change together.
    private void setPaint() {

        mPaintAdapter = new RvPaintAdapter(getContext(), colorList, "9", "Paint");
        rvPaintColors.setAdapter(mPaintAdapter);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        // The offset puts the item's left edge 20dp left of the screen centre; on a 1080px screen
        // at 3x density that is 540 - 60 = 480px.
        horizontalLayoutManager.scrollToPositionWithOffset(9, (screenWidth / 2) - AppController.dpToPx(getContext(), 20));
        rvPaintColors.setLayoutManager(horizontalLayoutManager);

        rootView.findViewById(R.id.ic_color).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rvPaintColors.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_pSeekBars).setVisibility(View.GONE);
                drawingView.drawMode();
            }
        });

        rootView.findViewById(R.id.ic_brush).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rvPaintColors.setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_pSeekBars).setVisibility(View.VISIBLE);

                // These listeners are attached each time the brush button is tapped and replace
                // the earlier ones. The raw progress value goes straight to the drawing view as
                // brush size or opacity.
                sbpBrushSize.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                        drawingView.setBrushSize(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                    }
                });

                sbpBrushOpacity.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                        drawingView.setBrushOpacity(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                    }
                });
            }
        });

        rootView.findViewById(R.id.ic_undo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                drawingView.onClickUndo();
            }
        });

        rootView.findViewById(R.id.ic_redo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                drawingView.onClickRedo();
            }
        });

        rootView.findViewById(R.id.ic_erase).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // eraserMode is followed by init on the drawing view, while the magic-paint eraser
                // calls only eraserMode.
                drawingView.eraserMode();
                drawingView.init();
            }
        });

        rootView.findViewById(R.id.ic_clear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clear button asks first; the drawing is wiped only when the user confirms in
                // clearPaintDialog.
                clearPaintDialog("Paint");
            }
        });
    }

    // Mirrors setPaint for magic paint. The strip lists the sorted asset names from mpIconList and
    // starts at index 71, which is again passed as a string to the adapter and as an int for
    // scrolling.
    private void setMagicPaint() {

        mPaintAdapter = new RvPaintAdapter(getContext(), mpIconList, "71", "Magic Paint");
        rvMPaintImage.setAdapter(mPaintAdapter);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        horizontalLayoutManager.scrollToPositionWithOffset(71, (screenWidth / 2) - AppController.dpToPx(getContext(), 20));
        rvMPaintImage.setLayoutManager(horizontalLayoutManager);

        rootView.findViewById(R.id.ic_mpImage).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rvMPaintImage.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_mpSeekBars).setVisibility(View.GONE);
                magicDrawingView.drawMode();
            }
        });

        rootView.findViewById(R.id.ic_mpBrush).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rvMPaintImage.setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_mpSeekBars).setVisibility(View.VISIBLE);

                sbmpBrushSize.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                        magicDrawingView.setBrushSize(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                    }
                });

                sbmpBrushOpacity.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                        magicDrawingView.setBrushOpacity(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                    }
                });
            }
        });

        rootView.findViewById(R.id.ic_mpUUndo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                magicDrawingView.onClickUndo();
            }
        });

        rootView.findViewById(R.id.ic_mpRedo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                magicDrawingView.onClickRedo();
            }
        });

        rootView.findViewById(R.id.ic_mpErase).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                magicDrawingView.eraserMode();
            }
        });

        rootView.findViewById(R.id.ic_mpClear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clearPaintDialog("Magic Paint");
            }
        });
    }

    // Applies a value chosen in one of the two paint strips and re-centres that strip on it. Paint
    // sets the brush colour; Magic Paint loads the named asset as the new brush bitmap. A fresh
    // layout manager is scrolled to the value's index in colorList or mpIconList and then
    // attached, which moves the strip to that entry.
    public void updatePaintValues(String type, String value) {

        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);

        switch (type) {
            case "Paint":
                pColor = value;
                drawingView.setColor(value);
                horizontalLayoutManager.scrollToPositionWithOffset(Arrays.asList(colorList).indexOf(value), (screenWidth / 2) - AppController.dpToPx(getActivity(), 20));
                rvPaintColors.setLayoutManager(horizontalLayoutManager);
                break;

            case "Magic Paint":
                mpImage = value;

                try {
                    // If the asset can't be opened, the view keeps its previous brush bitmap, but
                    // mpImage has already been changed.
                    InputStream inputStream = getActivity().getAssets().open("MagicPaint/" + value);
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    magicDrawingView.init(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                horizontalLayoutManager.scrollToPositionWithOffset(Arrays.asList(mpIconList).indexOf(value), (screenWidth / 2) - AppController.dpToPx(getActivity(), 20));
                rvMPaintImage.setLayoutManager(horizontalLayoutManager);
                break;
        }

    }

    // Asks before wiping a drawing. paintType chooses the paint or magic-paint view, and
    // cancelling leaves both untouched.
    private void clearPaintDialog(final String paintType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Are you sure you want to erase this drawing?");
        builder.setPositiveButton(getString(R.string.BTN_YES), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                if (paintType == "Paint")
                    drawingView.eraseAll();
                else if (paintType == "Magic Paint")
                    magicDrawingView.eraseAll();
                dialog.dismiss();
            }

        });

        builder.setNegativeButton(getString(R.string.BTN_CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    // Re-selects the remembered editing tab on the bottom bar.
    public void setSelectedTab() {
        bottomBar.selectTabWithId(selectedTab);
    }

    // Saves at the given output size in pixels, with the file work done off the UI thread.
    public void savePhoto(int rWidth, int rHeight) {
        new SavePhoto(rWidth, rHeight).execute();
    }

    // Saves the artwork in three steps. onPreExecute, on the UI thread, deselects everything,
    // shows the loading state and grabs the wrapper's drawing cache. doInBackground scales the
    // snapshot, writes the PNG and registers it. onPostExecute opens the preview and the
    // interstitial ad if one is loaded. A null result means the write failed, and then only the
    // loading state is cleared.
    private class SavePhoto extends AsyncTask<String, String, File> {

        /**
         * Requested output size, and the on-screen snapshot taken in onPreExecute for
         * doInBackground to scale.
         */
        private int width, height;
        private Bitmap btmDraw;

        public SavePhoto(int rWidth, int rHeight) {
            width = rWidth;
            height = rHeight;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Deselecting first keeps every sticker and clipart out of edit mode while the capture
            // is taken.
            hideAllSelected("");
            ((EditorActivity) getActivity()).loading(true);

            // Snapshot of the wrapper at its on-screen size, taken here on the UI thread that draws
            // it; doInBackground then scales it to the requested output size without filtering.
            flWrapper.buildDrawingCache();
            flWrapper.setDrawingCacheEnabled(true);
            btmDraw = flWrapper.getDrawingCache();
        }

        @Override
        protected File doInBackground(String... uri) {

            // Output goes into a folder named after the app inside the public Pictures directory,
            // created if it is missing.
            final File picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    getString(R.string.app_name));
            if (!picturesDir.exists()) picturesDir.mkdirs();

            // File names are the app name without spaces, a dash and a timestamp to the second.
            // Two saves in the same second get the same name, and the older file is deleted first.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = getString(R.string.app_name).replace(" ", "") + '-' + timeStamp + ".png";

            final File imageFile = new File(picturesDir, imageFileName);
            if (imageFile.exists()) imageFile.delete();

            // If width and height don't match the wrapper's on-screen proportions, the picture is
            // stretched to fit them.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(btmDraw, width, height, false);

            FileOutputStream out;
            try {
                out = new FileOutputStream(imageFile);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Nothing was written: no MediaStore entry and no preview.
                return null;
            }

            // Registers the file with MediaStore so gallery apps can list it. The bucket id is the
            // hash of the lower-cased full path, the display name is the lower-cased file name,
            // and _data holds the absolute path.
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, imageFileName);
            values.put(MediaStore.Images.Media.DESCRIPTION, getString(R.string.app_name) + " Application Android");
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID, imageFile.toString().toLowerCase(Locale.US)
                    .hashCode());
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, imageFile.getName().toLowerCase(
                    Locale.US));
            values.put("_data", imageFile.getAbsolutePath());
            getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return imageFile;
        }

        @Override
        protected void onPostExecute(File savedImageFile) {
            super.onPostExecute(savedImageFile);
            ((EditorActivity) getActivity()).loading(false);
            if (savedImageFile != null) {
                flWrapper.setDrawingCacheEnabled(false);

                final Intent previewScreen = new Intent(getActivity(), PreviewActivity.class);
                // The File goes to the preview screen as a Serializable extra under
                // savedImageFile.
                previewScreen.putExtra("savedImageFile", savedImageFile);
                previewScreen.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                getActivity().startActivity(previewScreen);
                getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);

                // The interstitial is shown only once it has finished loading; the listener set in
                // setInterstitialAd loads the next one after it closes.
                if (mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
            }

        }
    }

    // Controls the clipart action bar. Value 0 slides it in if hidden, 1 slides it out if shown,
    // and 2 replays the slide-in when it is already shown; other values do nothing. The visibility
    // checks keep repeated calls from replaying animations.
    public void stickerActionsVisibility(int visibility) {
        switch (visibility) {
            case 0:
                if (rootView.findViewById(R.id.i_sticker_actions).getVisibility() != View.VISIBLE) {
                    rootView.findViewById(R.id.i_sticker_actions).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.i_sticker_actions).startAnimation(AnimationsUtil.SlideLeftIn);
                }
                break;

            case 1:
                if (rootView.findViewById(R.id.i_sticker_actions).getVisibility() == View.VISIBLE) {
                    rootView.findViewById(R.id.i_sticker_actions).setVisibility(View.GONE);
                    rootView.findViewById(R.id.i_sticker_actions).startAnimation(AnimationsUtil.SlideLeftOut);
                }
                break;

            case 2:
                if (rootView.findViewById(R.id.i_sticker_actions).getVisibility() == View.VISIBLE) {
                    rootView.findViewById(R.id.i_sticker_actions).startAnimation(AnimationsUtil.SlideLeftIn);
                }
                break;
        }
    }

    // Shows or hides the stacks list with a slide and does nothing when the list is already in the
    // requested state.
    public void rvStacksVisibility(boolean show) {
        if (show) {
            if (rvStacks.getVisibility() != View.VISIBLE) {
                rvStacks.setVisibility(View.VISIBLE);
                rvStacks.startAnimation(AnimationsUtil.SlideLeftIn);
            }
        } else {
            if (rvStacks.getVisibility() == View.VISIBLE) {
                rvStacks.setVisibility(View.GONE);
                rvStacks.startAnimation(AnimationsUtil.SlideLeftOut);
            }
        }
    }

    // Deselects every group except the one named by type: imgSticker, textSticker, clipart or
    // stacks. Each deselected group passes its most recently added view, which then becomes that
    // group's current view, out of edit mode. Keeping clipart selected also leaves the action bar
    // alone, any type other than stacks closes the stacks list, and an empty string clears
    // everything.
    private void hideAllSelected(String type) {
        Log.d(TAG, "imgSticker = " + type);

        if (!type.equals("imgSticker"))
            setCurrentImgStickerEdit(false, imgSticker);

        if (!type.equals("textSticker"))
            setCurrentTextStickerEdit(false, textSticker);

        if (!type.equals("clipart")) {
            stickerActionsVisibility(1);
            setCurrentClipartEdit(false, clipartView);
        }

        if (!type.equals("stacks")) {
            rvStacksVisibility(false);
        }
    }

    // Initialises Mobile Ads with the banner unit id string and loads one banner into adView.
    private void setBanner() {
        MobileAds.initialize(getContext(), getString(R.string.banner_ad_unit));
        AdView mAdView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setBackgroundResource(R.color.colorPrimary);
        mAdView.loadAd(adRequest);
    }

    // The interstitial is requested at once and again each time one is closed, so a fresh ad can
    // be ready for the next save.
    private void setInterstitialAd() {
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
    }

    // Builds a request that also registers a test device id and loads it into the single
    // interstitial instance.
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    // Time of the last click that came at least CLICK_TIME_INTERVAL ms after the previous recorded
    // one; isClickable updates it.
    private long mLastClickTime = System.currentTimeMillis();

    public void isClickable() {
        long now = System.currentTimeMillis();
        if (now - mLastClickTime < ConstantUtils.CLICK_TIME_INTERVAL) {
            return;
        }
        mLastClickTime = now;
    }

    // When DataHolderClass reports a reward, the background detail adapter is attached again so
    // its rows bind again. The flag is then cleared so this happens once per reward.
    @Override
    public void onResume() {
        super.onResume();
        if (DataHolderClass.getInstance().isRewarded()) {
            if (mBgDetailMenuAdapter != null)
                rvBgdMenu.setAdapter(mBgDetailMenuAdapter);
            DataHolderClass.getInstance().setRewarded(false);
        }
    }

    // Handles overlay, floating-button and toolbar clicks by view id. The floating buttons act on
    // currentClipartView, which after any deselection is still the last-added clipart, and they do
    // nothing when no clipart has been added.
    @Override
    public void onClick(View v) {
        isClickable();
        switch (v.getId()) {
            // A tap on the empty overlay deselects everything; the overlay is only clickable on
            // the backgrounds and clipart tabs.
            case R.id.fl_overlay:
                hideAllSelected("");
                break;

            case R.id.fab_top:
                if (currentClipartView != null)
                    currentClipartView.setOnTop();
                break;

            case R.id.fab_flip:
                if (currentClipartView != null)
                    currentClipartView.flipClipart();
                break;

            case R.id.fab_adjusts:
                if (currentClipartView != null) {
                    rootView.findViewById(R.id.ll_clipart_adjusts).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ll_clipart_adjusts).startAnimation(AnimationsUtil.SlideUpIn);
                }
                break;

            // Removes the clipart from the stacks list, asks the view to delete itself and hides
            // the action bar.
            case R.id.fab_delete:
                if (currentClipartView != null) {
                    allClipartView.remove(currentClipartView);
                    currentClipartView.deleteClipart();
                    stickerActionsVisibility(1);
                }
                break;
            case R.id.tb_back:
                getActivity().onBackPressed();
                break;

            case R.id.tb_save:
                // The ratio dialog opens with the current layout ratio as its starting point.
                Intent intent = new Intent(getContext(), AlertDialogActivity.class);
                intent.putExtra("layoutName", "Choose Ratio");
                intent.putExtra("layoutWidth", layoutWidth);
                intent.putExtra("layoutHeight", layoutHeight);
                // The ratio dialog's result comes back to the activity under ConstantUtils.REQUEST_SAVE.
                getActivity().startActivityForResult(intent, ConstantUtils.REQUEST_SAVE);
                break;

            case R.id.tb_stack:
                // setStacks rebuilds the rows first. Its hideAllSelected("stacks") call doesn't
                // change the list's visibility, so the toggle below sees the real state.
                setStacks();
                if (rvStacks.getVisibility() == View.VISIBLE) {
                    rvStacksVisibility(false);
                } else {
                    rvStacksVisibility(true);
                }
                break;

            case R.id.tb_clear_layers:

                AlertDialog.Builder builder;
                // On Lollipop and above, the dialog uses the platform's material alert theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(getContext(), android.R.style.ThemeOverlay_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(getContext());
                }
                builder.setMessage(getString(R.string.msg_clean_artboard))
                        .setPositiveButton(getString(R.string.BTN_YES), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Replaces both layer lists with new empty lists, empties the
                                // clipart and sticker frames, resets the background to white and
                                // drops the stored photo. The paint and magic-paint drawings are
                                // left as they are.
                                hideAllSelected("");
                                allClipartView = new ArrayList<>();
                                flClipart.removeAllViews();
                                allStickerView = new ArrayList<>();
                                flTextSticker.removeAllViews();
                                flImgSticker.removeAllViews();
                                viewBackground.setBackgroundColor(Color.WHITE);
                                ivBackground.setVisibility(View.GONE);
                                DataHolderClass.getInstance().setPickedPhoto(null);
                            }
                        })
                        .setNegativeButton(getString(R.string.BTN_CANCEL), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                break;

            default:
                break;

        }
    }
}
