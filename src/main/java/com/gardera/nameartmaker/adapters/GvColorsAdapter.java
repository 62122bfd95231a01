/*
 * Fills a GridView with one swatch view per colour string, each cell's background set from that
 * string.
 */
package com.gardera.nameartmaker.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gardera.nameartmaker.R;

/**
 * Grid of colour swatches, one per colour string.
 */
public class GvColorsAdapter extends BaseAdapter {

    private Context mContext;
    private String[] colors;

    public GvColorsAdapter(Context context, String[] colors) {
        mContext = context;
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call; convertView is not reused.
        View v = View.inflate(mContext, R.layout.item_color_cell, null);
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for a string it cannot parse.
        v.findViewById(R.id.v_color).setBackgroundColor(Color.parseColor(colors[position]));
        return v;
    }
}
