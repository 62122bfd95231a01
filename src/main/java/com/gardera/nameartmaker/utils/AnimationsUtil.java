/*
 * Loads twenty view animations from the app's anim resources into public static fields, so any
 * screen can start them without loading its own. initAnimationsValue must run before any field is
 * read, because until then every field is null. Each later call reloads all twenty and replaces
 * the shared instances, so a view that kept an earlier Animation still holds the old object.
 */
package com.gardera.nameartmaker.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.gardera.nameartmaker.R;

public class AnimationsUtil {

    /**
     * Each field holds one Animation object that every caller shares, so changing its duration,
     * listener or other settings in one place carries over to every other use of the same field.
     */
    public static Animation LeftToRightIn, LeftToRightOut, RightToLeftIn, RightToLeftOut,
            PushUpIn, PushUpOut, PushDownIn, PushDownOut, FadeIn, FadeOut, ScaleOut, ScaleIn,
            SlideLeftIn, SlideRightIn, SlideLeftOut, SlideRightOut, SlideUpIn, SlideBottomIn,
            SlideUpOut, SlideBottomOut;

    // Initial all animations with context from application or activity
    public static void initAnimationsValue(Context context) {

        // Every load goes through context.getApplicationContext(), so passing an activity gives
        // the same result as passing the application.
        LeftToRightIn = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.left_to_right_in);
        LeftToRightOut = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.left_to_right_out);
        RightToLeftIn = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.right_to_left_in);
        RightToLeftOut = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.right_to_left_out);
        PushUpIn = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.push_up_in);
        PushUpOut = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.push_up_out);
        PushDownIn = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.push_down_in);
        PushDownOut = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.push_down_out);
        FadeIn = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.fade_in);
        FadeOut = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.fade_out);
        ScaleOut = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.scale_out);
        ScaleIn = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.scale_in);
        SlideLeftIn = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.slide_in_left);
        SlideRightIn = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.slide_in_right);
        SlideLeftOut = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.slide_out_left);
        SlideRightOut = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.slide_out_right);
        // The Up fields load the top resources, and the Bottom fields load the bottom ones.
        SlideUpIn = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.slide_in_top);
        SlideBottomIn = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.slide_in_bottom);
        SlideUpOut = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.slide_out_top);
        SlideBottomOut = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.slide_out_bottom);
    }
}
