/*
 * Shows a sticker picker with All, Popular and Recent tabs, plus a Used tab when saved sticker
 * files exist, alongside a tag search panel, a retry panel and an ad banner. onCreateView binds
 * the views, sets up the widgets and asks ApiController for three lists. setAllStickers,
 * setPopularStickers and setRecentStickers read JSON from the shared preferences under the same
 * keys that the tab listener passes to isAllowRequest, and fill 4-column grids that grow by
 * dividedCount items per load-more. Search reads only allStickers and the suggestion words built
 * from its tags, so it does nothing until that list has been parsed. A chosen sticker is passed to
 * EditorActivity.downloadFile.
 */
package com.gardera.nameartmaker.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.activities.EditorActivity;
import com.gardera.nameartmaker.adapters.RvStickersAdapter;
import com.gardera.nameartmaker.adapters.RvSuggestionAdapter;
import com.gardera.nameartmaker.api.ApiController;
import com.gardera.nameartmaker.api.models.Sticker;
import com.gardera.nameartmaker.models.SearchSticker;
import com.gardera.nameartmaker.utils.AppUtil;
import com.gardera.nameartmaker.utils.DensityUtil;
import com.gardera.nameartmaker.utils.ScreenUtil;
import com.gardera.nameartmaker.utils.SpacesItemDecoration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * ButterKnife injects the views in onCreateView, so every bound field is null before then, and the
 * methods that use them assume the view exists.
 */
