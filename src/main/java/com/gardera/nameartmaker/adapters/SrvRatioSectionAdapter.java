/*
 * Builds the outer list of the ratio picker, where each row is a section with an optional title
 * and its own nested RecyclerView of presets. On each bind, the nested list gets a layout manager
 * chosen by the adapter-wide RecyclerViewType. It also gets a new SrvRatioItemsAdapter built from
 * the section's title, names and dimensions plus the screen width. The title is passed on because
 * the item adapter uses it to choose icons.
 */
package com.gardera.nameartmaker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.enums.RecyclerViewType;
import com.gardera.nameartmaker.models.RatiosItem;

import java.util.ArrayList;

public class SrvRatioSectionAdapter extends RecyclerView.Adapter<SrvRatioSectionAdapter.SectionViewHolder> {

    private Context context;
    private RecyclerViewType recyclerViewType;
    private ArrayList<RatiosItem> ratioItems;
    private int screenWidth;

    public SrvRatioSectionAdapter(Context context, RecyclerViewType recyclerViewType, ArrayList<RatiosItem> ratioItems, int screenWidth) {
        this.context = context;
        this.recyclerViewType = recyclerViewType;
        this.ratioItems = ratioItems;
        this.screenWidth = screenWidth;
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_ratios, parent, false);
        SectionViewHolder holder = new SectionViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, final int position) {
        RatiosItem sectionItem = ratioItems.get(position);

        holder.tvTitle.setText(sectionItem.getTitle());
        // An empty title hides the header; setting VISIBLE in the other case restores it for a
        // holder recycled from an untitled section.
        if (sectionItem.getTitle().equals("")) {
            holder.tvTitle.setVisibility(View.GONE);
        } else {
            holder.tvTitle.setVisibility(View.VISIBLE);
        }

        // setHasFixedSize tells the inner RecyclerView that adapter changes will not resize it,
        // and nested scrolling is disabled for it.
        holder.itemRecyclerView.setHasFixedSize(true);
        holder.itemRecyclerView.setNestedScrollingEnabled(false);

        switch (recyclerViewType) {
            case LINEAR_VERTICAL:
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,
                        LinearLayout.VERTICAL, false);
                holder.itemRecyclerView.setLayoutManager(linearLayoutManager);
                break;
            case LINEAR_HORIZONTAL:
                LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(context,
                        LinearLayout.HORIZONTAL, false);
                holder.itemRecyclerView.setLayoutManager(horizontalLayoutManager);
                break;
            // Three grid columns match the item adapter's card width of one third of the screen.
            case GRID:
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
                holder.itemRecyclerView.setLayoutManager(gridLayoutManager);
                break;
        }

        // A new item adapter is created on every bind, so the inner list is rebuilt each time a
        // section row is bound.
        SrvRatioItemsAdapter itemListAdapter = new SrvRatioItemsAdapter(context, sectionItem.getTitle(), sectionItem.getNames(), sectionItem.getDimensions(), screenWidth);
        holder.itemRecyclerView.setAdapter(itemListAdapter);

    }

    @Override
    public int getItemCount() {
        // Requires a non-null section list; each section becomes one row.
        return ratioItems.size();
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {

        private TextView showAllButton;
        private TextView tvTitle;
        private RecyclerView itemRecyclerView;

        public SectionViewHolder(@NonNull View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_title);
            itemRecyclerView = itemView.findViewById(R.id.item_recycler_view);
        }
    }
}
