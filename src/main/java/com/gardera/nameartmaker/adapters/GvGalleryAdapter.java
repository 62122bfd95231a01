/*
 * Feeds a grid with one cell per Photo, each a fresh item_photo view whose image Glide loads from
 * the photo's path; a null list reads as empty.
 */
package com.gardera.nameartmaker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.holders.Photo;

import java.util.ArrayList;

public class GvGalleryAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<Photo> mPhotos;

    public GvGalleryAdapter(Context context, ArrayList<Photo> photos) {
        mContext = context;
        mPhotos = photos;
    }

    /**
     * Only swaps the list reference; the grid shows the new photos after notifyDataSetChanged is
     * called on this adapter.
     */
    public void setPhotos(ArrayList<Photo> photos) {
        mPhotos = photos;
    }

    @Override
    public int getCount() {
        return mPhotos == null ? 0 : mPhotos.size();
    }

    @Override
    public Object getItem(int i) {
        // A null list returns the boxed value 0 instead of a Photo.
        return mPhotos == null ? 0 : mPhotos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        // A new view is inflated on every call and convertView is ignored, so cells are never
        // reused.
        View v = View.inflate(mContext, R.layout.item_photo, null);
        ImageView imageView = v.findViewById(R.id.iv_photo);
        Glide.with(mContext).load(mPhotos.get(position).getPhotoPath()).into(imageView);
        return v;
    }
}
