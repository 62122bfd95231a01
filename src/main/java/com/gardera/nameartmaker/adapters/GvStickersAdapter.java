/*
 * Fills a grid from one of two sources chosen by the constructor: a list of Sticker resources with
 * a type label, or a list of search results that each wrap a sticker. The images list wins
 * whenever it is set; otherwise searchItems is used, and with neither the grid is empty. Each cell
 * gets a fresh view whose image GlideImageLoader fetches at high priority from a square resize URL
 * a quarter of the display width wide.
 */
package com.gardera.nameartmaker.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.api.ApiController;
import com.gardera.nameartmaker.api.models.Sticker;
import com.gardera.nameartmaker.models.SearchSticker;
import com.gardera.nameartmaker.utils.GlideImageLoader;

import java.util.ArrayList;

public class GvStickersAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Sticker> images;
    private String resourceType;
    private int screenWidth;
    private ArrayList<SearchSticker> searchItems;

    public GvStickersAdapter(Context context, ArrayList<Sticker> data, String type, int displayWidth) {
        mContext = context;
        images = data;
        resourceType = type;
        screenWidth = displayWidth;
    }

    /**
     * Leaves images and resourceType null, which puts every other method into search-result mode.
     */
    public GvStickersAdapter(Context context, int screenWidth, ArrayList<SearchSticker> searchItems) {
        this.mContext = context;
        this.searchItems = searchItems;
        this.screenWidth = screenWidth;
    }

    @Override
    public int getCount() {
        return images == null ? searchItems == null ? 0 : searchItems.size() : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images == null ? searchItems == null ? 0 : searchItems.get(position) : images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Search results take the id of the sticker they wrap, so both sources yield Sticker ids.
        return images != null ? images.get(position).id : searchItems != null ? searchItems.get(position).getRsStickers().id : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v = View.inflate(mContext, R.layout.item_resource_detail, null);
        ImageView imageView = v.findViewById(R.id.iv_image);
        int size = screenWidth / 4;
        ProgressBar progressBar = v.findViewById(R.id.iv_progressbar);
        RequestOptions requestOptions = new RequestOptions().priority(Priority.HIGH);

        if (images != null) {
            // Unlike the pattern grid, the path is used as is and the size appears twice: width
            // 1080 gives "resize/<path>/270/270" after the API URL.
            String imageUrl = ApiController.getApiUrl() + "resize/" + images.get(position).path+"/" + size + "/" + size;
            GlideImageLoader glideImageLoader = new GlideImageLoader(imageView, progressBar);
            glideImageLoader.load(imageUrl, requestOptions);

            // Only the first item's path is checked, so one choice of padding or dark background
            // holds for the whole list.
            if (images.get(0).path.contains("Stickers")) {
                imageView.setPadding(10, 10, 10, 10);
            } else {
                imageView.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
            }
        } else if (searchItems != null) {
            String imageUrl = ApiController.getApiUrl() + "resize/" + searchItems.get(position).getRsStickers().path +"/" + size + "/" + size;
            GlideImageLoader glideImageLoader = new GlideImageLoader(imageView, progressBar);
            glideImageLoader.load(imageUrl, requestOptions);
            // Search results always get the padded look, with no dark background.
            imageView.setPadding(10, 10, 10, 10);
        }

        return v;
    }

    /**
     * resourceType is logged only to tell grids apart and is null for search results.
     */
    public void updateList() {
        notifyDataSetChanged();
        Log.d("adapterLog", "notifyDataSetChanged " + resourceType);
    }
}
