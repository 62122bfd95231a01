/*
 * Shows a grid of sticker thumbnails in one of two modes. When a Sticker list is given, each cell
 * loads a resized image from the API server, with the address built from the sticker's path. When
 * that list is null, each entry of the used-stickers list is loaded directly as a URL. Every cell
 * is a square whose side is a quarter of the screen width minus a fixed margin, computed once in
 * the constructor. A tap goes through the view holder's ItemClickListener to
 * StickersFrag.startDownload, which gets the Sticker in the first mode and the used-sticker string
 * in the second.
 */
package com.gardera.nameartmaker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.api.ApiController;
import com.gardera.nameartmaker.api.models.Sticker;
import com.gardera.nameartmaker.fragments.StickersFrag;
import com.gardera.nameartmaker.interfaces.ItemClickListener;
import com.gardera.nameartmaker.utils.DensityUtil;
import com.gardera.nameartmaker.utils.GlideImageLoader;

import java.util.ArrayList;

public class RvStickersAdapter extends RecyclerView.Adapter<RvStickersAdapter.StickersViewHolder> {
    private ArrayList<Sticker> stickersItems;
    private ArrayList<String> usedStickers;
    private RequestOptions options;
    private int resolution;
    private StickersFrag stickersFrag;
    private Context mContext;

    public RvStickersAdapter(Context mContext, ArrayList<Sticker> stickerItems, ArrayList<String> usedStickers, int screenWidth, StickersFrag stickersFrag) {
        this.mContext = mContext;
        this.stickersItems = stickerItems;
        this.usedStickers = usedStickers;
        this.stickersFrag = stickersFrag;
        // Shared by every bind: high load priority, with the image scaled to fit inside the cell
        // without cropping.
        options = new RequestOptions()
                .priority(Priority.HIGH)
                .fitCenter();
        // Cell side in pixels; e.g. a 1080 px screen where dp2px gives 108 for 36 dp yields (1080
        // - 108) / 4 = 243, with integer division dropping any remainder.
        resolution = (screenWidth - DensityUtil.dp2px(mContext, 36)) / 4;
    }

    @NonNull
    @Override
    public StickersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stickers, parent, false);
        StickersViewHolder holder = new StickersViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull StickersViewHolder holder, final int position) {
        // Every bound cell is forced to the same square size, whatever size the inflated layout
        // declares.
        holder.rlWrapper.getLayoutParams().width = resolution;
        holder.rlWrapper.getLayoutParams().height = resolution;
        holder.ivSticker.setPadding(10, 10, 10, 10);

        String url = null;

        if (stickersItems != null) {
            // Every dot in the path becomes a slash; e.g. path "abc.png" at resolution 243 becomes
            // the API URL followed by "resize/abc/png/243".
            url = ApiController.getApiUrl() + "resize/" + stickersItems.get(position).path.replace(".", "/") +
                    "/" + resolution;
        } else {
            // Only reached when stickersItems is null, so usedStickers must then be non-null and
            // hold ready-to-load URLs.
            url = usedStickers.get(position);
        }

        new GlideImageLoader(holder.ivSticker, holder.pbSticker)
                .load(url,
                        options);

        // The holder's listener is replaced on every bind, and the item is looked up by the
        // position reported at click time rather than the one bound here.
        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                if (stickersItems != null) {
                    stickersFrag.startDownload(stickersItems.get(position), null);
                } else {
                    stickersFrag.startDownload(null, usedStickers.get(position));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // stickersItems takes precedence; usedStickers is counted only when stickersItems is null,
        // and both null gives 0.
        if (stickersItems != null)
            return stickersItems.size();
        if (usedStickers != null)
            return usedStickers.size();

        return 0;
    }


    static class StickersViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout rlWrapper;
        ImageView ivSticker;
        ProgressBar pbSticker;
        RelativeLayout rlLocked;
        ItemClickListener itemClickListener;

        public StickersViewHolder(@NonNull View itemView) {
            super(itemView);
            rlWrapper = itemView.findViewById(R.id.rl_wrapper);
            ivSticker = itemView.findViewById(R.id.iv_sticker);
            pbSticker = itemView.findViewById(R.id.pb_sticker);
            rlLocked = itemView.findViewById(R.id.rl_locked);

            itemView.setOnClickListener(this);

        }

        public void setItemClickListener(ItemClickListener ic) {
            this.itemClickListener = ic;
        }

        @Override
        public void onClick(View v) {
            // Relies on onBindViewHolder having set the listener first; getLayoutPosition gives
            // the row as it is currently laid out.
            this.itemClickListener.onClick(v, getLayoutPosition(), false);
        }
    }
}
