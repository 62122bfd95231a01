/*
 * A DrawingView whose brush paints a given bitmap instead of a plain colour: init(Bitmap) stores
 * the texture and rebuilds the brush, and styleBrush sets a repeating BitmapShader on it. Brush
 * size starts at 20 dp.
 */
package com.gardera.nameartmaker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

/** A DrawingView whose strokes paint the texture given to init(Bitmap), tiled over the view. */
public class MagicDrawingView extends DrawingView {

    private Bitmap texture;

    public MagicDrawingView(Context context) {
        this(context, null);
    }

    public MagicDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBrushSize(20);
    }

    public void init(Bitmap bitmap) {
        texture = bitmap;
        init();
    }

    @Override
    protected void styleBrush(Paint paint) {
        // Without a texture the brush keeps the plain colour; the tiling repeats in both
        // directions over the view.
        if (texture != null) paint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }
}
