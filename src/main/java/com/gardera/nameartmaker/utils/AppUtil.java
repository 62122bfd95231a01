/*
 * Stateless helpers for the device and outside services: they size an adaptive banner from the
 * screen width, read a stored analytics flag, log a selection event to Firebase Analytics, and
 * hash the app's signing certificates into Base64. None depends on another, so they can be called
 * in any order.
 */
package com.gardera.nameartmaker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.google.android.gms.ads.AdSize;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.security.MessageDigest;

public class AppUtil {

    // Get AdSize of banners
    public static AdSize getAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Dividing pixels by density gives the width in dp that the adaptive banner call expects;
        // for example, 1080 px at density 3.0 gives 360.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    // Get if analytics is asked for
    public static boolean isAskAnalytics(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("Data Holder", Context.MODE_PRIVATE);
        // A missing key reads as true, so the method returns true until something stores the flag
        // in the "Data Holder" preferences.
        return prefs.getBoolean("askAnalytics", true);
    }

    // Log event for firebase analytics
    public static void trackScreen(Context context, String screenName) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
        // The screen name goes into the ITEM_NAME parameter of a SELECT_CONTENT event rather than
        // into a dedicated screen-view event.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    // Get signature hash of the app
    public static String getAppSignature(Context context) {
        String result = null;
        try {
            // Get application's signature
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(

                    context.getPackageName(),

                    PackageManager.GET_SIGNATURES);


            // For each signature create a compatible hash
            for (Signature signature : packageInfo.signatures) {

                byte[] hash;

                signature.toByteArray();

                MessageDigest md = MessageDigest.getInstance("SHA");

                md.update(signature.toByteArray());

                hash = md.digest();


                // result is overwritten on each pass, so with several signatures only the last
                // one's hash is returned; Base64.DEFAULT ends the string with a newline.
                result = Base64.encodeToString(hash, Base64.DEFAULT);


                Log.d("AppUtil", "Include this string as a value for SIGNATURE: " + result);
            }

        } catch (Exception e) {

        }

        // Returns null when there are no signatures or when an exception is thrown before the
        // first hash; a later exception leaves the last completed hash.
        return result;
    }
}
