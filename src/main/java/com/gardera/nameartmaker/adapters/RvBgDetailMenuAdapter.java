/*
 * Shows the items of one background subcategory in two modes, chosen by the subcategory string:
 * "Gradients" mode takes an array of color lists and paints each cell with a PaintDrawable whose
 * ShaderFactory builds a linear, radial or sweep shader, and any other value takes Background
 * records and loads server-resized thumbnails through GlideImageLoader. The same string picks the
 * layout in onCreateViewHolder, the views the holder looks up and the branch in onBindViewHolder,
 * so the constructor used must match it. A tap hands the choice to the hosting EditorActivity,
 * either as parsed colors or as a file download.
 */
package com.gardera.nameartmaker.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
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
import com.gardera.nameartmaker.api.models.Background;
import com.gardera.nameartmaker.controllers.AppController;
import com.gardera.nameartmaker.interfaces.ItemClickListener;
import com.gardera.nameartmaker.utils.GlideImageLoader;

import java.util.ArrayList;

public class RvBgDetailMenuAdapter extends RecyclerView.Adapter<RvBgDetailMenuAdapter.ViewHolderCollagePattern> {
    private Context mContext;
    public String subcategory;

    /**
     * Looks up only the views of its own mode; the other mode's fields stay null, so bind code
     * must touch only the fields of the matching mode.
     */
    static class ViewHolderCollagePattern extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        ImageView imageView;
        ProgressBar ivProgressBar;
        RelativeLayout rlBg, rlLocked;
        private ItemClickListener itemClickListener;

        public ViewHolderCollagePattern(View itemView, String subcategory) {
            super(itemView);

            if (subcategory.equals("Gradients")) {
                rlBg = itemView.findViewById(R.id.rl_gradient);
            } else {
                imageView = itemView.findViewById(R.id.iv_image);
                ivProgressBar = itemView.findViewById(R.id.iv_progressbar);
                rlLocked = itemView.findViewById(R.id.rl_locked);
            }

            itemView.setOnClickListener(this);
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * Forwards the layout position at tap time; setItemClickListener must have run first,
         * which onBindViewHolder does on every bind.
         */
        @Override
        public void onClick(View v) {
            itemClickListener.onClick(v, getLayoutPosition(), false);
        }
    }

    /**
     * Set only by the image constructor and left null in gradient mode, which is how getItemCount
     * falls back to the gradients array.
     */
    private ArrayList<Background> images = null;
    private int screenWidth = 0;
    private String gradientType;
    private String linearDirection;
    private Shader.TileMode tileMode = Shader.TileMode.CLAMP;
    /**
     * separated and colors are shared by all rows rather than held per holder: each shader resize
     * and each gradient tap overwrites them with the parsed colors of one row.
     */
    private String[] separated = {};
    private int colors[] = {};
    /**
     * Each entry is a space separated list of color strings that Color.parseColor accepts, e.g.
     * "#FF0000 #0000FF" gives two color stops.
     */
    private String gradients[];

    /**
     * Image mode; screenWidth sets the thumbnail size asked of the server.
     */
    public RvBgDetailMenuAdapter(Context mContext, String subcategory, ArrayList<Background> images, int screenWidth) {
        this.mContext = mContext;
        this.subcategory = subcategory;
        this.images = images;
        this.screenWidth = screenWidth;
    }

    /**
     * Gradient mode; gradientType picks the shader kind and linearDirection only matters when the
     * type is "Linear".
     */
    public RvBgDetailMenuAdapter(Context mContext, String subcategory, String gradients[], String gradientType, String linearDirection) {
        this.mContext = mContext;
        this.subcategory = subcategory;
        this.gradients = gradients;
        this.gradientType = gradientType;
        this.linearDirection = linearDirection;
    }

    @Override
    public ViewHolderCollagePattern onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView;