public class StickersFrag extends Fragment {
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.sp_popular)
    MaterialSpinner mspPopular;
    @BindView(R.id.search_suggestion)
    RecyclerView rvSearchSuggestion;
    @BindView(R.id.rv_used_stickers)
    RecyclerView rvUsedStickers;
    @BindView(R.id.rv_search_stickers)
    PullLoadMoreRecyclerView rvSearchStickers;
    @BindView(R.id.rv_all_stickers)
    PullLoadMoreRecyclerView rvAllStickers;
    @BindView(R.id.rv_popular_stickers)
    PullLoadMoreRecyclerView rvPopularStickers;
    @BindView(R.id.rv_recently_stickers)
    PullLoadMoreRecyclerView rvRecentStickers;
    @BindView(R.id.tl_stickers)
    SegmentTabLayout tlStickers;

    // Download Vars
    private String filename, savePath, authorUrl;
    /**
     * Only read by btnCancelDownload, which cancels it when it is non-null.
     */
    private AsyncTask asyncTask;
    @BindView(R.id.pb_download)
    ProgressBar downloadProg;
    @BindView(R.id.tv_percent)
    TextView downloadPercent;

    /**
     * The simple class name, passed to AppUtil.trackScreen when the view is created.
     */
    private final String TAG = getClass().getSimpleName();

    private Tracker mTracker;
    /**
     * Opened in init from the "Data Holder" file. The ApiController calls receive it and the
     * loaders read cached JSON from it, so init must run before any of them.
     */
    private SharedPreferences prefs;
    /**
     * Measured once in init and passed to every sticker adapter.
     */
    private int screenWidth;
    private View rootView;
    private RvStickersAdapter mRvAllStickersAdapter, mRvPopularStickersAdapter, mRvRecentStickersAdapter, mRvUsedStickersAdapter, mRvSearchStickersAdapter;
    private RvSuggestionAdapter mRvSuggestionAdapter;
    private SearchSticker mSearchSticker;

    /**
     * Each list is null until its loader has parsed the cached JSON. The tab listener checks for
     * null to decide whether a cached list can be shown or a request must be sent.
     */
    private ArrayList<Sticker> allStickers, popularStickers, recentStickers;
    /**
     * Full paths of files in the local .Stickers folder. Its size when setStickersTabs runs
     * decides whether the Used tab exists.
     */
    private ArrayList<String> usedStickers;
    private ArrayList<SearchSticker> searchStickers = new ArrayList<>();
    private String searchTag;
    /**
     * Distinct words taken from all sticker tags in setAllStickers. It stays empty until that list
     * loads, so typing shows no suggestions before then.
     */
    private ArrayList<String> searchSuggestions = new ArrayList<>();

    private InputMethodManager imm;
    /**
     * Kept so setEtSearch can remove the earlier watcher before adding a new one.
     */
    private TextWatcher searchWatcher;
    private int stpDays = 7; // 7 for 1 week, 30 for 1 month
    /**
     * Page size. Each grid starts with up to this many stickers, and each load-more adds up to
     * this many more.
     */
    private int dividedCount = 40;


    public static StickersFrag getInstance() {
        return new StickersFrag();
    }

    // init class : start
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_stickers, container, false);
        // Binding must come before everything below, because all of it reads the injected views.
        // init then sets prefs for the ApiController calls. setUsedStickers must fill usedStickers
        // before setStickersTabs reads its size to choose three or four tabs.
        ButterKnife.bind(this, rootView);
        // set ad banner
        setBanner();
        // init widget
        init();
        // load used stickers
        setUsedStickers();
        // init stickers tab
        setStickersTabs();
        // load all stickers data from api
        ApiController.jsonAllStickers(getContext(), prefs, this);
        // load popular stickers data from api
        ApiController.jsonPopularStickers(getContext(), prefs, stpDays, 100, this);
        // load recent stickers data from api
        ApiController.jsonRecentStickers(getContext(), prefs, 50, this);
        // search instructor
        setEtSearch();

        AppUtil.trackScreen(getContext(), TAG);
        return rootView;
    }

    /**
     * Sets the prefs, screen width and keyboard manager fields that the later steps read, then
     * wires the popular-period spinner and the grid spacing.
     */
    private void init() {
        prefs = getActivity().getSharedPreferences("Data Holder", Context.MODE_PRIVATE);
        screenWidth = ScreenUtil.getScreenWidth(getActivity());
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // The spinner items come from a string array; only positions 0 and 1 are handled and any
        // other position does nothing.
        mspPopular.setItems(getResources().getStringArray(R.array.date_filter_menu));
        mspPopular.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Changing the period changes stpDays, which changes the preference key to
                // "PopularStickers7" or "PopularStickers30". Each period therefore keeps its own
                // cache. The popular panel stays hidden behind the loader until setPopularStickers
                // reveals it.
                switch (position) {
                    case 0:
                        stpDays = 7;
                        rootView.findViewById(R.id.ll_popular).setVisibility(View.GONE);
                        rootView.findViewById(R.id.pb_loader).setVisibility(View.VISIBLE);
                        ApiController.jsonPopularStickers(getContext(), prefs, stpDays, 100, StickersFrag.this);
                        break;
                    case 1:
                        stpDays = 30;
                        rootView.findViewById(R.id.ll_popular).setVisibility(View.GONE);
                        rootView.findViewById(R.id.pb_loader).setVisibility(View.VISIBLE);
                        ApiController.jsonPopularStickers(getContext(), prefs, stpDays, 100, StickersFrag.this);
                        break;
                }
            }
        });
        // The retry widget runs init again; the grids keep the spacing added the first time.
        if (rvAllStickers.getRecyclerView().getItemDecorationCount() == 0) {
            // A span of 4 and 4 dp spacing match the setGridLayout(4) calls in the loaders.
            rvAllStickers.addItemDecoration(new SpacesItemDecoration(4, DensityUtil.dp2px(getContext(), 4), true));
            rvPopularStickers.addItemDecoration(new SpacesItemDecoration(4, DensityUtil.dp2px(getContext(), 4), true));
            rvRecentStickers.addItemDecoration(new SpacesItemDecoration(4, DensityUtil.dp2px(getContext(), 4), true));
            rvSearchStickers.addItemDecoration(new SpacesItemDecoration(4, DensityUtil.dp2px(getContext(), 4), true));
        }
    }

    /**
     * Tab positions are fixed: 0 All, 1 Popular, 2 Recent, 3 Used. The listener below switches on
     * these numbers.
     */
    private void setStickersTabs() {
        String[] mTitles;
        // With no saved files the Used tab is left out, so position 3 can only be selected if
        // usedStickers had files when the tabs were last built.
        if (usedStickers.size() > 0) {
            mTitles = new String[]{
                    getString(R.string.BTN_ALL),
                    getString(R.string.BTN_POPULAR),
                    getString(R.string.BTN_RECENT),
                    getString(R.string.BTN_USED)
            };
        } else {
            mTitles = new String[]{
                    getString(R.string.BTN_ALL),
                    getString(R.string.BTN_POPULAR),
                    getString(R.string.BTN_RECENT)
            };
        }

        tlStickers.setTabData(mTitles);
        tlStickers.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Each case shows one panel and hides the rest. A remote tab shows its cached list
                // only when isAllowRequest refuses a new request for that key and the list has
                // already been parsed. Otherwise a request is sent, and the loader covers the
                // panel until the matching loader method reveals it.
                switch (position) {
                    case 0:
                        if (!ApiController.isAllowRequest(getContext(), "AllStickers") && allStickers != null) {
                            rootView.findViewById(R.id.pb_loader).setVisibility(View.GONE);
                            rvAllStickers.setVisibility(View.VISIBLE);
                        } else {
                            ApiController.jsonAllStickers(getContext(), prefs, StickersFrag.this);
                            rootView.findViewById(R.id.pb_loader).setVisibility(View.VISIBLE);
                            rvAllStickers.setVisibility(View.GONE);
                        }
                        rootView.findViewById(R.id.ll_popular).setVisibility(View.GONE);
                        rvRecentStickers.setVisibility(View.GONE);
                        rvUsedStickers.setVisibility(View.GONE);
                        break;
                    case 1:
                        // The key includes stpDays, so the check follows the period picked in the
                        // spinner. This path asks for 150 stickers, against 100 at startup and on
                        // a spinner change.
                        if (!ApiController.isAllowRequest(getContext(), "PopularStickers" + stpDays) && popularStickers != null) {
                            rootView.findViewById(R.id.pb_loader).setVisibility(View.GONE);
                            rootView.findViewById(R.id.ll_popular).setVisibility(View.VISIBLE);
                        } else {
                            ApiController.jsonPopularStickers(getContext(), prefs, stpDays, 150, StickersFrag.this);
                            rootView.findViewById(R.id.pb_loader).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.ll_popular).setVisibility(View.GONE);
                        }
                        rvAllStickers.setVisibility(View.GONE);
                        rvRecentStickers.setVisibility(View.GONE);
                        rvUsedStickers.setVisibility(View.GONE);
                        break;
                    case 2:
                        if (!ApiController.isAllowRequest(getContext(), "RecentStickers") && recentStickers != null) {
                            rootView.findViewById(R.id.pb_loader).setVisibility(View.GONE);
                            rvRecentStickers.setVisibility(View.VISIBLE);
                        } else {
                            // This path asks for 150 recent stickers, against 50 at startup.
                            ApiController.jsonRecentStickers(getContext(), prefs, 150, StickersFrag.this);
                            rootView.findViewById(R.id.pb_loader).setVisibility(View.VISIBLE);
                            rvRecentStickers.setVisibility(View.GONE);
                        }
                        rvAllStickers.setVisibility(View.GONE);
                        rootView.findViewById(R.id.ll_popular).setVisibility(View.GONE);
                        rvUsedStickers.setVisibility(View.GONE);
                        break;
                    // Used stickers come from local files, so this tab sends no request and never
                    // shows the loader.
                    case 3: // used stickers tab
                        rootView.findViewById(R.id.pb_loader).setVisibility(View.GONE);
                        rvAllStickers.setVisibility(View.GONE);
                        rootView.findViewById(R.id.ll_popular).setVisibility(View.GONE);
                        rvRecentStickers.setVisibility(View.GONE);
                        rvUsedStickers.setVisibility(View.VISIBLE);
                        break;
                }
            }

            // Reselecting a tab does nothing; the panel already matches it.
            @Override
            public void onTabReselect(int position) {

            }
        });
    }
    // init class : end

    // load stickers : start
    public void setAllStickers() {
        // A TypeToken carries the generic ArrayList<Sticker> type to Gson, which erasure would
        // otherwise lose.
        allStickers = new Gson().fromJson(prefs.getString("AllStickers", ""), new TypeToken<ArrayList<Sticker>>() {
        }.getType());
        // The grid is revealed only while the All tab is selected, so a late response does not
        // cover another tab. A null result shows the retry widget and returns before any adapter
        // or suggestion is built.
        if (allStickers != null) {
            if (tlStickers.getCurrentTab() == 0) {
                rootView.findViewById(R.id.pb_loader).setVisibility(View.GONE);
                rvAllStickers.setVisibility(View.VISIBLE);
            }
        } else {
            showNoNetworkWg();
            return;
        }

        // Any exception in the block below is caught with no action, leaving whatever was already
        // set.
        try {
            final ArrayList<Sticker> stickersDivided = new ArrayList<Sticker>();
            // Builds the first page from the indices that exist below dividedCount. For example,
            // 25 stickers give a page of 25, and 200 give a page of 40.
            for (int i = 0; i < dividedCount; i++) {
                if (i < allStickers.size())
                    stickersDivided.add(allStickers.get(i));
            }
            // The same stickersDivided list is handed to the adapter and appended to in
            // onLoadMore, which reports each insertion to the adapter by position.
            mRvAllStickersAdapter = new RvStickersAdapter(getContext(), stickersDivided, null, screenWidth, StickersFrag.this);
            rvAllStickers.setGridLayout(4);
            // Pull-to-refresh is turned off; only load-more at the bottom is used.
            rvAllStickers.setPullRefreshEnable(false);
            rvAllStickers.setAdapter(mRvAllStickersAdapter);
            try {
                // A failure to set the footer text is ignored, so the grid is still set up.
                rvAllStickers.setFooterViewText(getString(R.string.TITLE_LOADING));
            } catch (Exception e) {
            }
            rvAllStickers.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
                @Override
                public void onRefresh() {
                }

                @Override
                public void onLoadMore() {
                    int index = stickersDivided.size();
                    int end = index + dividedCount;
                    // Each page after the first adds up to dividedCount items. For example, with 40
                    // shown and 200 available, i runs 40..79 and 40 stickers are appended.
                    for (int i = index; i < end && i < allStickers.size(); i++) {
                        stickersDivided.add(allStickers.get(i));
                        mRvAllStickersAdapter.notifyItemInserted(stickersDivided.size() - 1);
                    }
                    // Called even when nothing was added, for example once every sticker is
                    // already shown, so the load-more state always ends.
                    rvAllStickers.setPullLoadMoreCompleted();
                }
            });

            // Joins every sticker's tag string with spaces. The split then breaks on U+3001, comma
            // or space, so one tag string holding several words gives several suggestions.
            String tags = null;
            for (int i = 0; i < allStickers.size(); i++) {
                tags = tags == null ? allStickers.get(i).tags : tags + " " + allStickers.get(i).tags;
            }

            if (tags != null) {
                searchSuggestions = new ArrayList<>(Arrays.asList(tags.split("\u3001|\\,|\\ ")));
                // LinkedHashSet drops repeats and keeps the first-seen order. For example,
                // "cat,dog" and "dog love" join to "cat,dog dog love", split to cat, dog, dog,
                // love, and end as cat, dog, love.
                searchSuggestions = new ArrayList(new LinkedHashSet(searchSuggestions));
            }
        } catch (Exception e) {
        }
    }

    public void setPopularStickers() {
        // Follows the same flow as setAllStickers, with the key chosen by stpDays. It builds no
        // suggestions and has no try around the grid setup.
        popularStickers = new Gson().fromJson(prefs.getString("PopularStickers" + stpDays, ""), new TypeToken<ArrayList<Sticker>>() {
        }.getType());
        if (popularStickers != null) {
            // Revealed only while the Popular tab is selected.
            if (tlStickers.getCurrentTab() == 1) {
                rootView.findViewById(R.id.pb_loader).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_popular).setVisibility(View.VISIBLE);
            }
        } else {
            showNoNetworkWg();
            return;
        }

        // First page of up to dividedCount stickers, shared with the adapter and extended in
        // onLoadMore.
        final ArrayList<Sticker> stickersDivided = new ArrayList<Sticker>();
        for (int i = 0; i < dividedCount; i++) {
            if (i < popularStickers.size())
                stickersDivided.add(popularStickers.get(i));
        }
        mRvPopularStickersAdapter = new RvStickersAdapter(getContext(), stickersDivided, null, screenWidth, StickersFrag.this);
        rvPopularStickers.setGridLayout(4);
        rvPopularStickers.setPullRefreshEnable(false);
        rvPopularStickers.setAdapter(mRvPopularStickersAdapter);
        try {
            rvPopularStickers.setFooterViewText(getString(R.string.TITLE_LOADING));
        } catch (Exception e) {
        }
        rvPopularStickers.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                int index = stickersDivided.size();
                int end = index + dividedCount;
                // Stops at popularStickers.size(), so the final page can be shorter than
                // dividedCount.
                for (int i = index; i < end && i < popularStickers.size(); i++) {
                    stickersDivided.add(popularStickers.get(i));
                    mRvPopularStickersAdapter.notifyItemInserted(stickersDivided.size() - 1);
                }
                rvPopularStickers.setPullLoadMoreCompleted();
            }
        });
    }

    public void setRecentStickers() {
        // Follows the same flow for the "RecentStickers" key.
        recentStickers = new Gson().fromJson(prefs.getString("RecentStickers", ""), new TypeToken<ArrayList<Sticker>>() {
        }.getType());
        if (recentStickers != null) {
            // Revealed only while the Recent tab is selected.
            if (tlStickers.getCurrentTab() == 2) {
                rootView.findViewById(R.id.pb_loader).setVisibility(View.GONE);
                rvRecentStickers.setVisibility(View.VISIBLE);
            }
        } else {
            showNoNetworkWg();
            return;
        }

        // First page of up to dividedCount recent stickers.
        final ArrayList<Sticker> stickersDivided = new ArrayList<Sticker>();
        for (int i = 0; i < dividedCount; i++) {
            if (i < recentStickers.size())
                stickersDivided.add(recentStickers.get(i));
        }
        mRvRecentStickersAdapter = new RvStickersAdapter(getContext(), stickersDivided, null, screenWidth, StickersFrag.this);
        rvRecentStickers.setGridLayout(4);
        rvRecentStickers.setPullRefreshEnable(false);
        rvRecentStickers.setAdapter(mRvRecentStickersAdapter);
        try {
            rvRecentStickers.setFooterViewText(getString(R.string.TITLE_LOADING));
        } catch (Exception e) {
        }
        rvRecentStickers.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                int index = stickersDivided.size();
                int end = index + dividedCount;
                // Stops at recentStickers.size(), so the final page can be shorter than
                // dividedCount.
                for (int i = index; i < end && i < recentStickers.size(); i++) {
                    stickersDivided.add(recentStickers.get(i));
                    mRvRecentStickersAdapter.notifyItemInserted(stickersDivided.size() - 1);
                }
                rvRecentStickers.setPullLoadMoreCompleted();
            }
        });
    }

    public void setUsedStickers() {
        // The folder path is built by hand under the external storage root, inside this app's
        // package folder.
        String stickersDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getActivity().getPackageName() + "/.Stickers/";
        File directory = new File(stickersDirPath);
        // listFiles returns null when the folder is missing or cannot be read. In that case the
        // list stays empty and the Used tab is left out.
        File[] files = directory.listFiles();
        usedStickers = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                usedStickers.add(file.getPath());
            }
        }

        if (usedStickers != null) {
            // The adapter gets the path list and a null sticker list, the reverse of the remote
            // grids.
            mRvUsedStickersAdapter = new RvStickersAdapter(getContext(), null, usedStickers, screenWidth, StickersFrag.this);
            // A plain grid with no paging, so every saved file is listed at once.
            rvUsedStickers.setLayoutManager(new GridLayoutManager(getContext(), 4));
            rvUsedStickers.setAdapter(mRvUsedStickersAdapter);
        }
    }
    // load stickers : end

    // search : start
    private void setEtSearch() {
        // The retry widget runs this again, so the earlier watcher is taken off first.
        etSearch.removeTextChangedListener(searchWatcher);
        // Assigning the watcher inside the call keeps the reference for the next
        // removeTextChangedListener.
        etSearch.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Suggestions need at least two characters. Matching is a case-sensitive substring
                // test, and only the first three matches in searchSuggestions order are kept. For
                // example, "lo" over love, hello, lol, glow gives love, hello, lol.
                if (etSearch.getText().toString().length() > 1) {
                    ArrayList<String> suggestion = new ArrayList<>();
                    for (String st : searchSuggestions) {
                        if (st.contains(etSearch.getText().toString()) && suggestion.size() < 3) {
                            suggestion.add(st);
                        }
                    }
                    // A new adapter and layout manager are built on every change of text.
                    mRvSuggestionAdapter = new RvSuggestionAdapter(getContext(), suggestion, StickersFrag.this);
                    rvSearchSuggestion.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                    rvSearchSuggestion.setAdapter(mRvSuggestionAdapter);
                    rvSearchSuggestion.setVisibility(View.VISIBLE);
                } else {
                    rvSearchSuggestion.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit that leaves two or more characters reruns the search with isSubmit
                // false, so results update while typing without closing the keyboard.
                if (etSearch.getText().toString().length() > 1) {
                    setSearchStickers(etSearch.getText().toString(), false);
                    // show clear btn
                    rootView.findViewById(R.id.tb_clear).setVisibility(View.VISIBLE);
                } else {
                    // hide clear btn
                    rootView.findViewById(R.id.tb_clear).setVisibility(View.GONE);
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key submits; returning true consumes it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    setSearchStickers(etSearch.getText().toString(), true);
                    return true;
                }
                // Other editor actions fall through to the default handling.
                return false;
            }
        });
    }

    /**
     * Filters allStickers with a case-sensitive substring test on each tag string and shows the
     * matches in a 4-column grid paged by dividedCount.
     */
    public void setSearchStickers(String text, boolean isSubmit) {
        if (allStickers == null) return;

        if (isSubmit) {
            // hide suggestion
            etSearch.setText(text);
            rvSearchSuggestion.setVisibility(View.GONE);
            // hide key board
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        }

        rootView.findViewById(R.id.pb_loader).setVisibility(View.VISIBLE);
        rvSearchStickers.setVisibility(View.GONE);

        // This local list, not the field of the same name, is what the grid and onLoadMore read.
        final ArrayList<Sticker> searchStickers = new ArrayList<Sticker>();
        for (int i = 0; i < allStickers.size(); i++) {
            if (allStickers.get(i).tags.contains(text)) {
                searchStickers.add(allStickers.get(i));
            }
        }

        rootView.findViewById(R.id.pb_loader).setVisibility(View.GONE);
        rvSearchStickers.setVisibility(View.VISIBLE);

        final ArrayList<Sticker> stickersDivided = new ArrayList<Sticker>();
        // First page of up to dividedCount matches.
        for (int i = 0; i < dividedCount; i++) {
            if (i < searchStickers.size())
                stickersDivided.add(searchStickers.get(i));
        }

        // The result grid is built from allStickers alone, whether or not the other lists have
        // loaded.
        if (allStickers != null) {
            mRvSearchStickersAdapter = new RvStickersAdapter(getContext(), stickersDivided, null, screenWidth, StickersFrag.this);
            rvSearchStickers.setGridLayout(4);
            rvSearchStickers.setPullRefreshEnable(false);
            rvSearchStickers.setAdapter(mRvSearchStickersAdapter);
            try {
                rvSearchStickers.setFooterViewText(getString(R.string.TITLE_LOADING));
            } catch (Exception e) {
            }
            rvSearchStickers.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
                @Override
                public void onRefresh() {
                }

                @Override
                public void onLoadMore() {
                    int index = stickersDivided.size();
                    int end = index + dividedCount;
                    // Stops at the number of matches, so the final page can be shorter than
                    // dividedCount.
                    for (int i = index; i < end && i < searchStickers.size(); i++) {
                        stickersDivided.add(searchStickers.get(i));
                        mRvSearchStickersAdapter.notifyItemInserted(stickersDivided.size() - 1);
                    }
                    rvSearchStickers.setPullLoadMoreCompleted();
                }
            });

            // The no-result panel follows the search just made.
            if (searchStickers.size() == 0) {
                rootView.findViewById(R.id.ll_no_result_found).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.ll_no_result_found).setVisibility(View.GONE);
            }
        }
    }

    // search : end

    // retry : start
    public void showNoNetworkWg() {
        // show retry widget
        rootView.findViewById(R.id.i_no_internet).setVisibility(View.VISIBLE);
        // Each call replaces the earlier listener, so repeated calls from the three loaders leave
        // a single handler on the button.
        rootView.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show progress bar
                rootView.findViewById(R.id.btn_retry).setVisibility(View.GONE);
                // The spinner takes the button's place while the check and the delay run.
                rootView.findViewById(R.id.bgd_progressBar).setVisibility(View.VISIBLE);
                // check internet
                if (ApiController.isNetworkOnline(getContext())) { // network available
                    // A Handler built with no looper uses the current thread's looper, the main
                    // thread here, because onClick runs there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The user may have left the sticker screen during the delay.
                            if (getActivity() == null) return;
                            // hide no network widget
                            rootView.findViewById(R.id.i_no_internet).setVisibility(View.GONE);
                            // The button is made visible again so the widget works if it is shown
                            // later.
                            rootView.findViewById(R.id.btn_retry).setVisibility(View.VISIBLE);
                            // After this, the startup sequence of onCreateView runs again except
                            // setBanner, so the banner from the first run stays.
                            rootView.findViewById(R.id.bgd_progressBar).setVisibility(View.GONE);
                            // init components
                            init();
                            // load used stickers
                            setUsedStickers();
                            // init stickers tab
                            setStickersTabs();
                            // load all stickers data from api
                            ApiController.jsonAllStickers(getContext(), prefs, StickersFrag.this);
                            // load popular stickers data from api
                            ApiController.jsonPopularStickers(getContext(), prefs, stpDays, 100, StickersFrag.this);
                            // load recent stickers data from api
                            ApiController.jsonRecentStickers(getContext(), prefs, 50, StickersFrag.this);
                            // search instructor
                            setEtSearch();
                        }
                    }, 2000);
                } else { // network unavailable
                    // Offline: after the delay the button is restored and the widget stays
                    // visible.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // show retry widget
                            rootView.findViewById(R.id.btn_retry).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.bgd_progressBar).setVisibility(View.GONE);
                        }
                    }, 2000);
                }
            }
        });
    }

    // retry : end

    // download : start
    public void startDownload(Sticker sticker, String pathUrl) {
        // Hides the suggestions and the keyboard before handing off the download.
        rvSearchSuggestion.setVisibility(View.GONE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

        String name = null;
        String apiUrl = null;
        int id = -1;

        // A remote sticker gives its file name by removing the folder prefix, plus a full URL and
        // its id. For example, the path "uploads/resources/stickers/star.png" gives the name
        // "star.png".
        if (sticker != null) {
            name = sticker.path.replaceAll("uploads/resources/stickers/", "");
            apiUrl = ApiController.getApiUrl() + sticker.path;
            id = sticker.id;
        } else {
            // A local file gives only its name, with a null URL and an id of -1.
            name = pathUrl.replace("/storage/emulated/0/Android/data/" + getActivity().getPackageName() + "/.Stickers/", "");
        }
        // The hand-off only happens when the host activity is EditorActivity; otherwise the method
        // ends with no download.
        if (getActivity() instanceof EditorActivity)
            ((EditorActivity) getActivity()).downloadFile("Stickers", name, apiUrl, id);
    }

    /**
     * Rebuilds only the used list, not the tabs, so the Used tab appears only if it existed when
     * setStickersTabs last ran.
     */
    public void refreshList() {
        // This calls the fragment's own onResume directly, outside the lifecycle, then reloads the
        // used-stickers list.
        super.onResume();
        setUsedStickers();
    }
    // download : end

    private void setBanner() {
        // The ad view is created in code and added to the container held in the layout.
        FrameLayout adContainer = rootView.findViewById(R.id.ad_view_container);
        AdView adView = new AdView(getContext());
        adView.setAdUnitId(getString(R.string.banner_ad_unit));
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID").build();
        // The ad size must be set before loadAd, which the Mobile Ads SDK requires.
        AdSize adSize = AppUtil.getAdSize(getActivity());
        adView.setAdSize(adSize);
        adView.setBackgroundResource(R.color.colorPrimary);
        adView.loadAd(adRequest);
    }

    // buttons : start
    @OnClick(R.id.tb_close)
    void tbClose() {
        // Closing is handed to the activity's back handling.
        getActivity().onBackPressed();
    }

    @OnClick(R.id.tb_search)
    void tbSearch() {
        // Clearing first fires the watcher with empty text, which hides the suggestions and the
        // clear button, so the search panel opens blank.
        tbClear();
        rootView.findViewById(R.id.ll_main).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
        rvSearchStickers.setVisibility(View.GONE);
        etSearch.requestFocus();
        // SHOW_IMPLICIT asks for the keyboard as if the user had not requested it explicitly.
        imm.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT);
    }

    @OnClick(R.id.tb_back)
    void tbBack() {
        // Going back hides the keyboard and swaps the panels; the search text and results are
        // kept.
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        rootView.findViewById(R.id.ll_main).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ll_search).setVisibility(View.GONE);
    }

    @OnClick(R.id.tb_clear)
    void tbClear() {
        // The watcher reacts to the empty text by hiding the suggestions and this clear button.
        etSearch.setText("");
    }

    @OnClick(R.id.btn_cancel)
    void btnCancelDownload() {
        if (asyncTask != null) {
            // cancel(false) does not interrupt the task's thread. The download panel is hidden
            // only when a task exists.
            asyncTask.cancel(false);
            rootView.findViewById(R.id.i_download).setVisibility(View.GONE);
        }
    }
    // buttons : end
}
