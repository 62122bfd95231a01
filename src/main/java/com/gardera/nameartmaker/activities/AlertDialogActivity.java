/*
 * Shows one of several dialog layouts in a transparent-window activity, chosen by the "layoutName"
 * extra, and reports the user's choice back. Each setup method makes its own wrapper view visible
 * and wires that wrapper's buttons. Most layouts return their answer through setResult extras. The
 * custom-size layout instead writes the size to the "Data Holder" preferences and opens
 * EditorActivity, and a language row in the list layout opens SettingsActivity. The width and
 * height fields are shared by the custom-size handlers and onBackPressed, and the preferences
 * editor is shared by the custom-size Done button and the language rows.
 */
package com.gardera.nameartmaker.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.controllers.AppController;
import com.gardera.nameartmaker.utils.ContractsUtils;

import java.util.ArrayList;
import java.util.Locale;

public class AlertDialogActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();
    private ListView lvDialog;
    private EditText etWidth, etHeight;

    private SharedPreferences prefs;
    private SharedPreferences.Editor spEditor;

    /**
     * Working size for the custom-size layout. It is seeded from the screen size and kept within
     * 100..5000 by the steppers and the Done clamping.
     */
    private int width, height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alert_dialog);

        // The transparent window background lets the layout's own wrapper look like a floating
        // dialog over the previous screen.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initView();

        // The "layoutName" extra must be present, since a switch on a null String throws
        // NullPointerException. An unknown name leaves every wrapper in its layout-defined state
        // and wires no buttons.
        switch (getIntent().getStringExtra("layoutName")) {
            case "Alert Message 2 Buttons":
                setAlertMessage2Btn();

                break;
            case "Alert Message 3 Buttons":
                setAlertMessage3Btn();
                break;
            case "ListView":
                setListView();
                break;
            case "Custom Size":
                // Touches outside the window do not close the custom-size dialog, so the size can
                // only leave through Cancel or Done.
                setFinishOnTouchOutside(false);
                setCustomSize();
                break;
            case "Choose Ratio":
                setChooseRatio();
                break;
        }
    }

    private void initView() {
        etWidth = findViewById(R.id.et_width);
        etHeight = findViewById(R.id.et_height);

        // These are the same preferences that receive ratioWidth, ratioHeight and currentLanguage.
        // The editor is created once and reused by every later write.
        prefs = getSharedPreferences("Data Holder", MODE_PRIVATE);
        spEditor = prefs.edit();
    }

    private void setCustomSize() {
        findViewById(R.id.wrapper_custom_size).setVisibility(View.VISIBLE);
        // Index 0 of the screen display list is used as the starting width and index 1 as the
        // starting height.
        width = AppController.getScreenDisplay(AlertDialogActivity.this).get(0);
        etWidth.setText(width + "");
        etWidth.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    // A typed width is clamped to 100..5000 when Done is pressed on the keyboard.
                    // For example, 50 becomes 100 and 9000 becomes 5000, and the field is
                    // rewritten to show the clamped value. A cleared field shows the current width
                    // again.
                    if (etWidth.getText().length() == 0) etWidth.setText(width + "");
                    if (Integer.parseInt(etWidth.getText().toString()) >= 100 && Integer.parseInt(etWidth.getText().toString()) <= 5000) {
                        width = Integer.parseInt(etWidth.getText().toString());
                    } else if (Integer.parseInt(etWidth.getText().toString()) < 100) {
                        width = 100;
                        etWidth.setText(width + "");
                    } else if (Integer.parseInt(etWidth.getText().toString()) > 5000) {
                        width = 5000;
                        etWidth.setText(width + "");
                    }
                    // The keyboard is hidden only after the field has been rewritten. Returning
                    // true marks the Done action as handled.
                    AppController.hideKeyboard(AlertDialogActivity.this);
                    return true;
                }
                return false;
            }
        });
        // An OnTouchListener fires for every motion event of a press (down, any moves, up); only
        // the down steps the value. Returning true consumes the events, so no click is delivered.
        findViewById(R.id.fab_width_minus).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AppController.hideKeyboard(AlertDialogActivity.this);
                // At width 100 a minus press does nothing, and at 5000 a plus press does nothing.
                // The stepped value therefore never leaves the range the Done clamping enforces.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && width > 100) {
                    width--;
                    etWidth.setText(width + "");
                }

                return true;
            }
        });
        findViewById(R.id.fab_width_plus).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AppController.hideKeyboard(AlertDialogActivity.this);
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && width < 5000) {
                    width++;
                    etWidth.setText(width + "");
                }

                return true;
            }
        });

        // Height follows the same scheme as width: seeded from the screen, clamped to 100..5000 on
        // Done, and stepped by one per press.
        height = AppController.getScreenDisplay(AlertDialogActivity.this).get(1);
        etHeight.setText(height + "");
        etHeight.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    // A cleared height field is refilled with the current height before parsing. A
                    // typed 20 becomes 100, and 7000 becomes 5000.
                    if (etHeight.getText().length() == 0) etHeight.setText(height + "");
                    if (Integer.parseInt(etHeight.getText().toString()) >= 100 && Integer.parseInt(etHeight.getText().toString()) <= 5000) {
                        height = Integer.parseInt(etHeight.getText().toString());
                    } else if (Integer.parseInt(etHeight.getText().toString()) < 100) {
                        height = 100;
                        etHeight.setText(height + "");
                    } else if (Integer.parseInt(etHeight.getText().toString()) > 5000) {
                        height = 5000;
                        etHeight.setText(height + "");
                    }
                    AppController.hideKeyboard(AlertDialogActivity.this);
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.fab_height_minus).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AppController.hideKeyboard(AlertDialogActivity.this);
                // Each press moves the height by exactly one, and only inside 100..5000.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && height > 100) {
                    height--;
                    etHeight.setText(height + "");
                }

                return true;
            }
        });
        findViewById(R.id.fab_height_plus).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AppController.hideKeyboard(AlertDialogActivity.this);
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && height < 5000) {
                    height++;
                    etHeight.setText(height + "");
                }

                return true;
            }
        });

        // Cancel closes the dialog without touching the preferences and without calling setResult.
        findViewById(R.id.btn_size_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.btn_size_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen size goes to the "Data Holder" preferences under ratioWidth and
                // ratioHeight. It is written with the synchronous commit before EditorActivity
                // starts, so the values are on disk when the editor starts. Typed values are
                // clamped first, as keyboard Done does.
                etWidth.onEditorAction(EditorInfo.IME_ACTION_DONE);
                etHeight.onEditorAction(EditorInfo.IME_ACTION_DONE);
                // At this point width and height hold the clamped values, because the two Done
                // calls above ran the editor listeners synchronously.
                spEditor.putInt("ratioWidth", width);
                spEditor.putInt("ratioHeight", height);
                spEditor.commit();

                // The dialog finishes before the editor starts, so going back from the editor does
                // not return to it. The transition override gives the new screen a slide-in
                // animation.
                finish();
                startActivity(new Intent(AlertDialogActivity.this, EditorActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    /**
     * Offers three output sizes derived from the layout size and highlights the default tier. The
     * chosen size is returned as "width" and "height" extras with RESULT_OK.
     */
    private void setChooseRatio() {
        findViewById(R.id.wrapper_choose_ratio).setVisibility(View.VISIBLE);
        TextView tvSmall = findViewById(R.id.tv_ratio_small);
        TextView tvMedium = findViewById(R.id.tv_ratio_medium);
        TextView tvMax = findViewById(R.id.tv_ratio_max);

        // The caller's "layoutWidth" and "layoutHeight" extras are used when present; otherwise
        // each falls back to the screen size.
        int matchWidth = getIntent().getIntExtra("layoutWidth", AppController.getScreenDisplay(AlertDialogActivity.this).get(0));
        int matchHeight = getIntent().getIntExtra("layoutHeight", AppController.getScreenDisplay(AlertDialogActivity.this).get(1));

        int smallWidth;
        int smallHeight;
        int mediumWidth;
        int mediumHeight;
        int maxWidth;
        int maxHeight;
        String selectedRatio = null;
        // The tier depends on size. A layout under 1000 in either side and under 1660 in both goes
        // to the else branch; for example, 800 x 600 offers 800x600, 1600x1200 and 2400x1800, with
        // Small selected.
        if ((matchWidth >= 1000 && matchHeight >= 1000) ||
                matchWidth >= 1660 || matchHeight >= 1660) {
            // Over 2500 on either side, the layout itself becomes Max. For example, 3000 x 2000
            // offers 1000x666, 1500x1000 and 3000x2000, because integer division truncates 2000/3
            // to 666.
            if (matchWidth > 2500 || matchHeight > 2500) {
                smallWidth = matchWidth / 3;
                smallHeight = matchHeight / 3;
                mediumWidth = matchWidth / 2;
                mediumHeight = matchHeight / 2;
                maxWidth = matchWidth;
                maxHeight = matchHeight;
                selectedRatio = "Max";
            } else {
                // Otherwise the layout size is Medium. For example, 1080 x 1920 offers 540x960,
                // 1080x1920 and 2160x3840. A wide 1700 x 500 also lands here, because 1700 is at
                // least 1660.
                smallWidth = matchWidth / 2;
                smallHeight = matchHeight / 2;
                mediumWidth = matchWidth;
                mediumHeight = matchHeight;
                maxWidth = matchWidth * 2;
                maxHeight = matchHeight * 2;
                selectedRatio = "Medium";
            }
        } else {
            smallWidth = matchWidth;
            smallHeight = matchHeight;
            mediumWidth = matchWidth * 2;
            mediumHeight = matchHeight * 2;
            maxWidth = matchWidth * 3;
            maxHeight = matchHeight * 3;
            selectedRatio = "Small";
        }

        // The labels show the exact values that the matching row later returns.
        tvSmall.setText(smallWidth + " x " + smallHeight);
        tvMedium.setText(mediumWidth + " x " + mediumHeight);
        tvMax.setText(maxWidth + " x " + maxHeight);

        // The tier chosen above is drawn in the accent color and the other two in gray.
        if (selectedRatio == "Small") {
            tvSmall.setTextColor(getResources().getColor(R.color.colorAccent));
            tvMedium.setTextColor(getResources().getColor(R.color.gray));
            tvMax.setTextColor(getResources().getColor(R.color.gray));
        } else if (selectedRatio == "Medium") {
            tvSmall.setTextColor(getResources().getColor(R.color.gray));
            tvMedium.setTextColor(getResources().getColor(R.color.colorAccent));
            tvMax.setTextColor(getResources().getColor(R.color.gray));
        } else if (selectedRatio == "Max") {
            tvSmall.setTextColor(getResources().getColor(R.color.gray));
            tvMedium.setTextColor(getResources().getColor(R.color.gray));
            tvMax.setTextColor(getResources().getColor(R.color.colorAccent));
        }

        findViewById(R.id.rl_ratio_small).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent size_intent = new Intent();
                size_intent.putExtra("width", smallWidth);
                size_intent.putExtra("height", smallHeight);
                setResult(RESULT_OK, size_intent);
                finish();
            }
        });

        findViewById(R.id.rl_ratio_medium).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent size_intent = new Intent();
                size_intent.putExtra("width", mediumWidth);
                size_intent.putExtra("height", mediumHeight);
                setResult(RESULT_OK, size_intent);
                finish();
            }
        });

        findViewById(R.id.rl_ratio_max).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent size_intent = new Intent();
                size_intent.putExtra("width", maxWidth);
                size_intent.putExtra("height", maxHeight);
                setResult(RESULT_OK, size_intent);
                finish();
            }
        });
    }

    /**
     * A message with Yes and Cancel buttons. The "finish" extra is a boolean, and the message
     * color comes from "msgColor" with red as the default.
     */
    private void setAlertMessage2Btn() {
        findViewById(R.id.wrapper_alert_2_btn).setVisibility(View.VISIBLE);

        TextView tvMsg = findViewById(R.id.tv_alert_2_btn_msg);
        // The "message" extra is required here; a missing one makes toString() throw.
        tvMsg.setText(getIntent().getStringExtra("message").toString());
        tvMsg.setTextColor(getIntent().getIntExtra("msgColor", Color.RED));

        // Yes returns RESULT_OK with finish=true.
        findViewById(R.id.tv_alert_2_btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("finish", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Cancel returns RESULT_CANCELED with finish=false, so callers can check either the result
        // code or the extra.
        findViewById(R.id.tv_alert_2_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("finish", false);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
    }

    /**
     * A message with three buttons. The int "finish" extra is 2 for edit, 1 for home and 0 for
     * cancel, and only cancel uses RESULT_CANCELED.
     */
    private void setAlertMessage3Btn() {
        findViewById(R.id.wrapper_alert_3_btn).setVisibility(View.VISIBLE);

        TextView tvMsg = findViewById(R.id.tv_alert_3_btn_msg);

        // An "icon" extra of 0, or a missing one, counts as no icon, and the image view is left
        // untouched.
        if (getIntent().getIntExtra("icon", 0) != 0) {
            ImageView ivIcon = findViewById(R.id.iv_icon);
            ivIcon.setVisibility(View.VISIBLE);
            ivIcon.setImageResource(getIntent().getIntExtra("icon", 0));
        }
        // An empty message collapses its TextView with GONE, so no blank space is kept above the
        // buttons.
        if (getIntent().getStringExtra("message").toString().equals("")) {
            tvMsg.setVisibility(View.GONE);
        }

        tvMsg.setText(getIntent().getStringExtra("message").toString());
        tvMsg.setTextColor(getIntent().getIntExtra("msgColor", Color.RED));

        findViewById(R.id.tv_alert_3_btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("finish", 2);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.tv_alert_3_btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("finish", 1);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.tv_alert_3_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("finish", 0);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
    }

    /**
     * The list title comes from the "header" extra, and the rows from the "titles" string list.
     */
    private void setListView() {
        findViewById(R.id.wrapper_dialog_listView).setVisibility(View.VISIBLE);

        TextView tvHeader = findViewById(R.id.tv_list_title);
        tvHeader.setText(getIntent().getStringExtra("header"));
        // The header is read back from the TextView, so the adapter receives exactly the displayed
        // title. The adapter compares that title with string resources to decide what each row
        // does.
        LvAdapter adapter = new LvAdapter(AlertDialogActivity.this, tvHeader.getText().toString(), getIntent().getStringArrayListExtra("titles"));

        lvDialog = findViewById(R.id.lv_dialog);
        lvDialog.setAdapter(adapter);
    }

    /**
     * Adapter for the list dialog. Each row shows a title, and the row's action uses the entry at
     * the same index in links.
     */
    private class LvAdapter extends BaseAdapter {
        private Context mContext;
        private String header;
        private ArrayList<String> titles;
        /**
         * Runs parallel to titles: links[i] is the map value for titles[i]. It stays empty when
         * the header matches none of the three known titles.
         */
        private ArrayList<String> links = new ArrayList<>();

        public LvAdapter(Context ctx, String header, ArrayList<String> titles) {
            mContext = ctx;
            this.header = header;
            this.titles = titles;

            // The header picks which ContractsUtils map translates titles into row targets:
            // libraries, vector credits, or language codes.
            if (header.equals(getString(R.string.BTN_LIBRARIES))) {
                for (String title : titles) {
                    links.add(ContractsUtils.librariesContracts.get(title));
                }
            } else if (header.equals(getString(R.string.BTN_VECTOR))) {
                for (String title : titles) {
                    links.add(ContractsUtils.creditsContracts.get(title));
                }
            } else if (header.equals(getString(R.string.TITLE_SELECT_LANGUAGE))) {
                for (String title : titles) {
                    links.add(ContractsUtils.languageContracts.get(title));
                }
            }
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object getItem(int i) {
            return titles.get(i);
        }

        @Override
        public long getItemId(int i) {
            return titles.size();
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Each call inflates a new row rather than reusing the recycled view argument.
            View itemView = View.inflate(mContext, R.layout.item_text, null);

            TextView tvTitle = itemView.findViewById(R.id.tv_title);
            tvTitle.setText(titles.get(i));

            // Language rows hide the visit label and react to a tap on the title instead. Other
            // lists keep the visit label as their only clickable part.
            if (header.equals(getString(R.string.TITLE_SELECT_LANGUAGE))) {
                itemView.findViewById(R.id.tv_visit).setVisibility(View.GONE);

                itemView.findViewById(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The value from languageContracts is handed to AppController.setLocale
                        // and also passed to SettingsActivity as the "ar" extra.
                        AppController.setLocale(mContext, links.get(i));
                        // The display language is read after setLocale, so it reflects whatever
                        // default locale that call leaves. commit writes it to disk before
                        // SettingsActivity starts.
                        spEditor.putString("currentLanguage", Locale.getDefault().getDisplayLanguage());
                        spEditor.commit();
                        Intent intent = new Intent(AlertDialogActivity.this, SettingsActivity.class);
                        intent.putExtra("ar", links.get(i));
                        startActivity(intent);
                        finish();
                    }
                });
            } else {
                // For library and credit lists, tapping visit opens the link mapped to this row's
                // title.
                itemView.findViewById(R.id.tv_visit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppController.openUrl(AlertDialogActivity.this, links.get(i));
                    }
                });
            }

            return itemView;
        }
    }


    /**
     * The back key closes only the list dialog, so every other layout has to be left through its
     * own buttons.
     */
    @Override
    public void onBackPressed() {
        // In the custom-size layout, the typed width is clamped and normalized with the same
        // 100..5000 rule as the Done key, even though back does not close this dialog.
        if (findViewById(R.id.wrapper_custom_size).getVisibility() == View.VISIBLE) {
            if (etWidth.getText().length() == 0) etWidth.setText(width + "");
            if (Integer.parseInt(etWidth.getText().toString()) >= 100 && Integer.parseInt(etWidth.getText().toString()) <= 5000) {
                width = Integer.parseInt(etWidth.getText().toString());
            } else if (Integer.parseInt(etWidth.getText().toString()) < 100) {
                width = 100;
                etWidth.setText(width + "");
            } else if (Integer.parseInt(etWidth.getText().toString()) > 5000) {
                width = 5000;
                etWidth.setText(width + "");
            }
        }
        AppController.hideKeyboard(AlertDialogActivity.this);
        // Only the list dialog can be dismissed with the back key
        if (getIntent().getStringExtra("layoutName").equals("ListView"))
            finish();
    }
}
