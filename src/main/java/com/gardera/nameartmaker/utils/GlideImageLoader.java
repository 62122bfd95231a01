/*
 * Wraps one ImageView and ProgressBar pair: load shows the bar, starts a Glide request with the
 * caller's options, and hides the bar from the request listener when the load fails or succeeds.
 * Both listener methods return false, so Glide goes on to update the image view as usual after the
 * bar is hidden. The pair can be reused, and each load call shows the bar again.
 */
package com.gardera.nameartmaker.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Loads a URL into an image with Glide, showing the progress bar until the load succeeds or
 * fails.
 */
public class GlideImageLoader {

    private ImageView mImageView;
    private ProgressBar mProgressBar;

    public GlideImageLoader(ImageView imageView, ProgressBar progressBar) {
        mImageView = imageView;
        mProgressBar = progressBar;
    }

    public void load(final String url, RequestOptions options) {
        mProgressBar.setVisibility(View.VISIBLE);
        // Glide is bound to the image view's context, so the request follows that context's
        // lifecycle.
        Glide.with(mImageView.getContext())
                .load(url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        mProgressBar.setVisibility(View.GONE);
                        // Returning false leaves error handling to Glide, such as an error
                        // drawable set in the options.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mProgressBar.setVisibility(View.GONE);
                        // Returning false lets Glide put the drawable into the image view itself.
                        return false;
                    }
                })
                .into(mImageView);
    }
}
