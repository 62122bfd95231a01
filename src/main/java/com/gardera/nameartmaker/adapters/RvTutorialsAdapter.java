/*
 * Shows tutorial video thumbnails, each card half the screen width minus a small margin, and tall
 * enough to keep the aspect ratio of the item's max-resolution thumbnail. The thumbnail's URL and
 * size are read from the item's snippet. The image loads through GlideImageLoader, which also
 * receives the holder's progress bar. A tap opens the video's YouTube watch page through
 * AppController.openUrl, using the video id from the snippet's resource id.
 */
package com.gardera.nameartmaker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.api.models.AppTutorialsItem;
import com.gardera.nameartmaker.controllers.AppController;
import com.gardera.nameartmaker.interfaces.ItemClickListener;
import com.gardera.nameartmaker.utils.GlideImageLoader;

import java.util.ArrayList;

public class RvTutorialsAdapter extends RecyclerView.Adapter<RvTutorialsAdapter.ViewHolderCollagePattern> {

    private Context mContext;
    private ArrayList<AppTutorialsItem> items;
    private int screenWidth;

    public RvTutorialsAdapter(Context mContext, ArrayList<AppTutorialsItem> items, int screenWidth) {
        this.mContext = mContext;
        this.items = items;
        this.screenWidth = screenWidth;
    }

    @NonNull
    @Override
    public ViewHolderCollagePattern onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tutorials, parent, false);
        ViewHolderCollagePattern holder = new ViewHolderCollagePattern(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderCollagePattern holder, final int position) {

        // Example: a screenWidth of 1080 with dpToPx giving 12 for 4 dp makes itemWidth 540 - 12 =
        // 528.
        int itemWidth = screenWidth / 2 - AppController.dpToPx(mContext, 4);
        // Multiplying before dividing keeps integer precision: a 1280 x 720 thumbnail at width 528
        // gives 720 * 528 / 1280 = 297.
        int itemHeight = items.get(position).getSnippet().getThumbnails().getMaxres().getHeight() * itemWidth / items.get(position).getSnippet().getThumbnails().getMaxres().getWidth();

        holder.rootView.getLayoutParams().width = itemWidth;
        holder.rootView.getLayoutParams().height = itemHeight;

        // A placeholder colour and a visible progress bar are set before loading, replacing
        // whatever a recycled holder last showed.
        holder.imageView.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
        holder.ivProgressBar.setVisibility(View.VISIBLE);

        // New options are built on every bind, with high priority and no fit or crop setting.
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH);

        new GlideImageLoader(holder.imageView,
                holder.ivProgressBar).load(
                        items.get(position).getSnippet().getThumbnails().getMaxres().getUrl(),
                        options);

        // The video id comes from the position captured at bind time; the pos argument passed to
        // this callback is not read.
        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int pos, boolean isLongClick) {
                AppController.openUrl(mContext, "https://www.youtube.com/watch?v=" + items.get(position).getSnippet().getResourceId().getVideoId());
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    static class ViewHolderCollagePattern extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView rootView;
        ImageView imageView;
        ProgressBar ivProgressBar;

        ItemClickListener itemClickListener;

        public ViewHolderCollagePattern(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            imageView = itemView.findViewById(R.id.iv_thumbnail);
            ivProgressBar = itemView.findViewById(R.id.iv_progressbar);

            itemView.setOnClickListener(this);
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            this.itemClickListener.onClick(v, getLayoutPosition(), false);
        }
    }
}
