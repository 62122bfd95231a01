/*
 * Runs the editing screen: EditorFrag fills fl_editor, and the sticker list or the text editor is
 * laid over it in fl_overlay_frag, with stickersFrag and textStickerFrag recording which one is
 * open. Fragments and adapters call back into the activity, which forwards backgrounds, paint
 * values and new stickers to EditorFrag. downloadFile fetches stickers, backgrounds and cliparts:
 * a copy already kept on external storage is reused, otherwise DownloadFile fetches it in the
 * background and useFile hands the path on. The save, crop and leave dialogs report back through
 * onActivityResult, and Back closes an open overlay before asking to leave.
 */
package com.gardera.nameartmaker.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.gardera.nameartmaker.R;
import com.gardera.nameartmaker.api.ApiController;
import com.gardera.nameartmaker.controllers.AppController;
import com.gardera.nameartmaker.fragments.EditorFrag;
import com.gardera.nameartmaker.fragments.StickersFrag;
import com.gardera.nameartmaker.fragments.TextStickerFrag;
import com.gardera.nameartmaker.holders.DataHolderClass;
import com.gardera.nameartmaker.utils.ConstantUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import es.dmoral.toasty.Toasty;

/**
 * Hosts EditorFrag, and the sticker list or the text editor over it.
 */
public class EditorActivity extends AppCompatActivity {

