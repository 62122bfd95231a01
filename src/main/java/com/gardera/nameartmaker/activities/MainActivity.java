/*
 * Builds the start screen's list of artboard sizes, one RatiosItem per entry of sections, in the
 * order sections gives. Each section's sizes come from constructing ContractsUtils with the
 * section name and then reading its static ratioContracts map. The list is shown in a vertical
 * RecyclerView through SrvRatioSectionAdapter. A tile tap comes back to setSelectedRatio, which
 * either opens the custom-size dialog or stores the size in the "Data Holder" preferences and
 * opens EditorActivity.
 */
package com.gardera.nameartmaker.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.adapters.SrvRatioSectionAdapter;
import com.gardera.nameartmaker.enums.RecyclerViewType;
import com.gardera.nameartmaker.models.RatiosItem;
import com.gardera.nameartmaker.utils.ContractsUtils;
import com.gardera.nameartmaker.utils.ScreenUtil;

import java.util.ArrayList;

/**
 * Launcher: the artboard sizes, one untitled section and then one section per platform.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The leading empty string is the untitled first section; the array order is the display
     * order.
     */
    private final String[] sections = {"", "Facebook", "Instagram", "Twitter", "Google+", "Linkedin", "Pinterest", "Youtube", "Tumblr"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ArrayList<RatiosItem> ratiosItems = new ArrayList<>();
        for (String section : sections) {
            // The constructor is called for its effect on the static ratioContracts map, which is
            // read on the next line.
            new ContractsUtils(section);
            // Keys and values are copied into new lists, so each RatiosItem keeps its own lists
            // even though ratioContracts is one shared static field.
            ratiosItems.add(new RatiosItem(section, new ArrayList<>(ContractsUtils.ratioContracts.keySet()),
                    new ArrayList<>(ContractsUtils.ratioContracts.values())));
        }

        RecyclerView rvRatios = findViewById(R.id.rv_ratios);
        rvRatios.setLayoutManager(new LinearLayoutManager(this));
        rvRatios.setAdapter(new SrvRatioSectionAdapter(this, RecyclerViewType.GRID, ratiosItems, ScreenUtil.getScreenWidth(this)));
    }

    public void setSelectedRatio(int width, int height, int ratioW, int ratioH) {
        // "0x0x0x0" is the Custom Size tile: its dialog saves the typed size and opens the editor.
        if (width == 0) {
            Intent intent = new Intent(this, AlertDialogActivity.class);
            intent.putExtra("layoutName", "Custom Size");
            startActivity(intent);
            return;
        }

        // The canvas size in width/height and its aspect ratio in ratioW/ratioH are stored under
        // four keys in the "Data Holder" preferences.
        SharedPreferences.Editor spEditor = getSharedPreferences("Data Holder", MODE_PRIVATE).edit();
        spEditor.putInt("ratioWidth", width);
        spEditor.putInt("ratioHeight", height);
        spEditor.putInt("ratioW", ratioW);
        spEditor.putInt("ratioH", ratioH);
        // commit writes synchronously, so the values are saved before EditorActivity is started
        // below.
        spEditor.commit();

        startActivity(new Intent(this, EditorActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
