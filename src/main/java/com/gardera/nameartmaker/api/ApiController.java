/*
 * Fetches sticker, background and clipart lists from a server whose base URL comes from native
 * code, caches each list as JSON in the SharedPreferences the caller passes in, and then tells the
 * calling fragment to redraw from that cache. A time throttle guards most lists: isAllowRequest
 * decides whether a refetch is due, and requestSuccess, run after a successful response, moves the
 * next allowed hour forward. Both keep that state in a separate preferences file named after the
 * list key, apart from the cached JSON. Requests run asynchronously through Retrofit's enqueue,
 * and most failures end in a no-network call on the UI.
 */
package com.gardera.nameartmaker.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.gardera.nameartmaker.activities.EditorActivity;
import com.gardera.nameartmaker.activities.TutorialsActivity;
import com.gardera.nameartmaker.api.models.ApiListsItem;
import com.gardera.nameartmaker.api.models.Background;
import com.gardera.nameartmaker.api.models.BgCategory;
import com.gardera.nameartmaker.api.models.CaCategory;
import com.gardera.nameartmaker.api.models.Clipart;
import com.gardera.nameartmaker.fragments.EditorFrag;
import com.gardera.nameartmaker.fragments.StickersFrag;
import com.gardera.nameartmaker.fragments.TextStickerFrag;
import com.gardera.nameartmaker.utils.AppUtil;
import com.gardera.nameartmaker.utils.MCrypt;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static helpers only; nothing here holds instance state, so all shared state lives in
 * SharedPreferences files.
 */
public class ApiController {

