/*
 * Feeds a grid of saved images. Each list entry is a file name, which is resolved under the folder
 * named after the app in the public Pictures directory. Glide then loads that file into a freshly
 * inflated cell.
 */
package com.gardera.nameartmaker.adapters;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gardera.nameartmaker.R;

import java.io.File;
import java.util.ArrayList;

public class GridMyWorkAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Holds file names only, not full paths. The caller's list is kept by reference, so the
     * caller's changes show after the grid refreshes.
     */
    private ArrayList<String> mCreations;

    public GridMyWorkAdapter(Context context, ArrayList<String> creations) {
        mContext = context;
        mCreations = creations;
    }

    @Override
    public int getCount() {
        return mCreations.size();
    }

    @Override
    public Object getItem(int position) {
        return mCreations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the file name's length, so "a.png" gives 5.
        return mCreations.get(position).length();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(mContext, R.layout.item_mycreations, null);

        ImageView image = view.findViewById(R.id.picture);

        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        String storageDir = root + "/" + mContext.getString(R.string.app_name);
        File imgFile = new File(storageDir + "/" + mCreations.get(position));

        // A missing file leaves the cell's image view empty instead of failing.
        if(imgFile.exists()){
            Glide.with(mContext).load(imgFile).into(image);
        }
        return view;
    }
}