    /**
     * Set only in onCreate, so every method that forwards to it depends on onCreate having run
     * first.
     */
    private EditorFrag editorFrag;
    /**
     * Non-null only while its overlay is shown; closeOverlay clears both fields, and onBackPressed
     * and useFile test them to learn which overlay is up.
     */
    private StickersFrag stickersFrag;
    private TextStickerFrag textStickerFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        // replace rather than add, so fl_editor holds this single EditorFrag.
        editorFrag = EditorFrag.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_editor, editorFrag).commit();
    }

    /**
     * GONE rather than INVISIBLE, so the hidden loading view takes no layout space.
     */
    public void loading(boolean isShow) {
        findViewById(R.id.loading_view).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showNoNetwork() {
        // The spinner is hidden first, so a request that fails for lack of network does not leave
        // it on screen.
        loading(false);
        Toasty.warning(this, getString(R.string.msg_no_network), Toast.LENGTH_SHORT, true).show();
    }

    public void showImgStickersList() {
        stickersFrag = StickersFrag.getInstance();
        showOverlay(stickersFrag);
    }

    public void showTextEditor() {
        // A new text starts plain, as the editor's preview does: no colour or emboss (Done stores the preview's
        // gradient or pattern itself).
        DataHolderClass.getInstance().setColor(0);
        DataHolderClass.getInstance().setMaskFilter(null);
        textStickerFrag = TextStickerFrag.newInstance();
        showOverlay(textStickerFrag);
    }

    /**
     * The container is made visible before the fragment goes in; closeOverlay hides it again.
     */
    private void showOverlay(Fragment fragment) {
        findViewById(R.id.fl_overlay_frag).setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_overlay_frag, fragment).commit();
    }

    private void closeOverlay() {
        // The keyboard is dismissed because the text editor may have left it open.
        AppController.hideKeyboard(this);
        // Only one fragment is removed, and stickersFrag is checked before textStickerFrag.
        Fragment fragment = stickersFrag != null ? stickersFrag : textStickerFrag;
        if (fragment != null)
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        // Both fields are cleared so onBackPressed and useFile then see that no overlay is open.
        stickersFrag = null;
        textStickerFrag = null;
        findViewById(R.id.fl_overlay_frag).setVisibility(View.GONE);
    }

    /**
     * true adds the finished text to the canvas as a sticker; false only returns EditorFrag to its
     * selected tab. The overlay is closed in both cases.
     */
    public void addTextSticker(boolean addSticker) {
        closeOverlay();
        if (addSticker)
            editorFrag.addTextStickView();
        else
            editorFrag.setSelectedTab();
    }

    /**
     * Entry points for adapters that hold only a Context and cast it to EditorActivity, such as
     * RvColorsMenuAdapter and RvPaintAdapter.
     */
    public void addThisBackground(String type, String picPath, String vColor, int[] mColors) {
        editorFrag.addThisBackground(type, picPath, vColor, mColors);
    }

    public void updatePaintValues(String type, String value) {
        editorFrag.updatePaintValues(type, value);
    }

    /**
     * type is "Stickers", "Backgrounds" or "Cliparts". A file already kept under the type's folder
     * is used as it is; otherwise url is downloaded to it and the download is reported.
     */
    public void downloadFile(String type, String name, String url, int id) {
        // Used stickers pass their whole path as the name, so only its last part is kept.
        File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/." + type,
                new File(name).getName());
        // For example, type "Stickers" with name "x/y/star.png" resolves to
        // <external>/Android/data/<package>/.Stickers/star.png. If that file exists, no network
        // request is made.
        if (file.exists())
            useFile(type, file.getPath());
        else
            new DownloadFile(type, url, id, file).execute();
    }

    /**
     * Stickers close the overlay and then go on the canvas. Cliparts are added without closing
     * anything. A background becomes the text editor's pattern while that editor is open, and the
     * canvas background otherwise. Any other type is ignored.
     */
    private void useFile(String type, String path) {
        switch (type) {
            case "Stickers":
                closeOverlay();
                editorFrag.addImgSticker(path);
                break;
            case "Cliparts":
                editorFrag.addThisClipart(path);
                break;
            case "Backgrounds":
                if (textStickerFrag != null)
                    textStickerFrag.applyPattern(path);
                else
                    editorFrag.addThisBackground("Backgrounds", path, null, null);
                break;
        }
    }

    /**
     * Inner AsyncTask: onPreExecute and onPostExecute run on the main thread around
     * doInBackground, which does the network and file work off it.
     */
    private class DownloadFile extends AsyncTask<Void, Void, Boolean> {

        private String type, url;
        private int id;
        private File file;

        public DownloadFile(String type, String url, int id, File file) {
            this.type = type;
            this.url = url;
            this.id = id;
            this.file = file;
        }

        @Override
        protected void onPreExecute() {
            loading(true);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // A non-200 response returns before the file is created, so nothing is left on
                // disk to be reused later.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
                // Creates the dot-named type folder the first time something of that type is
                // downloaded.
                file.getParentFile().mkdirs();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                // Copies in 8 KB chunks until read returns -1 at end of stream, writing only the
                // count bytes each read filled.
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                out.close();
                in.close();
                connection.disconnect();
                return true;
            } catch (Exception e) {
                // A part-written file would otherwise be taken as downloaded next time.
                file.delete();
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean downloaded) {
            // The loading view is hidden on success and on failure alike.
            loading(false);
            if (downloaded) {
                // The download is recorded under the lower-cased type and the id, for example
                // "stickers/42".
                ApiController.addDownload(EditorActivity.this, type.toLowerCase() + "/" + id, 24);
                useFile(type, file.getPath());
            } else {
                Toasty.error(EditorActivity.this, getString(R.string.msg_error_download), Toast.LENGTH_SHORT, true).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The save dialog returns the chosen size as width and height extras; each is read as 0 if
        // absent.
        if (requestCode == ConstantUtils.REQUEST_SAVE && resultCode == RESULT_OK) {
            editorFrag.savePhoto(data.getIntExtra("width", 0), data.getIntExtra("height", 0));
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            // The cropped photo becomes the canvas background, the same way a downloaded
            // background does.
            editorFrag.addThisBackground("Backgrounds", UCrop.getOutput(data).getPath(), null, null);
        } else if (requestCode == ConstantUtils.REQUEST_ALERT_2_BTN && data != null && data.getBooleanExtra("finish", false)) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // With an overlay open, Back closes it and restores the editor tab instead of offering to
        // leave.
        if (stickersFrag != null || textStickerFrag != null) {
            closeOverlay();
            editorFrag.setSelectedTab();
            return;
        }
        // Otherwise a two-button confirm dialog opens, and its answer arrives in onActivityResult
        // under REQUEST_ALERT_2_BTN.
        Intent intent = new Intent(this, AlertDialogActivity.class);
        intent.putExtra("layoutName", "Alert Message 2 Buttons");
        intent.putExtra("message", getString(R.string.msg_leave_editor));
        startActivityForResult(intent, ConstantUtils.REQUEST_ALERT_2_BTN);
    }
}
