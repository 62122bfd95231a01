/*
 * Shows one row per ClipartView with a small rendered copy of that layer and dimmed or full lock
 * and visibility icons reflecting its state. Both icons share a click listener that reports the
 * tapped view and the row's adapter position through ViewClickListener, leaving the listener to
 * tell the two buttons apart.
 */
package com.gardera.nameartmaker.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.interfaces.ViewClickListener;
import com.gardera.nameartmaker.utils.DensityUtil;
import com.gardera.nameartmaker.views.ClipartView;

import java.util.ArrayList;

/**
 * Layers panel: one row per clipart with a thumbnail of its layer and lock and visibility
 * buttons showing its state. Button taps go to the listener with the row position.
 */
public class RvStacksAdapter extends RecyclerView.Adapter<RvStacksAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Row i shows clipartViews.get(i), so the list's order is the panel's order.
     */
    private ArrayList<ClipartView> clipartViews;
    private ViewClickListener listener;

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumb, ivLock, ivVisibility;

        public ViewHolder(View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.iv_thumb);
            ivLock = itemView.findViewById(R.id.iv_lock);
            ivVisibility = itemView.findViewById(R.id.iv_visibility);
        }
    }

    public RvStacksAdapter(Context context, ArrayList<ClipartView> clipartViews, ViewClickListener listener) {
        this.mContext = context;
        this.clipartViews = clipartViews;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_stack, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ClipartView clipartView = clipartViews.get(position);

        // The thumbnail is rendered again on every bind, so rebinding a row picks up the layer's
        // changes.
        holder.ivThumb.setImageBitmap(thumbnail(clipartView));
        // A dimmed icon means unlocked / hidden.
        holder.ivLock.setAlpha(clipartView.isLocked() ? 1f : 0.3f);
        holder.ivVisibility.setAlpha(clipartView.getVisibility() == View.VISIBLE ? 1f : 0.3f);

        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at click time, since the bound position can be stale
                // after items move; it returns -1 (NO_POSITION) while the row is being removed or
                // rebound.
                listener.onViewClick(view, holder.getAdapterPosition());
            }
        };
        holder.ivLock.setOnClickListener(onClick);
        holder.ivVisibility.setOnClickListener(onClick);
    }

    /**
     * The clipart's layer drawn at thumbnail size, or null while it has no size yet.
     */
    private Bitmap thumbnail(View view) {
        int width = view.getWidth(), height = view.getHeight();
        // A view not yet laid out has no size, so null is returned and the row shows no thumbnail.
        if (width <= 0 || height <= 0) return null;
        float scale = (float) DensityUtil.dp2px(mContext, 48) / Math.max(width, height);
        // Math.max(1, …) keeps a very thin view from giving a 0-pixel side, which
        // Bitmap.createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas lets the view draw at its full size and land inside the small bitmap.
        canvas.scale(scale, scale);
        view.draw(canvas);
        return bitmap;
    }

    @Override
    public int getItemCount() {
        return clipartViews.size();
    }
}
