/*
 * Shows clipart thumbnails from a list of Clipart records, each loaded through GlideImageLoader
 * from the server's resize endpoint at a sixth of the screen width while a progress bar is shown.
 * A tap passes the stripped file name, the full file URL and the item id to the EditorActivity's
 * downloadFile under "Cliparts", so the context must be an EditorActivity.
 */
package com.gardera.nameartmaker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.activities.EditorActivity;
import com.gardera.nameartmaker.api.ApiController;
import com.gardera.nameartmaker.api.models.Clipart;
import com.gardera.nameartmaker.interfaces.ItemClickListener;
import com.gardera.nameartmaker.utils.GlideImageLoader;

import java.util.ArrayList;

public class RvCaDetailMenuAdapter extends RecyclerView.Adapter<RvCaDetailMenuAdapter.ViewHolderCollagePattern> {
    private Context mContext;

    /**
     * Each holder keeps its views from a single lookup and forwards taps with the layout position
     * at tap time to the listener set on bind.
     */
    static class ViewHolderCollagePattern extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        ImageView imageView;
        ProgressBar ivProgressBar;
        RelativeLayout rlLocked;
        private ItemClickListener itemClickListener;

        public ViewHolderCollagePattern(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.iv_image);
            ivProgressBar = itemView.findViewById(R.id.iv_progressbar);
            rlLocked = itemView.findViewById(R.id.rl_locked);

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

    /**
     * May be null, in which case getItemCount reports 0 and nothing is bound.
     */
    private ArrayList<Clipart> items;
    private int screenWidth;

    public RvCaDetailMenuAdapter(Context mContext, ArrayList<Clipart> items, int screenWidth) {
        this.mContext = mContext;
        this.items = items;
        this.screenWidth = screenWidth;
    }

    @Override
    public ViewHolderCollagePattern onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_menu_without_title, parent, false);
        return new ViewHolderCollagePattern(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolderCollagePattern holder, int position) {

        holder.imageView.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
        holder.ivProgressBar.setVisibility(View.VISIBLE);

        // e.g. a screenWidth of 1080 gives 180 pixels per thumbnail request.
        int itemWidth = screenWidth / 6;

        holder.imageView.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
        String strImgPath = items.get(position).path;
        // Dots in the stored path become slashes, so "dir/art.png" gives the API URL plus
        // "resize/dir/art/png/180" at that width.
        strImgPath = strImgPath.replace(".", "/");
        String url = ApiController.getApiUrl() + "resize/" + strImgPath + "/" + itemWidth;

        holder.ivProgressBar.setVisibility(View.VISIBLE);
        RequestOptions options = new RequestOptions().priority(Priority.HIGH);
        GlideImageLoader imageLoader = new GlideImageLoader(holder.imageView, holder.ivProgressBar);
        imageLoader.load(url, options);

        // The tap handler reads items at the tap-time position passed in, not at the bound
        // position.
        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                String fileName = items.get(position).path;
                // The folder prefix is removed to get the local file name, while the download URL
                // keeps the full stored path.
                fileName = fileName.replaceAll("uploads/resources/cliparts/", "");
                String url = ApiController.getApiUrl() + items.get(position).path;
                ((EditorActivity) mContext).downloadFile("Cliparts", fileName, url, items.get(position).id);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null items count as an empty list.
        int itemCount = 0;

        if (items != null) {
            itemCount = items.size();
        }

        return itemCount;
    }
}
