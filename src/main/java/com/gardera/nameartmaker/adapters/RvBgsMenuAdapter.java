/*
 * Lists background categories in the editor menu, each cell showing a thumbnail and a title.
 * Categories with no Arabic name take their thumbnail from app assets and show the plain name, the
 * others load a server-resized thumbnail and pick a title for the device language. Tapping one of
 * the first four rows opens the detail menu in the EditorFrag directly, and tapping a later row
 * shows loading on the EditorActivity and asks ApiController to fetch that category's backgrounds,
 * passing the fragment along.
 */
package com.gardera.nameartmaker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.activities.EditorActivity;
import com.gardera.nameartmaker.api.ApiController;
import com.gardera.nameartmaker.api.models.BgCategory;
import com.gardera.nameartmaker.fragments.EditorFrag;
import com.gardera.nameartmaker.interfaces.ItemClickListener;
import com.gardera.nameartmaker.utils.DensityUtil;
import com.gardera.nameartmaker.utils.GlideImageLoader;

import java.util.ArrayList;
import java.util.Locale;

public class RvBgsMenuAdapter extends RecyclerView.Adapter<RvBgsMenuAdapter.ViewHolder> {
    private Context mContext;

    /**
     * Views are looked up once per holder; taps go through the itemClickListener that
     * onBindViewHolder sets on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        ImageView ivThumb;
        ProgressBar pbThumb;
        TextView tvName;
        private ItemClickListener itemClickListener;

        public ViewHolder(View itemView) {
            super(itemView);

            ivThumb = itemView.findViewById(R.id.iv_image);
            tvName = itemView.findViewById(R.id.tv_name);
            pbThumb = itemView.findViewById(R.id.iv_progressbar);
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

    private ArrayList<BgCategory> bgCategories;
    private EditorFrag editorFrag;

    /**
     * The fragment must be attached when this runs, since Fragment.getContext() returns null
     * otherwise and every bind and click uses mContext.
     */
    public RvBgsMenuAdapter(EditorFrag editorFrag, ArrayList<BgCategory> bgCategories) {
        this.editorFrag = editorFrag;
        this.mContext = editorFrag.getContext();
        this.bgCategories = bgCategories;
    }

