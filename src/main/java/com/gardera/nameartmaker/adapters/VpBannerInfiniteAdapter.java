/*
 * A ViewPager adapter that shows an endless carousel of banner cards from a shuffled list. It
 * ignores the page position: each instantiateItem call binds the item at its own cursor, index,
 * and then moves the cursor forward, wrapping to the start. Each card gets localized text, an icon
 * and a cover loaded through GlideImageLoader. The card also gets a click handler that opens the
 * banner link and reports a click. Each time a card is built, reach and impression requests are
 * sent for that banner through ApiController.
 */
package com.gardera.nameartmaker.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.api.ApiController;
import com.gardera.nameartmaker.api.models.VpBannersItem;
import com.gardera.nameartmaker.controllers.AppController;
import com.gardera.nameartmaker.utils.GlideImageLoader;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class VpBannerInfiniteAdapter extends PagerAdapter {


    private Context mContext;
    private View viewLayout;
    private List<VpBannersItem> items;
    private LayoutInflater inflater;
    /**
     * Cursor for the next banner to bind, separate from the pager position; with 3 items,
     * successive pages get items 0, 1, 2, 0, 1 and so on.
     */
    private int index = 0;

    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences appSharedPrefs;

    public VpBannerInfiniteAdapter(Context context, List<VpBannersItem> items) {
        this.mContext = context;
        // Collections.shuffle reorders the caller's list in place, and this adapter keeps that
        // same list, so the caller sees the new order too.
        Collections.shuffle(items); // to shuffle banners
        this.items = items;

        inflater = LayoutInflater.from(context);

        appSharedPrefs = context.getSharedPreferences("Data Holder",
                Context.MODE_PRIVATE);
        prefsEditor = appSharedPrefs.edit();

    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // A new card is inflated for every page, and this field is overwritten each time, so it
        // only holds the most recently built card.
        viewLayout = inflater.inflate(R.layout.item_banner_card, container, false);

        CardView bannerCard = viewLayout.findViewById(R.id.card);
        bannerCard.setBackgroundResource(R.color.white);


        TextView card_title = viewLayout.findViewById(R.id.card_title);
        TextView card_desc = viewLayout.findViewById(R.id.card_desc);

        // The default title and description are set first and stay in place when the locale has no
        // case below or the localized title is the string "null".
        card_title.setText(items.get(index).getTitle());
        card_desc.setText(items.get(index).getDescription());

        Log.d("adp","LanLocal "+(items.get(index).getTitle_ar()).equals
                ("null"));

        // Only the localized title is tested against "null"; when it passes, the description in
        // the same language is used as well, whatever its value.
        switch (Locale.getDefault().getLanguage().toLowerCase()) {
            case "ar": if(!(items.get(index).getTitle_ar()).equals
                    ("null")){
                card_title.setText(items.get(index).getTitle_ar());
                card_desc.setText(items.get(index).getDescription_ar());
            } break;
            case "zh": if(!(items.get(index).getTitle_cn()).equals
                    ("null")){
                card_title.setText(items.get(index).getTitle_cn());
                card_desc.setText(items.get(index).getDescription_cn());
            } break;
            case "in": if(!(items.get(index).getTitle_id()).equals
                    ("null")){
                card_title.setText(items.get(index).getTitle_id());
                card_desc.setText(items.get(index).getDescription_id());
            } break;
            case "ru": if(!(items.get(index).getTitle_ru()).equals
                    ("null")){
                card_title.setText(items.get(index).getTitle_ru());
                card_desc.setText(items.get(index).getDescription_ru());
            } break;
            case "ms": if(!(items.get(index).getTitle_ms()).equals
                    ("null")){
                card_title.setText(items.get(index).getTitle_ms());
                card_desc.setText(items.get(index).getDescription_ms());
            } break;
            case "de": if(!(items.get(index).getTitle_de()).equals
                    ("null")){
                card_title.setText(items.get(index).getTitle_de());
                card_desc.setText(items.get(index).getDescription_de());
            } break;
            case "fr": if(!(items.get(index).getTitle_fr()).equals
                    ("null")){
                card_title.setText(items.get(index).getTitle_fr());
                card_desc.setText(items.get(index).getDescription_fr());
            } break;
            case "ja": if(!(items.get(index).getTitle_ja()).equals
                    ("null")){
                card_title.setText(items.get(index).getTitle_ja());
                card_desc.setText(items.get(index).getDescription_ja());
            } break;
            case "pl": if(!(items.get(index).getTitle_pl()).equals
                    ("null")){
                card_title.setText(items.get(index).getTitle_pl());
                card_desc.setText(items.get(index).getDescription_pl());
            } break;
            case "pt": if(!(items.get(index).getTitle_pt()).equals
                    ("null")){
                card_title.setText(items.get(index).getTitle_pt());
                card_desc.setText(items.get(index).getDescription_pt());
            } break;
            case "th": if(!(items.get(index).getTitle_th()).equals
                    ("null")){
                card_title.setText(items.get(index).getTitle_th());
                card_desc.setText(items.get(index).getDescription_th());
            } break;
            case "tr": if(!(items.get(index).getTitle_tr()).equals
                    ("null")){
                card_title.setText(items.get(index).getTitle_tr());
                card_desc.setText(items.get(index).getDescription_tr());
            } break;
            case "es": if(!(items.get(index).getTitle_es()).equals
                    ("null")){
                card_title.setText(items.get(index).getTitle_es());
                card_desc.setText(items.get(index).getDescription_es());
            } break;
            case "hi": if(!(items.get(index).getTitle_hi()).equals
                    ("null")){
                card_title.setText(items.get(index).getTitle_hi());
                card_desc.setText(items.get(index).getDescription_hi());
            } break;
            case "ko": if(!(items.get(index).getTitle_ko()).equals
                    ("null")){
                card_title.setText(items.get(index).getTitle_ko());
                card_desc.setText(items.get(index).getDescription_ko());
            } break;
            case "it": if(!(items.get(index).getTitle_it()).equals
                    ("null")){
                card_title.setText(items.get(index).getTitle_it());
                card_desc.setText(items.get(index).getDescription_it());
            } break;

        }


        // Icon and cover share HIGH priority, and each URL is the API base URL followed by the
        // item's relative path.
        RequestOptions requestOptions = new RequestOptions().priority(Priority.HIGH);
        ImageView card_icon = viewLayout.findViewById(R.id.card_icon);
        ProgressBar ic_pb = viewLayout.findViewById(R.id.ic_progressbar);
        new GlideImageLoader(card_icon,
                ic_pb).load(ApiController.getApiUrl() + items.get(index).getIcon(), requestOptions);

        ImageView card_cover = viewLayout.findViewById(R.id.card_cover);
        ProgressBar cv_pb = viewLayout.findViewById(R.id.iv_progressbar);
        new GlideImageLoader(card_cover,
                cv_pb).load(ApiController.getApiUrl() + items.get(index).getCover(), requestOptions);

        // the banner shown on this page, kept for its click handler
        final VpBannersItem shownItem = items.get(index);

        // Wraps the cursor after the last item, for example from 2 back to 0 with 3 items. The
        // list must not be empty, because items.get(index) has already run above.
        if (index >= items.size() - 1) {
            index = 0;
        } else {
            index++;
        }


        bannerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Unlike reach and impression, the click report is sent with no network or
                // isAllowRequest check, a null tag and 0.
                AppController.openUrl(mContext, shownItem.getLink());

                String url = "api/applications/statics/YOUR_API_KEY/"
                        + shownItem.getId() + "/false/false/true";

                ApiController.callUrl(mContext, url, null, 0);
            }
        });


        // Counted for the banner shown on this page; index has already moved to the next one.
        addAppReach(shownItem.getId());
        addAppImpression(shownItem.getId());

        // Position 0 in the container; the pager's own layout decides where the page appears.
        container.addView(viewLayout, 0);

        // By this point index names the next banner, so this log shows the link of the following
        // item, not of the card just built.
        Log.d("vb","clickedvb "+index +" "+items.get(index).getLink());

        return viewLayout;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the card view itself as the page key, so a page matches only its
        // own view.
        return view.equals(object);
    }


    @Override
    public int getCount() {
        // The pager never runs out of pages; positions are never mapped to items, since binding
        // follows the cursor.
        return Integer.MAX_VALUE;
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cursor is not moved back, so a page rebuilt after being destroyed shows the next
        // banner in the cycle, not the one it showed before.
        container.removeView((View) object);
    }

    /**
     * Reports a reach (flags true/false/false) only when the network is online and
     * ApiController.isAllowRequest allows the "AppReach" tag; 24 is passed along with that tag.
     */
    private void addAppReach(int itemId) {
        if (ApiController.isNetworkOnline(mContext)
                && ApiController.isAllowRequest(mContext, "AppReach")) {

            String url = "api/applications/statics/YOUR_API_KEY/"
                    + itemId + "/true/false/false";

            ApiController.callUrl(mContext, url, "AppReach", 24);

        }
    }

    /**
     * Same pattern as addAppReach with flags false/true/false, the "AppImpression" tag and 4.
     */
    private void addAppImpression(int itemId) {
        if (ApiController.isNetworkOnline(mContext)
                && ApiController.isAllowRequest(mContext, "AppImpression")) {

            String url = "api/applications/statics/YOUR_API_KEY/"
                    + itemId + "/false/true/false";

            ApiController.callUrl(mContext, url, "AppImpression", 4);

        }
    }


}
