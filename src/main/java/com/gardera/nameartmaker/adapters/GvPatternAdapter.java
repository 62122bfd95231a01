/*
 * Shows a grid of background patterns fetched from the API, each cell a fresh item_resource_detail
 * view. getView builds a resize URL from the pattern's path and a quarter of the display width,
 * shows the cell's progress bar and hands both views to GlideImageLoader with high priority.
 */
package com.gardera.nameartmaker.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.api.ApiController;
import com.gardera.nameartmaker.api.models.Background;
import com.gardera.nameartmaker.utils.GlideImageLoader;

import java.util.ArrayList;

public class GvPatternAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Background> images;
    private int screenWidth;

    public GvPatternAdapter(Context context, ArrayList<Background> data, int displayWidth) {
        mContext = context;
        images = data;
        screenWidth = displayWidth;
    }

    @Override
    public int getCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list returns the boxed value 0 instead of a Background.
        return images != null ? images.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the Background's own id field; a null list gives 0.
        return images != null ? images.get(position).id : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = View.inflate(mContext, R.layout.item_resource_detail, null);

        ImageView imageView = v.findViewById(R.id.iv_image);
        ProgressBar progressBar = v.findViewById(R.id.iv_progressbar);
        // Four cells across: a 1080 pixel display asks for 270 pixel images.
        int size = screenWidth / 4;

        imageView.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
        // Dots in the path become slashes and one size is appended, so path "bg/a.png" with size
        // 270 gives the API URL followed by "resize/bg/a/png/270".
        String imageUrl = ApiController.getApiUrl() + "resize/" + images.get(position).path.replace(".", "/")+"/" + size;
        progressBar.setVisibility(View.VISIBLE);
        RequestOptions requestOptions = new RequestOptions()
                .priority(Priority.HIGH);
        GlideImageLoader glideImageLoader = new GlideImageLoader(imageView, progressBar);
        glideImageLoader.load(imageUrl, requestOptions);

        return v;
    }

    /**
     * The adapter holds the caller's list by reference, so changes made to that list appear in the
     * grid after this call.
     */
    public void updateList() {
        notifyDataSetChanged();
    }
}
