/*
 * Shows the image file saved from the editor and asks before leaving. Back opens a three-button
 * alert. Its "finish" result is 2 to return to the editor with a slide-down, 1 to jump to
 * MainActivity, and anything else to stay.
 */
package com.gardera.nameartmaker.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.utils.ConstantUtils;

import java.io.File;

/**
 * Shows the image EditorFrag just saved.
 */
public class PreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        // The File arrives as a Serializable extra, which java.io.File supports, and Glide loads
        // it into the preview.
        File savedImageFile = (File) getIntent().getSerializableExtra("savedImageFile");
        ImageView ivPreview = findViewById(R.id.iv_preview);
        Glide.with(this).load(savedImageFile).into(ivPreview);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, AlertDialogActivity.class);
        intent.putExtra("layoutName", "Alert Message 3 Buttons");
        intent.putExtra("message", getString(R.string.msg_leave_preview));
        startActivityForResult(intent, ConstantUtils.REQUEST_ALERT_3_BTN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and a dialog closed without returning data, change nothing.
        if (requestCode != ConstantUtils.REQUEST_ALERT_3_BTN || data == null) return;

        // 2 = back to the editor, 1 = home, 0 = stay.
        switch (data.getIntExtra("finish", 0)) {
            case 2:
                finish();
                // The slide-down animation mirrors the slide-in used when the editor is entered.
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                break;
            case 1:
                Intent intent = new Intent(this, MainActivity.class);
                // When MainActivity is already in the task, CLEAR_TOP finishes every activity
                // above it, so the editor and this preview close together.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }
}