    static {
        // Must run before either native method is called; if the library cannot be loaded, class
        // initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    /**
     * Always fetches, with no throttle check, and writes the list under "AllStickers" in prefs
     * before asking the fragment to read it back.
     */
    public static void jsonAllStickers(
            final Context mContext, final SharedPreferences prefs, final StickersFrag stickersFrag) {
        ApiCall apiCall = ApiClient.getApiClient(getApiUrl()).create(ApiCall.class);
        Call<ApiListsItem> call = apiCall.getAllStickers(getCryptSignature(mContext));

        call.enqueue(new Callback<ApiListsItem>() {
            @Override
            public void onResponse(Call<ApiListsItem>call, Response<ApiListsItem>response) {
                // Only 201 counts as success; any other status, 200 included, takes the no-network
                // path and leaves the old cache untouched.
                if (response.code() == HttpURLConnection.HTTP_CREATED){
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("AllStickers",new Gson().toJson(response.body().getStickers()));
                    editor.commit();
                    // Opens the next fetch window 48 hours from now in the "AllStickers" throttle
                    // file; this method itself never checks that window.
                    ApiController.requestSuccess(mContext, "AllStickers", 24 * 2);
                    stickersFrag.setAllStickers();
                }else {
                    stickersFrag.showNoNetworkWg();
                }
            }

            @Override
            public void onFailure(Call<ApiListsItem>call, Throwable t) {
                stickersFrag.showNoNetworkWg();
            }
        });
    }

    /**
     * Caches one list per days value, so days 7 and days 30 are stored and throttled under
     * separate keys such as "PopularStickers7".
     */
    public static void jsonPopularStickers(
            final Context mContext,
            final SharedPreferences prefs,
            final int days,
            final int limit,
            final StickersFrag stickersFrag) {
        ApiCall apiCall = ApiClient.getApiClient(getApiUrl()).create(ApiCall.class);
        Call<ApiListsItem> call =
                apiCall.getPopularStickers(getCryptSignature(mContext), days, limit);

        call.enqueue(new Callback<ApiListsItem>() {
            @Override
            public void onResponse(Call<ApiListsItem>call, Response<ApiListsItem>response) {
                if (response.code() == HttpURLConnection.HTTP_CREATED){
                    SharedPreferences.Editor editor = prefs.edit();
                    String json = new Gson().toJson(response.body().getStickers());
                    // The key must match what setPopularStickers reads, so it includes days just
                    // as the throttle key below does.
                    editor.putString("PopularStickers" + days, json);
                    editor.commit();
                    ApiController.requestSuccess(mContext, "PopularStickers" + days, 24 * 2);
                    stickersFrag.setPopularStickers();
                } else {
                    stickersFrag.showNoNetworkWg();
                }
            }

            @Override
            public void onFailure(Call<ApiListsItem>call, Throwable t) {
                stickersFrag.showNoNetworkWg();
            }
        });
    }

    /**
     * Recent stickers use a 24 hour window, half that of the other sticker lists; limit only
     * shapes the request and is not part of the cache key.
     */
    public static void jsonRecentStickers(
            final Context mContext,
            final SharedPreferences prefs,
            int limit,
            final StickersFrag stickersFrag) {
        ApiCall apiCall = ApiClient.getApiClient(getApiUrl()).create(ApiCall.class);
        Call<ApiListsItem> call = apiCall.getRecentStickers(getCryptSignature(mContext), limit);

        call.enqueue(new Callback<ApiListsItem>() {
            @Override
            public void onResponse(Call<ApiListsItem>call, Response<ApiListsItem>response) {
                if (response.code() == HttpURLConnection.HTTP_CREATED){
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("RecentStickers",new Gson().toJson(response.body().getStickers()));
                    editor.commit();
                    ApiController.requestSuccess(mContext, "RecentStickers", 24);
                    stickersFrag.setRecentStickers();
                }else {
                    stickersFrag.showNoNetworkWg();
                }
            }

            @Override
            public void onFailure(Call<ApiListsItem>call, Throwable t) {
                stickersFrag.showNoNetworkWg();
            }
        });
    }

    /**
     * The context must be an EditorActivity, since every failure path casts it to one to show the
     * no-network state.
     */
    public static void jsonBgCategories(
            final Context context,
            final EditorFrag editorFrag,
            final TextStickerFrag textStickerFrag,
            final SharedPreferences prefs) {
        if (ApiController.isNetworkOnline(context)) {
            // A fetch happens when the throttle window has passed or the cached list is missing;
            // Gson turns the default empty string into null, so a first run always fetches even if
            // the throttle would refuse.
            if (ApiController.isAllowRequest(context, "BgCategories")
                    || new Gson()
                    .fromJson(
                            prefs.getString("BgCategories", ""),
                            new TypeToken<ArrayList<BgCategory>>() {
                            }.getType())
                    == null) {
                ApiCall apiCall = ApiClient.getApiClient(getApiUrl()).create(ApiCall.class);
                Call<ApiListsItem> call = apiCall.getBgCategories(getCryptSignature(context));

                call.enqueue(new Callback<ApiListsItem>() {
                    @Override
                    public void onResponse(Call<ApiListsItem>call, Response<ApiListsItem>response) {
                        if (response.code() == HttpURLConnection.HTTP_CREATED){
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("BgCategories",new Gson().toJson(response.body().getBgCategories()));
                            editor.commit();
                            // Categories change rarely, so the next fetch is allowed only after 24
                            // times 7, that is 168, hours.
                            ApiController.requestSuccess(context, "BgCategories", 24 * 7);
                            // editorFrag wins when both fragments are given; with both null the
                            // cache is still written but nothing is redrawn.
                            if (editorFrag != null) {
                                editorFrag.setBgCategories();
                            } else if (textStickerFrag != null) {
                                textStickerFrag.setPtCategories();
                            }
                        }else {
                            ((EditorActivity) context).showNoNetwork();
                        }

                    }

                    @Override
                    public void onFailure(Call<ApiListsItem>call, Throwable t) {
                        ((EditorActivity) context).showNoNetwork();
                    }
                });

            } else {
                // Within the throttle window and with a cached list, the fragment is told to read
                // the cache without any network call.
                if (editorFrag != null) {
                    editorFrag.setBgCategories();
                } else if (textStickerFrag != null) {
                    textStickerFrag.setPtCategories();
                }
            }
        } else {
            ((EditorActivity) context).showNoNetwork();
        }
    }

    /**
     * Unlike the category loaders this one does not check connectivity first; offline, the request
     * simply fails into onFailure.
     */
    public static void jsonBackgrounds(
            final Context context,
            final EditorFrag editorFrag,
            final TextStickerFrag textStickerFrag,
            final SharedPreferences prefs,
            final String category_name,
            final int category_id) {
        // Backgrounds are cached and throttled per category, so category 3 uses the key
        // "Backgrounds_3" in both prefs and the throttle file.
        if (ApiController.isAllowRequest(context, "Backgrounds_" + category_id)
                || new Gson()
                .fromJson(
                        prefs.getString("Backgrounds_" + category_id, ""),
                        new TypeToken<ArrayList<Background>>() {
                        }.getType())
                == null) {
            ApiCall apiCall = ApiClient.getApiClient(getApiUrl()).create(ApiCall.class);
            Call<ApiListsItem> call =
                    apiCall.getBackgrounds(getCryptSignature(context), category_id);
            call.enqueue(new Callback<ApiListsItem>() {
                @Override
                public void onResponse(Call<ApiListsItem>call, Response<ApiListsItem>response) {
                    // Logs the whole Retrofit response, status line included, for every answer
                    // before the status is checked.
                    Log.d("apiController","jsonBackgrounds api response = " + response.toString());
                    if (response.code() == HttpURLConnection.HTTP_CREATED){
                        SharedPreferences.Editor editor = prefs.edit();
                        String json = new Gson().toJson(response.body().getBackgrounds());
                        editor.putString("Backgrounds_" + category_id, json);
                        editor.commit();
                        // Success hides the loading state, but the failure paths below only call
                        // showNoNetwork, so clearing the loader there is up to that method.
                        ApiController.requestSuccess(context, "Backgrounds_" + category_id, 24 * 7);
                        if (editorFrag != null) {
                            editorFrag.showBackgroundDetailMenu(category_name, category_id);
                        } else if (textStickerFrag != null) {
                            textStickerFrag.setPatterns(category_id);

                        }
                        ((EditorActivity) context).loading(false);

                    }else {
                        ((EditorActivity) context).showNoNetwork();
                    }
                }

                @Override
                public void onFailure(Call<ApiListsItem>call, Throwable t) {
                    ((EditorActivity) context).showNoNetwork();
                }
            });

        } else {
            {
                ((EditorActivity) context).loading(false);
                // Cache hit: the loader is cleared first and the fragment redraws from the stored
                // list for this category.
                if (editorFrag != null) {
                    editorFrag.showBackgroundDetailMenu(category_name, category_id);
                } else if (textStickerFrag != null) {
                    textStickerFrag.setPatterns(category_id);
                }
            }
        }
    }

    /**
     * Same throttle and cache pattern as jsonBgCategories, keyed "CaCategories", with the activity
     * taken from the fragment.
     */
    public static void jsonCaCategories(final EditorFrag editorFrag, final SharedPreferences prefs) {
        // getContext() returns null once the fragment is detached, so the async callbacks use the
        // context taken here.
        final Context context = editorFrag.getContext();
        // Called on the fragment again rather than the captured context, so these checks assume it
        // is still attached at call time.
        if (ApiController.isNetworkOnline(editorFrag.getContext())) {
            if (ApiController.isAllowRequest(editorFrag.getContext(), "CaCategories")
                    || new Gson()
                    .fromJson(
                            prefs.getString("CaCategories", ""),
                            new TypeToken<ArrayList<CaCategory>>() {
                            }.getType())
                    == null) {
                ApiCall apiCall = ApiClient.getApiClient(getApiUrl()).create(ApiCall.class);
                Call<ApiListsItem> call = apiCall.getCaCategories(getCryptSignature(editorFrag.getContext()));
                call.enqueue(new Callback<ApiListsItem>() {
                    @Override
                    public void onResponse(Call<ApiListsItem>call, Response<ApiListsItem>response) {
                        if (response.code() == HttpURLConnection.HTTP_CREATED){
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("CaCategories",new Gson().toJson(response.body().getCaCategories()));
                            editor.commit();
                            ApiController.requestSuccess(context, "CaCategories", 24 * 7);
                            // The fragment is used directly here, so it is expected to outlive the
                            // request even though the context was captured separately.
                            editorFrag.setCaCategories();
                        }else {
                            ((EditorActivity) context).showNoNetwork();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiListsItem>call, Throwable t) {
                        ((EditorActivity) context).showNoNetwork();
                    }
                });

            } else {
                editorFrag.setCaCategories();
            }
        } else {
            ((EditorActivity) editorFrag.getContext()).showNoNetwork();
        }
    }

    /**
     * Like jsonBackgrounds, no connectivity check is made before requesting.
     */
    public static void jsonCliparts(
            final EditorFrag editorFrag, final SharedPreferences prefs, final int category_id) {
        // Cliparts are throttled and cached per category id, under "Cliparts_" plus the id. The
        // callbacks use the context taken here, as the fragment may detach before they run.
        final Context context = editorFrag.getContext();
        if (ApiController.isAllowRequest(
                editorFrag.getContext(), "Cliparts_" + category_id)
                || new Gson()
                .fromJson(
                        prefs.getString("Cliparts_" + category_id, ""),
                        new TypeToken<ArrayList<Clipart>>() {
                        }.getType())
                == null) {
            ApiCall apiCall = ApiClient.getApiClient(getApiUrl()).create(ApiCall.class);
            Call<ApiListsItem> call =
                    apiCall.getCliparts(getCryptSignature(editorFrag.getContext()), category_id);
            call.enqueue(new Callback<ApiListsItem>() {
                @Override
                public void onResponse(Call<ApiListsItem>call, Response<ApiListsItem>response) {
                    if (response.code() == HttpURLConnection.HTTP_CREATED){
                        SharedPreferences.Editor editor = prefs.edit();
                        String json = new Gson().toJson(response.body().getCliparts());
                        editor.putString("Cliparts_" + category_id, json);
                        editor.commit();
                        ApiController.requestSuccess(context, "Cliparts_" + category_id, 24 * 7);
                        // The detail menu is shown only after the cache write, because it reads
                        // the list for this category from prefs.
                        editorFrag.showClipartDetailMenu(category_id);
                    }else {
                        ((EditorActivity) context).showNoNetwork();
                    }
                }

                @Override
                public void onFailure(Call<ApiListsItem>call, Throwable t) {
                    ((EditorActivity) context).showNoNetwork();
                }
            });

        } else {
            ((EditorActivity) editorFrag.getContext()).loading(false);
            // The loader is cleared only on this cache path; the success path leaves that to the
            // fragment or activity.
            editorFrag.showClipartDetailMenu(category_id);
        }
    }

    /**
     * Base URL for every server request here except tutorials; it is implemented in the native
     * library loaded above.
     */
    public static native String getApiUrl();

    /**
     * Key sent with the tutorials request; also native.
     */
    public static native String getYoutubeApiKey();

    /**
     * Always reported, with no throttle, because callUrl gets an amount of 0 and so never records
     * a window.
     */
    public static void addDownload(Context mContext,String path, final int hours) {
        // The path segment order is signature, then path, then hours; path is appended as given,
        // without encoding.
        callUrl(mContext, getApiUrl() + "api/statistics/add-download/" + getCryptSignature(mContext) + "/" + path + "/" + hours, "", 0);
    }

    public static void addDownloads(Context mContext,String path, final int hours) {
        // This is sent at most once per throttle window of the given hours under "addDownloads";
        // callUrl records the window once the server answers.
        if (isNetworkOnline(mContext) && isAllowRequest(mContext,"addDownloads"))
            callUrl(mContext, getApiUrl() + "api/statistics/add-downloads/" + getCryptSignature(mContext) + "/" + path + "/" + hours, "addDownloads", hours);
    }

    /**
     * mContext must be a TutorialsActivity; nothing is cached or throttled, so each call makes a
     * fresh request.
     */
    public static void jsonAppTutorials(final Context mContext) {

        // Tutorials come from the public Google APIs host using the YouTube key, not from
        // getApiUrl. The youtube.api.url setting can point it at another host.
        ApiCall apiCall = ApiClient.getApiClient(System.getProperty("youtube.api.url", "https://www.googleapis.com/")).create(ApiCall.class);
        Call<ApiListsItem> call =
                apiCall.getAppTutorials(getYoutubeApiKey());
        call.enqueue(new Callback<ApiListsItem>() {

            @Override
            public void onResponse(Call<ApiListsItem>call, Response<ApiListsItem>response) {
                // Here success is 200, unlike the 201 expected from the app server, and a null
                // body is skipped so nothing is shown.
                if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
                    ((TutorialsActivity) mContext).setTutorials(response.body().getAppTutorials());
                }
            }

            // Failures are ignored, leaving the tutorials screen unchanged.
            @Override
            public void onFailure(Call<ApiListsItem>call, Throwable t) {

            }
        });
    }


    /**
     * Fires a statistics request to the full url given; amount is the throttle window in hours to
     * record under spName, and 0 or less records nothing.
     */
    public static void callUrl(final Context mContext, String url, final String spName, final int amount) {
        ApiCall apiCall = ApiClient.getApiClient(getApiUrl()).create(ApiCall.class);
        Call<ResponseBody> call = apiCall.addToStatistics(url);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody>call, Response<ResponseBody>response) {
                // onResponse runs for any HTTP answer, error codes included, so the window is
                // recorded whenever the server replies at all.
                if (amount > 0) {
                    ApiController.requestSuccess(mContext, spName, amount);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody>call, Throwable t) {

            }
        });
    }

    /**
     * Returns true when the mobile or Wi-Fi network reports CONNECTED; any exception, such as a
     * null context, yields false.
     */
    public static boolean isNetworkOnline(Context mContext) {
        boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only mobile and Wi-Fi are checked: other transports such as Ethernet or VPN count as offline.
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            } else {
                netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED)
                    status = true;
            }
            return status;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads "networkQuality" from the "Data Holder" file, defaulting to "GOOD" when nothing has
     * been stored.
     */
    public static String getNetworkQuality(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("Data Holder", Context.MODE_PRIVATE);
        return prefs.getString("networkQuality", "GOOD");
    }

    /**
     * Returns whether a request under spName may run now; state lives in a preferences file named
     * spName, separate from any cached data.
     */
    public static boolean isAllowRequest(Context mContext,String spName) {

        SharedPreferences prefs = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        Calendar calendar = Calendar.getInstance();
        // The "dd-MMM-yyyy HH" format keeps only the hour, so throttling works at whole-hour
        // granularity: a request at 14:59 is stored and compared as hour 14. This format and its
        // fixed locale must stay identical to those in requestSuccess, or stored times will not
        // parse here.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH", Locale.US);
        String currentTime = sdf.format(calendar.getTime());

        // The very first check for a given spName always allows the request and clears the flag,
        // even before any window has been recorded.
        if (prefs.getBoolean("firstTime", true)) {
            editor.putBoolean("firstTime", false);
            editor.commit();
            return true;
        } else {
            // With no recorded window yet, every later check also allows the request until
            // requestSuccess stores one.
            String allowedTime = prefs.getString("additionalTime", null);
            if (allowedTime != null) {
                try {
                    // The current time is formatted and parsed back, so both dates are truncated
                    // to the hour before comparing.
                    Date currentDate = sdf.parse(currentTime);
                    Date allowedDate = sdf.parse(allowedTime);
                    // Allowed once the current hour reaches the stored one: with a stored hour of
                    // 14, a check at 14:05 passes and one at 13:59 does not.
                    if (allowedDate != null)
                        return currentDate.equals(allowedDate) || currentDate.after(allowedDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                    // An unparseable stored time blocks requests for that spName until
                    // requestSuccess overwrites it.
                    return false;
                }
                return false;
            } else
                return true;
        }
    }

    /**
     * Stores now plus hour hours, truncated to the hour, as the earliest time isAllowRequest will
     * permit again; a success at 14:30 with 48 stores hour 14 two days later.
     */
    public static void requestSuccess(Context mContext,String spName, int hour) {
        SharedPreferences prefs = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls over days, months and years as needed, so large windows such as 168
        // hours move the date correctly.
        calendar.add(Calendar.HOUR, hour);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH", Locale.US);
        editor.putString("additionalTime", sdf.format(calendar.getTime()));
        editor.commit();
    }

    /**
     * Blocking HEAD request that returns true only for status 200; on Android it must not run on
     * the main thread, which would throw and return false.
     */
    public static boolean checkUrl(String url) {
        try {
            // This setting is static, so it applies to every HttpURLConnection made afterwards in
            // the process; here a 3xx status returns false instead of being followed.
            HttpURLConnection.setFollowRedirects(false);
            // Wrapped by Firebase Performance so the request is recorded in its network traces.
            HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection.instrument( new URL(url).openConnection());
            con.setRequestMethod("HEAD");
            int resCode = con.getResponseCode();
            // Logged with an empty tag; the fixed text after the code is part of the message only.
            Log.d("", "ResponseCode " + resCode + " 200");
            return (resCode == HttpURLConnection.HTTP_OK);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Encrypts the app's signing signature and hex-encodes the bytes; this value is placed in
     * every app server request.
     */
    public static String getCryptSignature(Context mContext) {
        String dataEn = null;
        MCrypt mCrypt = new MCrypt();
        try {
            // Any failure in reading the signature or encrypting leaves dataEn null, and callers
            // then pass null as the signature.
            dataEn = MCrypt.bytesToHex(mCrypt.encrypt(AppUtil.getAppSignature(mContext)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataEn;
    }
}
