/*
 * Shows the size presets of one ratio section. Each preset is a labelled card with a shape drawn
 * in its proportions and, when one applies, an icon from the app's assets. Each itemDimensions
 * entry is a string of fields joined by "x". Binding reads the first two fields as width and
 * height to shape the preview; a tap parses four and passes width, height, dpi and ratio to
 * MainActivity.setSelectedRatio. An empty section title picks icons by item name; any other title
 * names one asset used for every item.
 */
package com.gardera.nameartmaker.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.activities.MainActivity;
import com.gardera.nameartmaker.controllers.AppController;
import com.gardera.nameartmaker.interfaces.ItemClickListener;

import java.util.ArrayList;

public class SrvRatioItemsAdapter extends RecyclerView.Adapter<SrvRatioItemsAdapter.ItemViewHolder> {

    private Context context;
    private ArrayList<String> itemNames;
    private ArrayList<String> itemDimensions;
    private String title;
    private int screenWidth;

    public SrvRatioItemsAdapter(Context context, String title, ArrayList<String> itemNames, ArrayList<String> itemDimension, int screenWidth) {
        this.context = context;
        this.itemNames = itemNames;
        this.itemDimensions = itemDimension;
        this.screenWidth = screenWidth;
        this.title = title;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ratios, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {

        // The card is a third of the screen less a margin; e.g. 1080 px with dpToPx giving 42 for
        // 14 dp leaves 360 - 42 = 318.
        int width = screenWidth / 3;
        width -= AppController.dpToPx(context, 14);
        int height = 1;

        // The card keeps this full width even when the shape inside it is narrowed below.
        holder.rootView.getLayoutParams().width = width;
        holder.itemLabel.setText(itemNames.get(position));

        // Needs at least two numeric fields; fewer throws ArrayIndexOutOfBoundsException, and
        // non-digits throw NumberFormatException.
        String[] dimens = itemDimensions.get(position).split("x");

        int w = Integer.parseInt(dimens[0]);
        int h = Integer.parseInt(dimens[1]);

        // Fits the shape into a width-by-width box: landscape 1920x1080 at 318 gives height
        // (1080/1920)*318 = 178; portrait 1080x1920 keeps height 318 and narrows width to 178; a
        // square keeps 318 x 318.
        if (w > h) {
            height = (int) ((double) h / w * width);
        } else {
            height = width;
            if (w < h) {
                width = (int) ((double) w / h * width);
            }
        }

        holder.rlShape.getLayoutParams().width = width;
        holder.rlShape.getLayoutParams().height = height;

        String iconUrl = null;
        // With an empty title only Profile Photo, Story Photo and Custom Size get an icon, and
        // Custom Size also gets a white shape; other names leave iconUrl null and load nothing.
        if (title.equals("")) {
            holder.rlShape.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
            if (itemNames.get(position).equals("Profile Photo")) {
                iconUrl = "file:///android_asset/Ratios/Profile.png";
            } else if (itemNames.get(position).equals("Story Photo")) {
                iconUrl = "file:///android_asset/Ratios/Story.png";
            } else if (itemNames.get(position).equals("Custom Size")) {
                holder.rlShape.setBackgroundColor(context.getResources().getColor(R.color.white));
                iconUrl = "file:///android_asset/Ratios/Custom.png";
            }
        }else {
            holder.rlShape.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
            // The asset file name is the section title plus .png, so the title must match a file
            // under the Ratios asset folder.
            iconUrl = "file:///android_asset/Ratios/" + title + ".png";
        }

        if(iconUrl != null) {
            Glide.with(context)
                    .load(Uri.parse(iconUrl))
                    .into(holder.ivIcon);

            // SRC_IN recolours only the icon's opaque pixels to light gray, keeping its outline.
            holder.ivIcon.setColorFilter(ContextCompat.getColor(context, R.color.light_gray), PorterDuff.Mode.SRC_IN);
        }

        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                // Re-parses the clicked row at click time; here four numeric fields are required.
                String[] dimens = itemDimensions.get(position).split("x");

                int w = Integer.parseInt(dimens[0]);
                int h = Integer.parseInt(dimens[1]);
                int dpi = Integer.parseInt(dimens[2]);
                int ratio = Integer.parseInt(dimens[3]);

                // When the context is not a MainActivity, the tap does nothing.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).setSelectedRatio(w, h, dpi, ratio);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemNames.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CardView rootView;
        private TextView itemLabel;
        private RelativeLayout rlShape;
        private ImageView ivIcon;

        ItemClickListener itemClickListener;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            itemLabel = itemView.findViewById(R.id.tv_item);
            rlShape = itemView.findViewById(R.id.rl_shape);
            ivIcon = itemView.findViewById(R.id.iv_icon);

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
