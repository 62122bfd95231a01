// Stand-in for the uCrop library's crop screen: crops the largest centred region of the asked ratio, writes it, returns its Uri.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops at once with no screen, unlike the library's interactive cropper; the source must be a
 * file path, and failure returns RESULT_CANCELED, not the library's UCrop.RESULT_ERROR with an
 * error extra.
 */
public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);

        Bitmap bitmap = source == null ? null : BitmapFactory.decodeFile(source.getPath());
        if (bitmap == null || destination == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int cropW = w, cropH = h;
        if (ratioX > 0 && ratioY > 0) {
            // The wider side of the source is cut down; e.g. 400x300 at 1:1 keeps the middle 300x300.
            if (w * ratioY > h * ratioX)
                cropW = Math.max(1, Math.round(h * ratioX / ratioY));
            else
                cropH = Math.max(1, Math.round(w * ratioY / ratioX));
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
        boolean png = destination.getPath().toLowerCase().endsWith(".png");
        try (FileOutputStream out = new FileOutputStream(destination.getPath())) {
            cropped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