        if (subcategory.equals("Gradients")) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_gradients, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_menu_without_title, parent, false);
        }

        return new ViewHolderCollagePattern(itemView, subcategory);
    }

    @Override
    public void onBindViewHolder(ViewHolderCollagePattern holder, int position) {
        if (subcategory.equals("Gradients")) {
            // Fixed 60dp cell width, converted to pixels before it is set on the layout params.
            int width = 60;
            holder.rlBg.getLayoutParams().width = AppController.dpToPx(mContext, width);
            holder.rlBg.setVisibility(View.VISIBLE);
            ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    separated = new String[]{};
                    separated = gradients[position].split(" ");
                    colors = new int[]{};
                    colors = new int[separated.length];

                    for (int i = 0; i < separated.length; i++) {
                        colors[i] = Color.parseColor(separated[i]);
                    }

                    Shader newShader = null;

                    // Any type and direction pair that matches no branch leaves newShader null.
                    if (gradientType == "Linear") {
                        if (linearDirection == "Horizontal") {
                            // Horizontal runs left to right across the cell's width, vertical top
                            // to bottom across its height; both read rlBg's current size, not the
                            // width and height arguments.
                            newShader = new LinearGradient(0, 0,
                                    holder.rlBg.getWidth(), 0,
                                    colors, null, tileMode);
                        } else if (linearDirection == "Vertical") {
                            newShader = new LinearGradient(0, 0,
                                    0, holder.rlBg.getHeight(),
                                    colors, null, tileMode);
                        }
                    } else if (gradientType == "Radial") {
                        // Centered in the cell with a radius equal to the full width, e.g. a 150px
                        // square gives center (75, 75) and radius 150, while the corners lie only
                        // about 106px away, so the last color stop is never fully reached inside
                        // the cell.
                        newShader = new RadialGradient(holder.rlBg.getWidth() / 2,
                                holder.rlBg.getHeight() / 2, holder.rlBg.getWidth(), colors,
                                null, tileMode);
                    } else if (gradientType == "Sweep") {
                        // Rotates the colors around the cell's center; SweepGradient takes no tile
                        // mode.
                        newShader = new SweepGradient(holder.rlBg.getWidth() / 2,
                                holder.rlBg.getHeight() / 2, colors, null);
                    }
                    return newShader;
                }
            };

            PaintDrawable paint = new PaintDrawable();
            paint.setShape(new RectShape());
            paint.setShaderFactory(shaderFactory);
            holder.rlBg.setBackgroundDrawable(paint);
        } else {

            // e.g. a screenWidth of 1080 gives 180, the pixel size requested for each thumbnail.
            int itemWidth = screenWidth / 6;

            holder.imageView.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
            String strImgPath = images.get(position).path;
            // Dots in the stored path become slashes, so "dir/pic.jpg" with width 180 gives the
            // API URL plus "resize/dir/pic/jpg/180".
            strImgPath = strImgPath.replace(".", "/");
            String url = ApiController.getApiUrl() + "resize/" + strImgPath + "/" + itemWidth;

            holder.ivProgressBar.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions().priority(Priority.HIGH);
            GlideImageLoader imageLoader = new GlideImageLoader(holder.imageView, holder.ivProgressBar);
            imageLoader.load(url, options);
        }

        // A new listener is set on each bind; the gradient branch uses this bind's position, while
        // the image branch uses the position passed at tap time.
        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int clickedPosition, boolean isLongClick) {
                if (mContext instanceof EditorActivity) {

                    // gradient colors are parsed from the bound item's position
                    if (separated.length > 0) {
                        // Only reached once a shader resize has filled separated; the colors are
                        // parsed again for the bound row and passed to the activity with null for
                        // the other two arguments.
                        separated = new String[]{};
                        separated = gradients[position].split(" ");
                        colors = new int[]{};
                        colors = new int[separated.length];

                        for (int i = 0; i < separated.length; i++) {
                            colors[i] = Color.parseColor(separated[i]);
                        }
                        ((EditorActivity) mContext).addThisBackground("Gradients", null, null, colors);
                    }

                    // The file name is the stored path with its folder prefix removed, while the
                    // download URL keeps the full path; replaceAll treats the prefix as a regex,
                    // whose slashes match literally.
                    if (images != null && images.size() > 0) {

                        String fileName = images.get(clickedPosition).path;
                        fileName = fileName.replaceAll("uploads/resources/backgrounds/", "");
                        String url = ApiController.getApiUrl() + images.get(clickedPosition).path;
                        ((EditorActivity) mContext).downloadFile("Backgrounds", fileName, url, images.get(clickedPosition).id);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        // images wins when both are set; with neither set the count is 0.
        int itemCount = 0;

        if (images != null) {
            itemCount = images.size();
        } else if (gradients != null) {
            itemCount = gradients.length;
        }

        return itemCount;
    }
}
