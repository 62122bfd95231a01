/*
 * Fills a GridView with one sample TextView per font file, each using the typeface loaded from
 * assets under Fonts/<folder>/ plus that file name.
 */
package com.gardera.nameartmaker.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardera.nameartmaker.R;

/**
 * Grid of the fonts in assets Fonts/<folder>/, each cell a sample text in that font.
 */
public class GvFontsAdapter extends BaseAdapter {

    private Context mContext;
    private String folder;
    private String[] fonts;

    public GvFontsAdapter(Context context, String folder, String[] fonts) {
        mContext = context;
        this.folder = folder;
        this.fonts = fonts;
    }

    @Override
    public int getCount() {
        return fonts.length;
    }

    @Override
    public Object getItem(int position) {
        return fonts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = View.inflate(mContext, R.layout.item_font, null);
        TextView tvFont = v.findViewById(R.id.tv_font);
        // The typeface is read from assets on every bind. For folder "F" and file "a.ttf" the path
        // is "Fonts/F/a.ttf"; a missing file makes createFromAsset fail.
        tvFont.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                "Fonts/" + folder + "/" + fonts[position]));
        return v;
    }

    /**
     * Only triggers a redraw; the folder and fonts array stay the ones given to the constructor.
     */
    public void updateList() {
        notifyDataSetChanged();
    }
}
