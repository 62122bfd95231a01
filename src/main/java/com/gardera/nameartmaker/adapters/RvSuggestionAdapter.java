/*
 * Lists search suggestion strings and sends the tapped one to StickersFrag.setSearchStickers with
 * true as its second argument. The adapter holds the caller's list by reference rather than a
 * copy, so clearList empties that same list. getItemCount reads the list's current size each time
 * it is called.
 */
package com.gardera.nameartmaker.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.fragments.StickersFrag;
import com.gardera.nameartmaker.interfaces.ItemClickListener;

import java.util.ArrayList;

public class RvSuggestionAdapter extends RecyclerView.Adapter<RvSuggestionAdapter.ViewHolder> {
    private ArrayList<String> suggestionList;
    private Context mContext;
    private StickersFrag stickersFrag;

    private static final CharacterStyle STYLE_BOLD = new StyleSpan(Typeface.BOLD);

    public RvSuggestionAdapter(Context context, ArrayList<String> suggestionList, StickersFrag stickersFrag) {
        this.mContext = context;
        this.suggestionList = suggestionList;
        this.stickersFrag = stickersFrag;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suggestion, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.tvSuggestion.setText(suggestionList.get(position));

        // Installed on every bind; the suggestion is read at the click-time position, so it
        // reflects the list as it stands when tapped.
        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                stickersFrag.setSearchStickers(suggestionList.get(position), true);

            }
        });
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list, unlike clearList, which checks for null.
        return suggestionList.size();
    }

    /**
     * Empties the shared list in place but sends no change notification, so rows already on screen
     * stay until the adapter is notified.
     */
    public void clearList() {
        if (suggestionList != null && suggestionList.size() > 0) {
            suggestionList.clear();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvSuggestion;
        ItemClickListener itemClickListener;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvSuggestion = itemView.findViewById(R.id.tv_suggestion);

            itemView.setOnClickListener(this);

        }

        public void setItemClickListener(ItemClickListener ic) {
            this.itemClickListener = ic;
        }

        @Override
        public void onClick(View v) {
            // Forwards the tap with the row's current layout position; the listener must already
            // have been set by onBindViewHolder.
            this.itemClickListener.onClick(v, getLayoutPosition(), false);
        }
    }
}
