/*
 * Static helpers shared by the app's screens; the class holds no instance state, and anything that
 * persists goes through SharedPreferences or the DataHolderClass singleton. A runtime permission
 * check runs through Dexter and, depending on the response, leads to a rationale dialog, a
 * settings dialog that opens the app-details screen, or a back press on the calling activity.
 * Other helpers convert units and sizes, store contrast values and unlock times as preference
 * strings, build share, mail and browser intents, restyle menu rows and pick mask filters for
 * text. The largest method builds a bottom dialog that promotes another app, pages through remote
 * screenshots and records the user's cancel or install choice in preferences the caller supplies.
 */
package com.gardera.nameartmaker.controllers;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.holders.DataHolderClass;
import com.gardera.nameartmaker.utils.GlideImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Random;

/**
 * Every member is static apart from the nested LinkSpan class, so callers use these helpers
 * directly on the class.
 */
public class AppController {

    /**
     * Returns whatever isGranted holds when check() returns. Only the granted callback sets it to
     * true; every other response routes the user elsewhere through the dialogs below or a back
     * press.
     */
    public static boolean permissionGranted(final Activity mActivity, String permission) {
        // A one-element array is used because the anonymous listener can only capture effectively
        // final locals, but it still needs to write the flag.
        final boolean[] isGranted = {false};
        Dexter.withActivity(mActivity)
                .withPermission(permission)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // permission is granted
                        isGranted[0] = true;
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // check for permanent denial of permission
                        if (response.isPermanentlyDenied()) {
                            // navigate user to app settings
                            showSettingsDialog(mActivity);
                        } else {
                            //go back
                            mActivity.onBackPressed();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // The token keeps the Dexter request paused until the dialog calls
                        // continue or cancel on it.
                        showPermissionDialog(mActivity, token);
                    }
                }).check();
        return isGranted[0];
    }

    /**
     * Both buttons cancel the dialog first. Cancel then backs out of the screen, and the positive
     * button hands off to openSettings.
     */
    private static void showSettingsDialog(final Activity mActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permissions to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings(mActivity);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                mActivity.onBackPressed();
            }
        });
        builder.show();
    }

    /**
     * OK resumes the paused request through the token. Cancel stops the request and leaves the
     * screen.
     */
    private static void showPermissionDialog(final Activity mActivity, final PermissionToken token) {
        new AlertDialog.Builder(mActivity).setMessage(R.string.msg_ask_permission)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.cancelPermissionRequest();
                        mActivity.onBackPressed();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.continuePermissionRequest();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // Runs on every dismissal, including the ones the buttons trigger, so a
                    // rationale dialog closed by back or an outside touch also cancels the
                    // request.
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        token.cancelPermissionRequest();
                    }
                })
                .show();
    }

    /**
     * Opens the system details page for this package. The result comes back to the activity's
     * onActivityResult under request code 101.
     */
    private static void openSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, 101);
    }

    /**
     * Returns two values in pixels from the default display: index 0 is the width and index 1 is
     * the height.
     */
    public static ArrayList<Integer> getScreenDisplay(Activity activity) {
        ArrayList<Integer> display = new ArrayList<>();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        display.add(width);
        display.add(height);
        return display;
    }

    /**
     * Read-modify-write of a JSON map kept as one string under "adjustContracts". Putting an
     * existing key replaces its value and keeps its position in the LinkedHashMap. commit writes
     * synchronously before the method returns.
     */
    public static void putInAdjustsContrast(Context context, String key, float value) {
        SharedPreferences dataPreference = context.getSharedPreferences("Data Holder", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = dataPreference.edit();
        Gson gson = new Gson();
        Type type = new TypeToken<LinkedHashMap<String, Float>>() {  }.getType();
        // With no stored entry the default is an empty string, and Gson returns null for it; the
        // first write then starts an empty map.
        LinkedHashMap<String, Float> contracts = gson.fromJson(dataPreference.getString("adjustContracts", ""), type);
        if (contracts == null) contracts = new LinkedHashMap<>();
        contracts.put(key, value);
        editor.putString("adjustContracts", gson.toJson(contracts));
        editor.commit();
    }

    /**
     * Returns the raw map from the same preference string, with Float values decoded through the
     * TypeToken. When nothing has been stored yet, the result is null rather than an empty map, so
     * callers must check for it.
     */
    public static LinkedHashMap getInAdjustsContrast(Context context) {
        SharedPreferences dataPreference = context.getSharedPreferences("Data Holder", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        Type type = new TypeToken<LinkedHashMap<String, Float>>() {  }.getType();
        LinkedHashMap<String, Float> contracts = gson.fromJson(dataPreference.getString("adjustContracts", ""), type);
        return contracts;
    }

    public static int dpToPx(Context mContext, int dp) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // This scales by the logical density, as the platform does for dp.
        // For example, 10 dp with a densityDpi of 320 gives 10 * 2 = 20 px.
        return Math.round(dp * ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public static int pxToDp(Context mContext, float px) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // A densityDpi of 240 gives a ratio of 1.5, so 150 px comes back as 100 dp.
        return Math.round(px / ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Builds a new Typeface from the bundled asset on every call; callers that need it repeatedly
     * should keep the result.
     */
    public static Typeface getTypeface(Context mContext) {
        return Typeface.createFromAsset(mContext.getAssets(), "Fonts/Calligraphy/mvboli.ttf");
    }

    /**
     * Returns null when the text is not a well-formed URL, after printing the stack trace, so
     * callers must check for null.
     */
    public static URL stringToURL(String url) {
        URL result = null;
        try {
            result = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Drawable getRoundedRect(int roundRadius) {
        // RoundRectShape takes an x and a y radius for each of the four corners, which is why the
        // same value appears eight times. The null inner rect and radii make the shape solid.
        float[] radii = {roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius};
        RoundRectShape rr = new RoundRectShape(radii, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(Color.parseColor("#E06E38"));
        drawable.getPaint().setStyle(Paint.Style.FILL);
        drawable.getPaint().setAntiAlias(true); // set anti alias so it smooths
        // setFlags replaces all paint flags with anti-aliasing alone, so this repeats the effect
        // of the line above.
        drawable.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        return drawable;
    }

    /**
     * Decodes the whole image only to read its size. The path must name a decodable image, because
     * decodeFile returns null otherwise and the next call on bm would throw.
     */
    public static ArrayList<Integer> getImageDimensions(String path) {
        File image = new File(path);
        Bitmap bm = BitmapFactory.decodeFile(image.getAbsolutePath(), null);

        int width = bm.getWidth();
        int height = bm.getHeight();

        ArrayList<Integer> info = new ArrayList<>();
        info.add(width);
        info.add(height);
        return info;
    }

    public static String readableFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        // Picks the unit by taking log base 1024. For 1536 bytes, log10(1536)/log10(1024) is about
        // 1.06, which truncates to 1; 1536/1024 is 1.5, so the result is "1.5 kB".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Returns a value between min and max, both included; max must not be below min, because
     * nextInt rejects a bound that is not positive. For min 1 and max 6, nextInt(6) gives 0 to 5,
     * and adding 1 shifts that to 1 to 6.
     */
    public static int randInteger(int min, int max) {
        // NOTE: Usually this should be a field rather than a method
        // variable so that it is not re-seeded every call.
        Random rand = new Random();
        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }

    public static float randFloat(float min, float max) {
        // NOTE: Usually this should be a field rather than a method
        // variable so that it is not re-seeded every call.
        Random rand = new Random();
        // nextFloat is in [0, 1), so the result lies in [min, max). For min 2 and max 4, a draw of
        // 0.25 gives 2.5.
        float randFloat = min + rand.nextFloat() * (max - min);
        return randFloat;
    }

    /**
     * Changes both the JVM default locale and the configuration of this context's resources.
     * Strings loaded through these resources afterwards use the new language.
     */
    public static void setLocale(Context context, String languageCode) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
    }

    /**
     * Stores a per-category unlock time, 24 hours ahead, as text in the "BlockedResources"
     * preferences. Minutes are kept and seconds dropped.
     */
    public static void setAdditionalTime(Context context, String key){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd:HH:mm"); //24 hours from now
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, 24);
        String additionalTime = dateFormat.format(calendar.getTime());

        SharedPreferences sharedPreferences = context.getSharedPreferences("BlockedResources", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        switch (key) {
            case "Backgrounds":
                editor.putString("backgroundsAddTime", additionalTime);
                break;
            case "Stickers":
                editor.putString("stickersAddTime", additionalTime);
                break;
            case "Fonts":
                editor.putString("fontsAddTime", additionalTime);
                break;
            // Any key other than the three categories writes nothing, and the empty edit is still
            // committed.
            default:
                break;
        }
        editor.commit();
    }

    public static void sendFeedback(final Context mContext){
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback "+mContext.getString(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Let us know what's on your mind! Thank you, ");
        mContext.startActivity(Intent.createChooser(emailIntent, "Send Feedback:"));
    }

    public static void shareIntent(Context mContext, String sPackage, String shareText, Uri shareStream) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.setPackage(sPackage);
        sharingIntent.putExtra(Intent.EXTRA_TEXT,
                TextUtils.isEmpty(shareText) ? "" : shareText);
        if (shareStream != null) {
            sharingIntent.putExtra(Intent.EXTRA_STREAM, shareStream);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.setType("image/*");
        }

        try {
            mContext.startActivity(sharingIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toasty.warning(mContext, "No Such App Found", Toast.LENGTH_SHORT, true).show();
        }
    }

    /**
     * With no focused view there is no window token to pass, so nothing happens.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Rows are compared by reference. Each row must have a LinearLayout as its first child, with
     * an ImageView at index 0 and a TextView at index 1, or the casts throw. The selected row gets
     * a white background with black icon and text; every other row gets the inverse.
     */
    public static void setSelectedMenuItem(Context mContext, ArrayList<LinearLayout> otherRls, View rl_selected){
        for(LinearLayout otherRl : otherRls) {
            if(otherRl != rl_selected) {
                otherRl.setBackgroundColor(mContext.getResources().getColor(R.color.black));
                LinearLayout ll_linearLayout = ((LinearLayout) otherRl.getChildAt(0));
                ((ImageView) ll_linearLayout.getChildAt(0)).setColorFilter(ContextCompat.getColor(mContext, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
                ((TextView) ll_linearLayout.getChildAt(1)).setTextColor(mContext.getResources().getColor(R.color.white));
            }else{
                otherRl.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                LinearLayout ll_linearLayout = ((LinearLayout) otherRl.getChildAt(0));
                ((ImageView) ll_linearLayout.getChildAt(0)).setColorFilter(ContextCompat.getColor(mContext, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                ((TextView) ll_linearLayout.getChildAt(1)).setTextColor(mContext.getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * Hides every listed view except the selected one. The selected view is made visible only if
     * it is in the list.
     */
    public static void showSelectedWrapper(ArrayList<LinearLayout> otherRls, View ll_selected){
        for(View otherRl : otherRls) {
            if(otherRl != ll_selected) {
                otherRl.setVisibility(View.GONE);
            }else{
                ll_selected.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * "Emboss" and "Deboss" differ only in light direction and specular value; EmbossMaskFilter
     * takes a light direction vector, ambient light, specular exponent and blur radius. Any other
     * type, including null, yields null.
     */
    public static MaskFilter getMaskFilter(String type){
        MaskFilter maskFilter = null;
        if ("Emboss".equals(type)) {
            float direction[] = new float[]{1, 5, 1};
            float light = 0.8f;
            float specular = 8;
            float blur = 7;
            maskFilter = new EmbossMaskFilter(direction, light, specular, blur);
        } else if ("Deboss".equals(type)) {
            float direction[] = new float[]{0, -1, 0.5f};
            float light = 0.8f;
            float specular = 13;
            float blur = 7;
            maskFilter = new EmbossMaskFilter(direction, light, specular, blur);
        }
        // The result is stored in the shared holder even when it is null, so an unknown type
        // clears any filter stored earlier.
        DataHolderClass.getInstance().setMaskFilter(maskFilter);
        return maskFilter;
    }

    public static void openUrl(Context mContext, String urlString) {
        Intent browserIntent = new Intent();
        browserIntent.setAction(Intent.ACTION_VIEW);
        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        browserIntent.setData(Uri.parse(urlString));
        // NEW_TASK allows this to start from a non-activity context, such as the one LinkSpan
        // holds.
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(browserIntent);
    }

    /**
     * A clickable text span that opens its URL through openUrl, using the context it was given
     * when it was created.
     */
    public static class LinkSpan extends ClickableSpan{

        private String url;
        private Context mContext;

        public LinkSpan(Context context, String url) {
            this.mContext = context;
            this.url= url;
        }

        @Override
        public void onClick(View widget) {
            openUrl(mContext, url);
        }

    }

    /**
     * The view's layout params must be MarginLayoutParams or the cast throws. A null view is
     * ignored.
     */
    public static void setViewMargin(View view, int margin){
        if(view!=null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.topMargin = margin;
            layoutParams.bottomMargin = margin;
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shows a chooser for apps that can view the given URI as an image.
     */
    public static void openFolder(Context mContext, Uri fileUri){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri,"image/*");
        mContext.startActivity(Intent.createChooser(intent, "Open folder"));
    }

    public static void showBottomDialog(Context context, Dialog dialog, View child, boolean dismissOnTouchOutside){
        // setContentView must come first because it attaches child to the dialog, which gives it
        // the layout params read next. A view inflated without a parent has none before that.
        dialog.setContentView(child);
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        // Stretches the content to the full screen width so the bottom-anchored window spans the
        // screen.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        child.setLayoutParams(layoutParams);

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(dismissOnTouchOutside);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
    }

    /**
     * The caller supplies prefer and prefEditor, and the button handlers below read and write the
     * ad counters through them. screenWidth is used to center the screenshot cards.
     */
    public static void showAdDialog(Activity activity, SharedPreferences prefer, SharedPreferences.Editor prefEditor, int screenWidth) {
        Dialog adDialog = new Dialog(activity, R.style.BottomDialog);
        View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.wg_ad_dialog, null);
        AppController.showBottomDialog(activity, adDialog, dialogLayout, true);


        // Immediate priority and fit-center scaling; the same options are reused for the icon and
        // every screenshot.
        RequestOptions fitCenter = new RequestOptions().priority(Priority.IMMEDIATE)
                .apply(new RequestOptions().fitCenter());
        ProgressBar iv_progressbar = dialogLayout.findViewById(R.id.iv_progressbar);
        ImageView iv_icon = dialogLayout.findViewById(R.id.iv_icon);
        GlideImageLoader req = new GlideImageLoader(iv_icon, iv_progressbar);
        req.load("https://lh3.googleusercontent.com/IhD1f9GeMEMXNZJFPlsJfk0I3Cxj5VXfTYLu1F36PKz6PBZ9SF7J9YNNzQtEllu5v_4=s180-rw", fitCenter);

        TextView tv_name = dialogLayout.findViewById(R.id.tv_name);
        tv_name.setText("Story Maker - story creator for Instagram");

        final ViewPager viewPager = dialogLayout.findViewById(R.id.vp_screenshot);
        final ArrayList<String> screenshotUrls = new ArrayList<String>();
        screenshotUrls.add("https://lh3.googleusercontent.com/usI1zCasfgvuE0N9YtKYROQbMqHoUyLO4KD62yST6rNq5b4F_y2I3pOhcg1TNxzvyYg=w300-h533-rw");
        screenshotUrls.add("https://lh3.googleusercontent.com/qmAzLCiP_nO_MdGLkc6OnhAk8PaR7DfE7KUjHjUgsIGPB_g0N1ObNRpO1zLzDBmq6zjw=w300-h533-rw");
        screenshotUrls.add("https://lh3.googleusercontent.com/LoTMPN-O3JqH5Xl9k0wpopfCSUxfGTd2CMi6tUGU6EHmZsZc2mZ6yM6cMleJgRik2A=w300-h533-rw");
        screenshotUrls.add("https://lh3.googleusercontent.com/HsDlS2BOD8w_ZVmYZrTm5JGZu2hJIk3_x5V4q_vFyOiU0oKJhAeNZrPIXyulMOdWnB0=w300-h533-rw");
        screenshotUrls.add("https://lh3.googleusercontent.com/BY85kumDLMfB59NbEsyMogq7fz_IeHrgW1lXlV2nUbuRzOGBJY-5PNimjMI2O7ABh4g=w300-h533-rw");
        // instantiateItem returns the inflated page view itself as the key object, so
        // isViewFromObject can compare by equality and destroyItem can remove the key directly.
        PagerAdapter adapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return screenshotUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view.equals(o);
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View shotLayout = LayoutInflater.from(activity).inflate(R.layout.item_ad_card, container, false);
                final CardView imgWrapper = shotLayout.findViewById(R.id.cv_root);

                // Deferred with post until the card has been laid out, because before that its
                // measured height is still zero.
                imgWrapper.post(new Runnable() {
                    @Override
                    public void run() {
                        //keep a 9:16 aspect ratio and center the card
                        final int height = imgWrapper.getMeasuredHeight();
                        // 0.5625 is 9/16. For a height of 800 px the width is 450, and with a
                        // screenWidth of 1080 each side of the pager is padded by (1080-450)/2 =
                        // 315 so the card sits centered.
                        double width = height*0.5625;
                        int intWidth = (int)width;
                        ViewGroup.LayoutParams params = imgWrapper.getLayoutParams();
                        params.width = intWidth;
                        params.height = height;
                        imgWrapper.setLayoutParams(params);
                        viewPager.setPadding((screenWidth-intWidth)/2,0, (screenWidth-intWidth)/2, 0);
                    }
                });


                ImageView iv_screenshot = shotLayout.findViewById(R.id.iv_screenshot);
                ProgressBar iv_progressbar = shotLayout.findViewById(R.id.iv_progressbar);
                iv_progressbar.setVisibility(View.VISIBLE);
                GlideImageLoader req = new GlideImageLoader(iv_screenshot, iv_progressbar);
                req.load(screenshotUrls.get(position), fitCenter);
                // Pages are added at index 0; the adapter tracks them through the returned view,
                // not by child index.
                container.addView(shotLayout, 0);
                return shotLayout;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        viewPager.setAdapter(adapter);

        View btn_cancel = dialogLayout.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts how many times the dialog has been cancelled, starting from 0 when no
                // count is stored yet.
                int ad_cancel = prefer.getInt("ad_cancel", 0);
                ad_cancel++;
                prefEditor.putInt("ad_cancel", ad_cancel);

                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                Calendar calendar = Calendar.getInstance();
                // Adding 1 to DAY_OF_WEEK moves the date forward one day, so the stored text is
                // tomorrow's date in "dd-MMM-yyyy" form.
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                String additionalTime = dateFormat.format(calendar.getTime());
                prefEditor.putString("ad_additionalTime", additionalTime);

                // A single commit saves both the counter and the date before the dialog closes.
                prefEditor.commit();
                adDialog.dismiss();
            }
        });

        View btn_install = dialogLayout.findViewById(R.id.btn_install);
        btn_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is committed before the store page opens, so it is saved even if no app
                // can open the link.
                prefEditor.putBoolean("ad_install", true);
                prefEditor.commit();
                AppController.openUrl(activity, "https://play.google.com/store/apps/details?id=com.gardera.storymaker");
                adDialog.dismiss();
            }
        });
    }

}
