/*
 * One adapter shows a strip of paint choices of a single kind, given by type. "Magic Paint" items
 * are texture file names loaded from assets/MagicPaint/, and other types are colour strings. The
 * selected item is marked with its v_selected view. A tap moves the mark and sends the type and
 * item to EditorActivity.updatePaintValues.
 */
package com.gardera.nameartmaker.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.activities.EditorActivity;
import com.gardera.nameartmaker.interfaces.ItemClickListener;

/**
 * Strip of paint choices: colours for "Paint", MagicPaint/ asset textures for "Magic Paint". The
 * selected position is marked; a tap selects it and hands the item to the editor.
 */
public class RvPaintAdapter extends RecyclerView.Adapter<RvPaintAdapter.ViewHolder> {

    private Context mContext;
    private String[] items;
    /**
     * Kept as a String and compared with String.valueOf(position): "3" marks the fourth item,
     * while null or a non-numeric value marks none.
     */
    private String selectedPosition;
    private String type;

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivPaint;
        View vSelected;
        private ItemClickListener itemClickListener;

        public ViewHolder(View itemView) {
            super(itemView);
            ivPaint = itemView.findViewById(R.id.iv_paint);
            vSelected = itemView.findViewById(R.id.v_selected);
            itemView.setOnClickListener(this);
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            itemClickListener.onClick(v, getLayoutPosition(), false);
        }
    }

    public RvPaintAdapter(Context context, String[] items, String selectedPosition, String type) {
        this.mContext = context;
        this.items = items;
        this.selectedPosition = selectedPosition;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_paint, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The texture is loaded through Glide from the android_asset file URL and centre-cropped
        // into the cell.
        if (type.equals("Magic Paint")) {
            Glide.with(mContext).load("file:///android_asset/MagicPaint/" + items[position])
                    .centerCrop().into(holder.ivPaint);
        } else {
            // The image is cleared so only the background colour shows in the cell.
            holder.ivPaint.setImageDrawable(null);
            holder.ivPaint.setBackgroundColor(Color.parseColor(items[position]));
        }
        // INVISIBLE rather than GONE keeps each cell the same size whether it is selected or not.
        holder.vSelected.setVisibility(String.valueOf(position).equals(selectedPosition)
                ? View.VISIBLE : View.INVISIBLE);

        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                // The whole list is rebound so the mark leaves the old cell and appears on the new
                // one before the editor is told.
                selectedPosition = String.valueOf(position);
                notifyDataSetChanged();
                ((EditorActivity) mContext).updatePaintValues(type, items[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null items array is shown as an empty strip.
        return items == null ? 0 : items.length;
    }
}