    @Override
    public RvBgsMenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_menu_with_title, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // A null Arabic name marks a row whose thumbnail file name is appended to the assets
        // folder "Backgrounds/"; nothing is fetched remotely, so the progress bar is hidden, and
        // 35px padding on white frames the icon.
        if (bgCategories.get(position).name_ar == null) {

            holder.pbThumb.setVisibility(View.GONE);
            holder.ivThumb.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
            holder.ivThumb.setPadding(35, 35, 35, 35);
            Glide.with(mContext).load("file:///android_asset/Backgrounds/"
                    + bgCategories.get(position).thumbnail).into(holder.ivThumb);
            holder.tvName.setText(bgCategories.get(position).name);
        } else {

            // Padding and background are reset because recycled holders move between both
            // branches; without this a remote row could keep the 35px padding of an asset row.
            holder.ivThumb.setPadding(0, 0, 0, 0);
            holder.ivThumb.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
            if (bgCategories.get(position).thumbnail != null) {
                String strImgPath = bgCategories.get(position).thumbnail;
                strImgPath = strImgPath.replace(".", "/");
                // Dots become slashes as in the other adapters, and the size is 60dp in pixels,
                // e.g. 180 on a density of 3.
                String url = ApiController.getApiUrl() + "resize/" + strImgPath + "/"
                        + DensityUtil.dp2px(mContext, 60);
                GlideImageLoader imageLoader = new GlideImageLoader(holder.ivThumb, holder.pbThumb);
                imageLoader.load(url, new RequestOptions().priority(Priority.HIGH)
                        .centerCrop());
            }
            // The plain name is set first as the fallback; each language case below replaces it
            // only when that localized field is non-null.
            holder.tvName.setText(bgCategories.get(position).name);

            // check language
            switch (Locale.getDefault().getLanguage().toLowerCase()) {
                case "ar":  // arabic
                    if (bgCategories.get(position).name_ar != null) {
                        holder.tvName.setText(bgCategories.get(position).name_ar);
                    }
                    break;
                case "de":  // deutsch
                    if (bgCategories.get(position).name_de != null) {
                        holder.tvName.setText(bgCategories.get(position).name_de);
                    }
                    break;
                case "es":  // espanol
                    if (bgCategories.get(position).name_es != null) {
                        holder.tvName.setText(bgCategories.get(position).name_es);
                    }
                    break;
                case "fa":  // farsi
                    if (bgCategories.get(position).name_fa != null) {
                        holder.tvName.setText(bgCategories.get(position).name_fa);
                    }
                    break;
                case "fr":  // francais
                    if (bgCategories.get(position).name_fr != null) {
                        holder.tvName.setText(bgCategories.get(position).name_fr);
                    }
                    break;
                case "hi":  // hindi
                    if (bgCategories.get(position).name_hi != null) {
                        holder.tvName.setText(bgCategories.get(position).name_hi);
                    }
                    break;
                case "in":  // indonesion
                    if (bgCategories.get(position).name_id != null) {
                        holder.tvName.setText(bgCategories.get(position).name_id);
                    }
                    break;
                case "it":  // italiano
                    if (bgCategories.get(position).name_it != null) {
                        holder.tvName.setText(bgCategories.get(position).name_it);
                    }
                    break;
                case "ja":  // japanese
                    if (bgCategories.get(position).name_ja != null) {
                        holder.tvName.setText(bgCategories.get(position).name_ja);
                    }
                    break;
                case "ko":  // korean
                    if (bgCategories.get(position).name_ko != null) {
                        holder.tvName.setText(bgCategories.get(position).name_ko);
                    }
                    break;
                case "ms":  // malaysion
                    if (bgCategories.get(position).name_ms != null) {
                        holder.tvName.setText(bgCategories.get(position).name_ms);
                    }
                    break;
                case "pl":  // polish
                    if (bgCategories.get(position).name_pl != null) {
                        holder.tvName.setText(bgCategories.get(position).name_pl);
                    }
                    break;
                case "pt":  // portuguese
                    if (bgCategories.get(position).name_pt != null) {
                        holder.tvName.setText(bgCategories.get(position).name_pt);
                    }
                    break;
                case "ru":  // russian
                    if (bgCategories.get(position).name_ru != null) {
                        holder.tvName.setText(bgCategories.get(position).name_ru);
                    }
                    break;
                case "th":  // thai
                    if (bgCategories.get(position).name_th != null) {
                        holder.tvName.setText(bgCategories.get(position).name_th);
                    }
                    break;
                case "tr":  // turkish
                    if (bgCategories.get(position).name_tr != null) {
                        holder.tvName.setText(bgCategories.get(position).name_tr);
                    }
                    break;
                case "zh":  // chinese
                    if (bgCategories.get(position).name_zh != null) {
                        holder.tvName.setText(bgCategories.get(position).name_zh);
                    }
                    break;
                default:
                    holder.tvName.setText(bgCategories.get(position).name);
            }
        }

        // This position parameter hides the bound one and holds the layout position at tap time.
        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {

                // Rows 0 to 3 open the detail menu straight away with the category's name and id.
                if (position <= 3) { // default

                    editorFrag.showBackgroundDetailMenu(bgCategories.get(position).name,
                            bgCategories.get(position).id);
                } else {    // others

                    ((EditorActivity) mContext).loading(true);
                    // mContext is cast to EditorActivity, so the adapter must be hosted there;
                    // loading is switched on before the request, which reads the "Data Holder"
                    // preferences file and the category id.
                    ApiController.jsonBackgrounds(mContext, editorFrag, null,
                            mContext.getSharedPreferences("Data Holder", Context.MODE_PRIVATE),
                            "Backgrounds", bgCategories.get(position).id);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // bgCategories must be non-null here, since unlike the other adapters there is no null
        // check.
        return bgCategories.size();
    }
}
