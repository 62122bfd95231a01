/*
 * Static helpers that load, resize, recolour, rotate, flip and vignette Android bitmaps, and that
 * style a TextView's text with a bitmap pattern or shadow. Image files are either fitted into a
 * square bound or sampled down while decoding, and each transform returns a bitmap for the caller
 * to chain into the next step. No state is kept between calls, so the methods can be called in any
 * order.
 */
package com.gardera.nameartmaker.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class BitmapController {
    /**
     * Decodes each path and fits it so its longer side equals max, keeping the aspect ratio
     * through integer math; files that fail to decode are skipped, so the result can be shorter
     * than paths.
     */
    public static ArrayList<Bitmap> createFitBitmaps(ArrayList<String> paths,final int max){
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for(String path : paths){
            File imgFile  = new File(path);
            Bitmap bm = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            if(bm != null){
                int scaleWidth, scaleHeight;
                if(bm.getWidth() > bm.getHeight()){
                    // Multiplying before dividing keeps precision, and the quotient truncates,
                    // e.g. 4000x3000 with max 1000 gives 3000*1000/4000 = 750, so 1000x750.
                    scaleHeight = bm.getHeight() * max / bm.getWidth();
                    scaleWidth = max;
                }
                else if(bm.getWidth() < bm.getHeight()){
                    scaleWidth = bm.getWidth() * max / bm.getHeight();
                    scaleHeight = max;
                }
                else if(bm.getWidth() == bm.getHeight()){
                    scaleWidth = max;
                    scaleHeight = max;
                }
                else{
                    scaleWidth = 0;
                    scaleHeight = 0;
                }
                bitmaps.add(Bitmap.createScaledBitmap(bm,scaleWidth,scaleHeight,false));
            }
        }
        return bitmaps;
    }
    /**
     * Single-path form of the fit above; returns null when the file cannot be decoded.
     */
    public static Bitmap createFitBitmap(String path,final int max){
        Bitmap bitmap= null;
        File imgFile  = new File(path);
        Bitmap bm = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        if(bm != null){
            int scaleWidth, scaleHeight;
            if(bm.getWidth() > bm.getHeight()){
                scaleHeight = bm.getHeight() * max / bm.getWidth();
                scaleWidth = max;
            }
            else if(bm.getWidth() < bm.getHeight()){
                scaleWidth = bm.getWidth() * max / bm.getHeight();
                scaleHeight = max;
            }
            else if(bm.getWidth() == bm.getHeight()){
                scaleWidth = max;
                scaleHeight = max;
            }
            else{
                scaleWidth = 0;
                scaleHeight = 0;
            }
            bitmap = Bitmap.createScaledBitmap(bm,scaleWidth,scaleHeight,false);
        }
        return bitmap;
    }
    /**
     * Same fit for an already decoded bitmap, which must not be null.
     */
    public static Bitmap createFitBitmap(Bitmap bm,final int max){
        int scaleWidth, scaleHeight;
        if(bm.getWidth() > bm.getHeight()){
            scaleHeight = bm.getHeight() * max / bm.getWidth();
            scaleWidth = max;
        }
        else if(bm.getWidth() < bm.getHeight()){
            scaleWidth = bm.getWidth() * max / bm.getHeight();
            scaleHeight = max;
        }
        else if(bm.getWidth() == bm.getHeight()){
            scaleWidth = max;
            scaleHeight = max;
        }
        else{
            scaleWidth = 0;
            scaleHeight = 0;
        }
        return Bitmap.createScaledBitmap(bm,scaleWidth,scaleHeight,false);
    }
    /**
     * A mutable input is changed in place and returned, so the caller's bitmap changes too; an
     * immutable one is copied first.
     */
    public static Bitmap adjustOpacity(Bitmap bitmap, int opacity)
    {
        Bitmap mutableBitmap = bitmap.isMutable()
                ? bitmap
                : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // The opacity's low byte becomes the alpha channel of an otherwise black colour, e.g. 128
        // gives 0x80000000.
        int colour = (opacity & 0xFF) << 24;
        Canvas canvas = new Canvas(mutableBitmap);
        // DST_IN keeps the existing pixels and multiplies their alpha by the drawn colour's alpha,
        // so 128 roughly halves every pixel's alpha.
        canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
        return mutableBitmap;
    }
    /**
     * Unlike the fit helpers, a failed decode adds null to the list, so indexes stay aligned with
     * paths.
     */
    public static ArrayList<Bitmap> createCollageBitmaps(ArrayList<String> paths,final int quality){
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
        for(int i=0;i<paths.size();i++) {
            File imgFile = new File(paths.get(i));
            // Find the file size in kilobytes
            int file_size = (int)imgFile.length() / 1024;
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            if(quality != 0) {
                // Larger quality and bigger files both raise the sample size, e.g. quality 4 on a
                // 2400 KB file gives 2 + 2400/800 = 5; the decoder rounds this down to a power of
                // two, so 4, a quarter of the width and height.
                bitmapOptions.inSampleSize = quality / 2 + file_size / 800;
            }
            else{
                bitmapOptions.inSampleSize = 0;
            }
            // Sample the bitmap down while decoding
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), bitmapOptions);
            bitmaps.add(bitmap);
        }
        return bitmaps;
    }
    /**
     * Decodes one file with the same sampling rule, then deletes the file, but only once decoding
     * has succeeded.
     */
    public static Bitmap createCollageBitmap(File imgFile,final int quality){
        Bitmap bitmap= null;
        // Find the file size in kilobytes
        int file_size = (int)imgFile.length() / 1024;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        if(quality != 0) {
            bitmapOptions.inSampleSize = quality / 2 + file_size / 800;
        }
        else{
            bitmapOptions.inSampleSize = 0;
        }
        // Sample the bitmap down while decoding
        bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), bitmapOptions);
        if(bitmap != null)
            imgFile.delete();
        return bitmap;
    }
    /**
     * Draws the source onto a new ARGB_8888 bitmap through a paint with the given alpha (0 to
     * 255), leaving the source untouched.
     */
    public static Bitmap createTransparentBitmap(Bitmap source, int alpha) {
        Bitmap transparentBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(transparentBitmap);
        Paint alphaPaint = new Paint();
        alphaPaint.setAlpha(alpha);
        tempCanvas.drawBitmap(source, 0f, 0f, alphaPaint);
        return transparentBitmap;
    }
    /**
     * Copies the image and paints a radial gradient over it that is clear near the centre and
     * fades to color at the rim; color is parsed by Color.parseColor, and opacity is a percentage.
     */
    public static Bitmap applyVignette(Bitmap bitmap, int radius, String color, int opacity) {
        // A zero radius returns the same instance, not a copy.
        if(radius == 0)
            return bitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(bitmap, 0, 0, new Paint());
        int rad;
        // The shorter side sets the gradient radius, so a larger radius value gives a smaller
        // circle and a stronger vignette.
        if(height < width){
            // Integer steps truncate in order, e.g. height 1000 and radius 50: 2000/100 = 20,
            // times 50 = 1000, halved = 500, so rad = 2000 - 500 = 1500.
            rad = bitmap.getHeight() * 2/100 * radius/2;
            rad = bitmap.getHeight() * 2 - rad;
        }
        else{
            rad = bitmap.getWidth() * 2/100 * radius/2;
            rad = bitmap.getWidth() * 2 - rad;
        }

        Log.d("fu","rad = "+rad+" "+radius);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectf = new RectF(rect);
        int centerColor = Color.parseColor(color);
        RadialGradient gradient = new RadialGradient(
                rect.centerX(), rect.centerY(), rad,
                new int[] {0, 0, centerColor },
                new float[] { 0.0f, 0.1f, 1.0f}, Shader.TileMode.CLAMP);
        Paint p = new Paint();
        p.setShader(gradient);
        p.setAntiAlias(true);
        p.setDither(true);
        // Converts the percentage to a paint alpha, e.g. 50 gives 127.
        p.setAlpha((opacity*255)/100);
        canvas.drawRect(rectf, p);
        return dest;
    }
    /**
     * Only the exact string "Right" rotates by +angle, clockwise on screen; any other mode rotates
     * the other way, and the output grows to the rotated bounding box.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle, String mode)
    {
        Matrix matrix = new Matrix();
        if(mode.equals("Right")){
            matrix.postRotate(angle);
        }
        else{
            matrix.postRotate(-angle);
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
    /**
     * Adds scale pixels to both sides of the target box, and CENTER then picks the smaller ratio,
     * e.g. 200x100 with scale 50 targets 250x150, ratios 1.25 and 1.5, so 250x125.
     */
    public static Bitmap ScaleBitmap(Bitmap source, int scale)
    {
        Matrix m = new Matrix();
        int width = source.getWidth()+ scale;
        int height = source.getHeight()+ scale;

        m.setRectToRect(new RectF(0, 0, source.getWidth(), source.getHeight()), new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
    }
    /**
     * Mirrors about the image centre; an unknown mode leaves the matrix as the identity, so the
     * result is an unflipped copy.
     */
    public static Bitmap FlipBitmap(Bitmap source, String mode)
    {
        Matrix matrix = new Matrix();
        switch(mode) {
            case "horizontal":
                matrix.postScale(-1, 1, source.getWidth() / 2f, source.getHeight() / 2f);
                break;
            case "vertical":
                matrix.postScale(1, -1, source.getWidth() / 2f, source.getHeight() / 2f);
                break;
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
    /**
     * Returns null when the asset cannot be opened or decoded; try-with-resources closes the
     * stream either way.
     */
    public static Bitmap getBitmapFromAsset(Context context, String filePath) {
        Bitmap bitmap = null;
        try (InputStream istr = context.getAssets().open(filePath)) {
            bitmap = BitmapFactory.decodeStream(istr);
        }
        catch (final IOException ignored) {}
        return bitmap;
    }
    /**
     * Reads only the image header, so no pixels are allocated; the decoder leaves width or height
     * non-positive when it cannot parse the file.
     */
    public static boolean corruptedImage(String path){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        Log.d("ctrl","corrupted "+width+" "+height);
        if(width <= 0 || height <= 0){
            return true;
        }
        return false;
    }
    /**
     * Fills the text with the bitmap instead of its colour, tiled by the given modes, and sets the
     * mask filter on the same paint.
     */
    public static void setPattern(TextView textView, Bitmap bitmap, Shader.TileMode tileModeX, Shader.TileMode tileModeY, MaskFilter maskFilter){
        BitmapShader shader = new BitmapShader(bitmap,tileModeX,tileModeY);
        textView.getPaint().setMaskFilter(maskFilter);
        textView.getPaint().setShader(shader);
    }
    public static void setShadow(TextView textView, float radius, float dx, float dy, int color){
        textView.setShadowLayer(radius,dx,dy,color);
    }
}
