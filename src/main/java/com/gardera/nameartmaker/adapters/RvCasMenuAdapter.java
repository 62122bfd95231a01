/*
 * Lists the clipart categories as rows, each with a thumbnail, a name in the device language where
 * one exists, and a progress bar. Thumbnails are loaded through GlideImageLoader from the API's
 * resize endpoint at a 60 dp size. Tapping a row passes the category id, the owning EditorFrag and
 * the "Data Holder" preferences to ApiController.jsonCliparts.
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

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.api.ApiController;
import com.gardera.nameartmaker.api.models.CaCategory;
import com.gardera.nameartmaker.fragments.EditorFrag;
import com.gardera.nameartmaker.interfaces.ItemClickListener;
import com.gardera.nameartmaker.utils.DensityUtil;
import com.gardera.nameartmaker.utils.GlideImageLoader;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the clipart categories with server thumbnails and localized names. A click fetches (or
 * reads the cached) cliparts of that category and opens its detail menu.
 */
public class RvCasMenuAdapter extends RecyclerView.Adapter<RvCasMenuAdapter.ViewHolder> {
    /**
     * Taken from editorFrag.getContext() once, at construction, so it is null if the fragment was
     * not attached at that moment.
     */
    private Context mContext;

    /**
     * Forwards a whole-row click to the listener that onBindViewHolder last set on this holder.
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
            // getLayoutPosition gives the row's current position at click time, not the position
            // it had when bound.
            itemClickListener.onClick(v, getLayoutPosition(), false);
        }
    }

    private ArrayList<CaCategory> caCategories;
    private EditorFrag editorFrag;

    public RvCasMenuAdapter(EditorFrag editorFrag, ArrayList<CaCategory> caCategories) {
        this.editorFrag = editorFrag;
        this.mContext = editorFrag.getContext();
        this.caCategories = caCategories;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_menu_with_title, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CaCategory category = caCategories.get(position);

        // Padding and background are reset on every bind because holders are reused for other
        // rows.
        holder.ivThumb.setPadding(0, 0, 0, 0);
        holder.ivThumb.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
        if (category.thumbnail != null) {
            // Dots become slashes to build the resize endpoint path, as in RvBgsMenuAdapter.
            String url = ApiController.getApiUrl() + "resize/" + category.thumbnail.replace(".", "/")
                    + "/" + DensityUtil.dp2px(mContext, 60);
            GlideImageLoader imageLoader = new GlideImageLoader(holder.ivThumb, holder.pbThumb);
            imageLoader.load(url, new RequestOptions().priority(Priority.HIGH).centerCrop());
        } else {
            // Without a thumbnail no load starts, so the progress bar is hidden by hand.
            holder.pbThumb.setVisibility(View.GONE);
        }
        String name = localizedName(category);
        // Falls back to the default name when the language has no case below or its field is null.
        holder.tvName.setText(name != null ? name : category.name);

        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                // The category is looked up by the position the click reports, not the one
                // captured at bind time.
                ApiController.jsonCliparts(editorFrag,
                        mContext.getSharedPreferences("Data Holder", Context.MODE_PRIVATE),
                        caCategories.get(position).id);
            }
        });
    }

    /**
     * The category's name in the device language, or null when it has none.
     */
    private String localizedName(CaCategory category) {
        // Matches the two-letter ISO 639 language code of the default locale; any language without
        // a case returns null.
        switch (Locale.getDefault().getLanguage().toLowerCase()) {
            case "ar": return category.name_ar;
            case "de": return category.name_de;
            case "es": return category.name_es;
            case "fa": return category.name_fa;
            case "fr": return category.name_fr;
            case "hi": return category.name_hi;
            // Java reports Indonesian as the legacy code "in" rather than "id", so "in" selects
            // name_id.
            case "in": return category.name_id;
            case "it": return category.name_it;
            case "ja": return category.name_ja;
            case "ko": return category.name_ko;
            case "ms": return category.name_ms;
            case "pl": return category.name_pl;
            case "pt": return category.name_pt;
            case "ru": return category.name_ru;
            case "th": return category.name_th;
            case "tr": return category.name_tr;
            case "zh": return category.name_zh;
            default: return null;
        }
    }

    @Override
    public int getItemCount() {
        // A null category list is shown as an empty list.
        return caCategories == null ? 0 : caCategories.size();
    }
}
