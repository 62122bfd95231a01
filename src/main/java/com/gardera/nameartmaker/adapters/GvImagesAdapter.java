/*
 * Backs a picker grid for one asset folder, choosing its behaviour by whether the folder name
 * contains Patterns, Backgrounds or Stickers. Background folders get two extra leading slots, a
 * gallery icon and a white option, so asset positions shift by two. A sticker cell may show a
 * lock, decided from a stored time and a shared list of numbers. Tapping the lock opens the reward
 * screen.
 */
package com.gardera.nameartmaker.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.activities.RewardActivity;
import com.gardera.nameartmaker.holders.DataHolderClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class GvImagesAdapter extends BaseAdapter {
    private Context mContext;
    private String[] images;
    private String[] bgImages;
    private String folderName;

    public GvImagesAdapter(Context context, String[] imagesArr, String folder) {
        mContext = context;
        images = imagesArr;
        folderName = folder;

        // Only background folders build the shifted array. For other folders bgImages stays null,
        // so every Backgrounds branch below repeats this same contains check.
        if(folder.contains("Backgrounds")) {
            // two leading slots: gallery picker and plain white background
            bgImages = new String[imagesArr.length+2];
            // Empty strings fill the two special slots, and getView draws icons for them instead
            // of loading a path.
            bgImages[0] = "";
            bgImages[1] = "";
            for(int i=0; i<imagesArr.length; i++) {
                bgImages[i + 2] = imagesArr[i];
            }
        }
    }

    @Override
    public int getCount() {
        // With 3 background assets the grid shows 5 cells.
        if(folderName.contains("Backgrounds")) {
            return bgImages.length;
        }
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        if(folderName.contains("Backgrounds")) {
            return bgImages[position];
        }
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        if(folderName.contains("Backgrounds")) {
            // Ids are name lengths, so both leading empty slots give 0.
            return bgImages[position].length();
        }
        return images[position].length();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(mContext, R.layout.item_images, null);

        ImageView image = view.findViewById(R.id.iv_image);
        // Every cell starts with padding 5. Position 0 of the backgrounds grid widens it to 50
        // around the gallery icon.
        image.setPadding(5, 5, 5, 5);
        view.findViewById(R.id.tv_none).setVisibility(View.GONE);

        if(folderName.contains("Patterns")) {
            String path = "file:///android_asset/" + folderName + "/" + images[position];
            Glide.with(mContext).load(Uri.parse(path)).into(image);
        }

        if(folderName.contains("Backgrounds")) {
            if(position == 0){
                image.setPadding(50, 50, 50, 50);
                Glide.with(mContext).load(R.drawable.ic_gallery).into(image);
            }else if(position == 1){
                view.findViewById(R.id.tv_none).setVisibility(View.VISIBLE);
                Glide.with(mContext).load(R.drawable.ic_white).into(image);
            }else {
                // From position 2 onwards the asset index shifts back by two, so position 2 loads
                // imagesArr[0].
                String path = "file:///android_asset/" + folderName + "/" + bgImages[position];
                Glide.with(mContext).load(Uri.parse(path)).into(image);
            }
        }

        if(folderName.contains("Stickers")) {
            String path = "file:///android_asset/" + folderName + "/" + images[position];
            Glide.with(mContext).load(Uri.parse(path)).into(image);

            final RelativeLayout rlLocked = view.findViewById(R.id.rl_locked);

            SharedPreferences sharedPreferences = mContext.getSharedPreferences("BlockedResources", Context.MODE_PRIVATE);

            // Both times go through this minute-precision format, so the comparison below ignores
            // seconds.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd:HH:mm");
            String currentTime = formatter.format(Calendar.getInstance().getTime());

            // With no stored time the current time is used, which makes the check below true and
            // applies the locks.
            String additionalTime = sharedPreferences.getString("stickersAddTime", currentTime);

            Date currentDate = null, additionalDate = null;
            try {
                currentDate = formatter.parse(currentTime);
                additionalDate = formatter.parse(additionalTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Locks are applied only once the stored time has been reached; any earlier moment
            // leaves every sticker unlocked.
            if(currentDate.equals(additionalDate) || currentDate.after(additionalDate)) {
                ArrayList<String> rndNumbers = DataHolderClass.getInstance().getRndNumbers();
                for (int i=0; i<rndNumbers.size(); i++){
                    // The shared numbers are 1-based positions, so a stored "3" locks the cell at
                    // position 2.
                    if(Integer.parseInt(rndNumbers.get(i)) == (position+1)){
                        rlLocked.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Tapping the lock opens the reward screen, passing the sticker title and message as
            // extras.
            rlLocked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, RewardActivity.class);
                    intent.putExtra("title", "Stickers");
                    intent.putExtra("msg", mContext.getString(R.string.rv_stickers));
                    mContext.startActivity(intent);
                }
            });
        }

        return view;
    }

    /**
     * Lock state is recomputed in getView, so calling this redraws cells with the current stored
     * time and numbers.
     */
    public void updateList(){
        notifyDataSetChanged();
    }
}
