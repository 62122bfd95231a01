/*
 * Shows a RecyclerView of colour swatches, one per colour string. A tap passes that string to
 * EditorActivity.addThisBackground as a "Colors" background with no picture path and no gradient.
 */
package com.gardera.nameartmaker.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.activities.EditorActivity;
import com.gardera.nameartmaker.interfaces.ItemClickListener;

/**
 * Colour swatches of the background "Colors" menu; a tap makes that colour the background.
 */
public class RvColorsMenuAdapter extends RecyclerView.Adapter<RvColorsMenuAdapter.ViewHolder> {

    /**
     * Must be an EditorActivity, because the click handler casts it.
     */
    private Context mContext;
    private String[] colors;

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View vColor;
        private ItemClickListener itemClickListener;

        public ViewHolder(View itemView) {
            super(itemView);
            vColor = itemView.findViewById(R.id.v_color);
            itemView.setOnClickListener(this);
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            // Reports the row's current layout position, which the bound listener uses to index
            // colors.
            itemClickListener.onClick(v, getLayoutPosition(), false);
        }
    }

    public RvColorsMenuAdapter(Context context, String[] colors) {
        this.mContext = context;
        this.colors = colors;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_color_swatch, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each string must be one Color.parseColor accepts, or binding throws.
        holder.vColor.setBackgroundColor(Color.parseColor(colors[position]));
        // A new listener is set on each bind, replacing the one a reused holder had.
        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                ((EditorActivity) mContext).addThisBackground("Colors", null, colors[position], null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }
}
